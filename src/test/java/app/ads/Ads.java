package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.ads.sdk.core.AdsSdk;
import app.ads.sdk.core.events.EventBridge;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

import com.chartboost.sdk.CBImpressionActivity;
import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the app's and the ad networks' parts for the tests and the example: starts the SDK,
 * records its events, and shows ads through the stand-ins' activities.
 */
public class Ads
{
    public static class Events implements EventBridge.EventListener
    {
        public final List<String> names = new ArrayList<>();
        public final List<HashMap<String,Object>> params = new ArrayList<>();

        @Override
        public void onEvent(String name, HashMap<String,Object> eventParams) {
            names.add(name);
            params.add(eventParams);
        }
    }

    /**
     * Starts the SDK on the application, as the app does, and records what it sends.
     */
    public static Events start() {
        Events events = new Events();
        AdsSdk.getInstance().getEventBridge().setEventListener(events);
        AdsSdk.getInstance().start(RuntimeEnvironment.getApplication());
        return events;
    }

    /**
     * The lifecycle listeners registered on the application.
     */
    public static List<Application.ActivityLifecycleCallbacks> listeners() {
        return ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
    }

    public static ActivityController<CBImpressionActivity> chartboostVideoAd() {
        ActivityController<CBImpressionActivity> controller = Robolectric.buildActivity(CBImpressionActivity.class);
        CBImpressionActivity.Ad ad = controller.get().b.e;
        ad.c.b = "Rewarded";
        ad.m = "cb-placement";
        ad.q.c.put("body", chartboostAsset("video/mp4", null));
        ad.q.c.put("{% ad_portrait %}", chartboostAsset(null, "https://cdn.test/portrait.png"));
        ad.q.c.put("{% ad_landscape %}", chartboostAsset(null, "https://cdn.test/landscape.png"));
        ad.q.d.put("{% video_link %}", "https://cdn.test/cb.mp4");
        ad.q.k = "cb-target";
        ad.q.h = "{\"creative_id\":\"cb-creative\"}";
        return controller;
    }

    public static CBImpressionActivity.Asset chartboostAsset(String b, String c) {
        CBImpressionActivity.Asset asset = new CBImpressionActivity.Asset();
        asset.b = b;
        asset.c = c;
        return asset;
    }

    public static ActivityController<InneractiveFullscreenAdActivity> fyberVideoAd() {
        ActivityController<InneractiveFullscreenAdActivity> controller = Robolectric.buildActivity(InneractiveFullscreenAdActivity.class);
        InneractiveFullscreenAdActivity.Controller g = controller.get().g;
        g.t = new InneractiveFullscreenAdActivity.Format();
        g.t.stringValue = "interstitial";
        g.u = new InneractiveFullscreenAdActivity.VideoAd();
        InneractiveFullscreenAdActivity.Content content = g.u.c;
        content.c = "https://cdn.test/fyber.mp4";
        content.q.b = "fy-placement";
        content.r.a = "fy-creative";
        content.r.b = "fy-target";
        content.r.g.e = "https://cdn.test/endcard.png";
        return controller;
    }

    /**
     * Shows the ad, touches it at (x, y) and leaves it for the browser: one click with that point.
     */
    public static void checkClick(Events events, ActivityController<? extends Activity> ad, float x, float y) {
        ad.setup();
        touch(ad.get(), x, y);
        ad.pause();

        assertEquals(Arrays.asList("onFullScreenAdShow", "onAdClick"), events.names);
        HashMap<String,Object> click = events.params.get(1);
        assertEquals(Map.of("x", x, "y", y), click.get("click_location"));
        assertNotNull(click.get("click_ts"));
        assertEquals(events.params.get(0).get("ad_guid"), click.get("ad_guid"));
    }

    /**
     * Shows and closes the ad: one dismiss, and no click or close from its lifecycle after that.
     */
    public static void checkClose(Events events, ActivityController<? extends Activity> ad) {
        ad.setup();
        close(ad);
        for (Application.ActivityLifecycleCallbacks listener : listeners()) {
            listener.onActivityPaused(ad.get());
            listener.onActivityDestroyed(ad.get());
        }

        assertEquals(Arrays.asList("onFullScreenAdShow", "onAdDismiss"), events.names);
        HashMap<String,Object> dismiss = events.params.get(1);
        assertNotNull(dismiss.get("video_completed_ts"));
        assertEquals(events.params.get(0).get("ad_guid"), dismiss.get("ad_guid"));
    }

    /**
     * A touch on the activity's window, where the user taps the ad.
     */
    public static void touch(Activity activity, float x, float y) {
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /**
     * Closes the ad: the activity finishes and is destroyed.
     */
    public static void close(ActivityController<? extends Activity> controller) {
        controller.get().finish();
        controller.pause().stop().destroy();
    }
}
