/*
 * Stores a purchase's item fields and its outcome as string attributes of one event.
 */
package com.crashlytics.android.answers;

/** Stand-in for an Answers purchase event: its item and outcome are attributes. */
public class PurchaseEvent extends CustomEvent {

    public PurchaseEvent() {
        super("purchase");
    }

    public PurchaseEvent putItemName(String name) {
        putCustomAttribute("itemName", name);
        return this;
    }

    public PurchaseEvent putItemId(String id) {
        putCustomAttribute("itemId", id);
        return this;
    }

    public PurchaseEvent putItemType(String type) {
        putCustomAttribute("itemType", type);
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        putCustomAttribute("success", String.valueOf(success));
        return this;
    }
}
