package com.crashlytics.android.answers;

/** Stand-in for an Answers content-view event: its content name and id are attributes. */
public class ContentViewEvent extends CustomEvent {

    public ContentViewEvent() {
        super("contentView");
    }

    public ContentViewEvent putContentName(String name) {
        putCustomAttribute("contentName", name);
        return this;
    }

    public ContentViewEvent putContentId(String id) {
        putCustomAttribute("contentId", id);
        return this;
    }
}
