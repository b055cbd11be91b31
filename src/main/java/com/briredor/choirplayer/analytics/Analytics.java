/*
 * Static helpers that report app events to Flurry and Crashlytics Answers. initAnalytics registers
 * the Crashlytics kit with Fabric and builds the Flurry agent, and the other methods use those
 * libraries' static entry points. Many helpers build a String-to-String parameter map and pass it
 * to logEventWithParams, which sends it to both services. The content-view and purchase helpers
 * send the map only to Flurry and log a typed Answers event carrying the title and product id. The
 * only shared state is the date formatter used for performance dates.
 */
package com.briredor.choirplayer.analytics;

import android.content.Context;
import android.content.pm.PackageManager;

import com.briredor.choirplayer.billing.ProductBundle;
import com.briredor.choirplayer.model.IPart;
import com.briredor.choirplayer.model.IPlayable;
import com.briredor.choirplayer.model.ITrack;
import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.SetList;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.core.CrashlyticsCore;
import com.flurry.android.FlurryAgent;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class Analytics {

    /**
     * The pattern joins year, month, day, 24-hour hour and minute with hyphens, each zero-padded,
     * for the PERFORMANCE_DATE parameter.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");

    // sets up Crashlytics through Fabric and starts Flurry
    public static void initAnalytics(Context context) {
        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder()
                        .disabled(false)
                        .build())
                .build();

        // Registers the Crashlytics kit, which bundles Answers, so Answers.getInstance in the
        // event methods has a kit to return.
        Fabric.with(context, crashlyticsKit);
        // withLogEnabled(true) turns on the Flurry agent's own logging, and build starts the agent
        // with the given API key.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(context, "YOUR_FLURRY_API_KEY");
    }

    public static void logFlag(String key, boolean value) {
    }

    public static void logToggleEvent(String name, boolean isChecked) {
        final Map<String, String> params = new HashMap<>();
        // The boolean becomes ON or OFF under the single TOGGLE key, so isChecked true sends
        // TOGGLE=ON.
        params.put("TOGGLE", isChecked ? "ON" : "OFF");
        logEventWithParams(name, params);
    }

    public static void logEventWithValue(final String name, final String value) {
        final Map<String, String> params = new HashMap<>();
        // The value goes under a single VALUE key. logScreenView builds on this helper.
        params.put("VALUE", value);
        logEventWithParams(name, params);
    }

    public static void logEvent(final String name) {
        // Sends a parameterless event to Flurry and an Answers custom event with the same name.
        FlurryAgent.logEvent(name);
        Answers answers = Answers.getInstance();
        CustomEvent customEvent = new CustomEvent(name);
        answers.logCustom(customEvent);
    }

    public static void logEventWithParams(final String name, final Map<String, String> params) {
        FlurryAgent.logEvent(name, params);
        Answers answers = Answers.getInstance();
        CustomEvent customEvent = new CustomEvent(name);
        // Each map entry becomes a custom attribute, so Answers gets the same key/value pairs that
        // Flurry receives.
        for(Map.Entry<String, String> entry : params.entrySet()) {
            customEvent.putCustomAttribute(entry.getKey(), entry.getValue());
        }
        answers.logCustom(customEvent);
    }

    /**
     * Screen changes go out as NAVIGATION events with the screen left and the screen opened.
     */
    public static void logNavigation(String to, String from) {
        final Map<String, String> params = new HashMap<>();
        params.put("TO", to);
        params.put("FROM", from);
        logEventWithParams("NAVIGATION", params);
    }

    public static void logScreenView(String screen) {
        // The screen name is sent as the VALUE of a SCREEN_VIEW event.
        logEventWithValue("SCREEN_VIEW", screen);
    }

    public static void trackRecordCancel(IPlayable track) {
        boolean performance = track != null && track instanceof Performance;

        final Map<String, String> params = new HashMap<>();
        // A null track is still logged, with NONE as the product id and a TRACK_PERFORMANCE of
        // false.
        params.put("TRACK_PRODUCT_ID", track != null ? track.getProductId() : "NONE");
        // Appending an empty string turns the boolean into "true" or "false".
        params.put("TRACK_PERFORMANCE", performance + "");
        logEventWithParams("RECORD_CANCEL", params);
    }

    public static void trackRecordPart(IPlayable track, int part) {
        boolean performance = track != null && track instanceof Performance;

        final Map<String, String> params = new HashMap<>();
        params.put("TRACK_PRODUCT_ID", track != null ? track.getProductId() : "NONE");
        params.put("TRACK_PERFORMANCE", performance + "");
        // The part number is sent as text, so 2 becomes "2".
        params.put("PART", part + "");
        logEventWithParams("RECORD_PART", params);
    }

    public static void trackSoloPart(IPlayable track, int part) {
        boolean performance = track != null && track instanceof Performance;

        final Map<String, String> params = new HashMap<>();
        params.put("TRACK_PRODUCT_ID", track != null ? track.getProductId() : "NONE");
        params.put("TRACK_PERFORMANCE", performance + "");
        params.put("PART", part + "");
        // Same parameters as trackRecordPart, sent under the SOLO_PART event name.
        logEventWithParams("SOLO_PART", params);
    }

    public static void trackVolumeChange(IPlayable track, IPart part, String method, float value) {
        boolean performance = track != null && track instanceof Performance;

        final Map<String, String> params = new HashMap<>();
        params.put("TRACK_PRODUCT_ID", track != null ? track.getProductId() : "NONE");
        params.put("TRACK_PERFORMANCE", performance + "");
        // Here the part is an IPart and is logged by name, or NONE when it is null.
        params.put("PART", part != null ? part.getName() : "NONE");
        params.put("METHOD", method);
        // The float is sent in its Java text form, so 0.5f becomes "0.5".
        params.put("VALUE", value + "");
        logEventWithParams("CHANGE_VOLUME", params);
    }

    public static void trackSampleTrack(ITrack track, boolean sampleOn) {
        final Map<String, String> params = new HashMap<>();
        // Sample toggles carry both the track title and the product id, each NONE when the track
        // is null.
        params.put("TOGGLE", sampleOn ? "ON" : "OFF");
        params.put("TRACK_NAME", track != null ? track.getTitle() : "NONE");
        params.put("TRACK_PRODUCT_ID", track != null ? track.getProductId() : "NONE");
        logEventWithParams("SAMPLE_TRACK", params);
    }

    public static void trackSetList(SetList setList) {
    }

    public static void trackSelectTrack(IPlayable track) {
        String title = track != null ? track.getTitle() : "NONE";
        String productId = track != null ? track.getProductId() : "NONE";
        boolean performance = track != null && track instanceof Performance;

        final Map<String, String> params = new HashMap<>();
        params.put("TRACK_NAME", title);
        params.put("TRACK_PRODUCT_ID", productId);
        params.put("TRACK_PERFORMANCE", String.valueOf(performance));
        // The parameter map goes only to Flurry here. Answers gets a ContentViewEvent rather than
        // a custom event.
        FlurryAgent.logEvent("SELECT_TRACK", params);

        ContentViewEvent answersEvent = new ContentViewEvent();
        answersEvent.putContentName(title);
        answersEvent.putContentId(productId);
        // METHOD names the source, so Answers can tell apart content views from track selection,
        // track info, bundle info and performance info.
        answersEvent.putCustomAttribute("METHOD", "SELECT_TRACK");
        Answers.getInstance().logContentView(answersEvent);
    }

    public static void trackTrackInfo(ITrack track) {
        String title = track != null ? track.getTitle() : "NONE";
        String productId = track != null ? track.getProductId() : "NONE";

        final Map<String, String> params = new HashMap<>();
        params.put("TRACK_NAME", title);
        params.put("TRACK_PRODUCT_ID", productId);
        FlurryAgent.logEvent("TRACK_INFO", params);

        ContentViewEvent answersEvent = new ContentViewEvent();
        answersEvent.putContentName(title);
        answersEvent.putContentId(productId);
        answersEvent.putCustomAttribute("METHOD", "TRACK_INFO");
        Answers.getInstance().logContentView(answersEvent);
    }

    public static void trackBundleInfo(ProductBundle bundle) {
        String title = bundle != null ? bundle.getTitle() : "NONE";
        String productId = bundle != null ? bundle.getProductId() : "NONE";

        final Map<String, String> params = new HashMap<>();
        params.put("BUNDLE_NAME", title);
        params.put("BUNDLE_PRODUCT_ID", productId);
        FlurryAgent.logEvent("BUNDLE_INFO", params);

        ContentViewEvent answersEvent = new ContentViewEvent();
        answersEvent.putContentName(title);
        answersEvent.putContentId(productId);
        answersEvent.putCustomAttribute("METHOD", "BUNDLE_INFO");
        Answers.getInstance().logContentView(answersEvent);
    }

    public static void trackPerformanceInfo(Performance performance) {
        String title = performance != null ? performance.getTitle() : "NONE";
        String productId = performance != null ? performance.getProductId() : "NONE";

        // Flurry gets the full performance map (name, date, product id, track title), while
        // Answers gets only the title and product id.
        FlurryAgent.logEvent("PERFORMANCE_INFO", performanceParams(performance));

        ContentViewEvent answersEvent = new ContentViewEvent();
        answersEvent.putContentName(title);
        answersEvent.putContentId(productId);
        answersEvent.putCustomAttribute("METHOD", "PERFORMANCE_INFO");
        Answers.getInstance().logContentView(answersEvent);
    }

    public static void trackRenamePerformance(Performance performance) {
        // Renames reuse the performance map and go through logEventWithParams, so both services
        // get every field.
        logEventWithParams("RENAME_PERFORMANCE", performanceParams(performance));
    }

    private static Map<String, String> performanceParams(Performance performance) {
        final Map<String, String> params = new HashMap<>();
        // For a null performance each value is null rather than NONE.
        params.put("PERFORMANCE_NAME", performance != null ? performance.getName() : null);
        // The date goes through the shared dateFormat, so it reads as year-month-day-hour-minute.
        params.put("PERFORMANCE_DATE", performance != null ? dateFormat.format(performance.getDate()) : null);
        params.put("TRACK_PRODUCT_ID", performance != null ? performance.getProductId() : null);
        params.put("TRACK_NAME", performance != null ? performance.getTrackTitle() : null);
        return params;
    }

    public static void trackPurchaseTrack(ITrack track, boolean purchaseSuccessful) {
        String title = track != null ? track.getTitle() : "NONE";
        String productId = track != null ? track.getProductId() : "NONE";

        final Map<String, String> params = new HashMap<>();
        params.put("TRACK_NAME", title);
        params.put("TRACK_PRODUCT_ID", productId);
        params.put("SUCCESS", String.valueOf(purchaseSuccessful));
        FlurryAgent.logEvent("PURCHASE_TRACK", params);

        // Answers records a PurchaseEvent with the success flag and the item type TRACK_TYPE;
        // trackPurchaseBundle uses BUNDLE_TYPE instead.
        PurchaseEvent answersEvent = new PurchaseEvent();
        answersEvent.putItemName(title);
        answersEvent.putItemId(productId);
        answersEvent.putSuccess(purchaseSuccessful);
        answersEvent.putItemType("TRACK_TYPE");
        Answers.getInstance().logPurchase(answersEvent);
    }

    public static void trackPurchaseBundle(ProductBundle bundle, boolean purchaseSuccessful) {
        String title = bundle != null ? bundle.getTitle() : "NONE";
        String productId = bundle != null ? bundle.getProductId() : "NONE";

        final Map<String, String> params = new HashMap<>();
        params.put("BUNDLE_NAME", title);
        params.put("BUNDLE_PRODUCT_ID", productId);
        params.put("SUCCESS", String.valueOf(purchaseSuccessful));
        FlurryAgent.logEvent("PURCHASE_BUNDLE", params);

        PurchaseEvent answersEvent = new PurchaseEvent();
        answersEvent.putItemName(title);
        answersEvent.putItemId(productId);
        answersEvent.putSuccess(purchaseSuccessful);
        answersEvent.putItemType("BUNDLE_TYPE");
        Answers.getInstance().logPurchase(answersEvent);
    }

    public static void trackPermissionRequest(String[] permissions, int[] grantResults) {
        final Map<String, String> params = new HashMap<>();
        // Only pairs up to the shorter array's length are used, so no index runs past either
        // array. Three permissions with two results log two entries.
        int length = permissions.length < grantResults.length ? permissions.length : grantResults.length;
        for(int i = 0; i < length; i++) {
            String permission = permissions[i];
            int result = grantResults[i];
            // Each permission name maps to "true" when its result equals PERMISSION_GRANTED and to
            // "false" otherwise. A repeated permission keeps its last result.
            params.put(permission, String.valueOf(PackageManager.PERMISSION_GRANTED == result));
        }
        logEventWithParams("PERMISSION_REQUEST", params);
    }

}
