package app.ads.fyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import app.ads.Ads;

import android.app.Application;

import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FyberAdapterTest
{
    private Ads.Events events;
    private ActivityController<InneractiveFullscreenAdActivity> ad;

    @Before
    public void startAndPrepareVideoAd() {
        events = Ads.start();
        ad = Ads.fyberVideoAd();
    }

    @Test
    public void showReportsTheVideoAdsDetails() {
        ad.setup();

        assertEquals(Arrays.asList("onFullScreenAdShow"), events.names);
        HashMap<String,Object> show = events.params.get(0);
        assertEquals("fyber", show.get("publisher_network"));
        assertEquals("8.3.5", show.get("ad_sdk"));
        assertEquals("interstitial", show.get("ad_type"));
        assertNotNull(show.get("ad_guid"));
        assertEquals("fy-placement", show.get("placement_id"));
        assertEquals("fy-creative", show.get("creative_id"));
        assertEquals("fy-target", show.get("target_id"));
        assertEquals(Arrays.asList("https://cdn.test/endcard.png"), show.get("end_card_urls"));
        assertEquals("https://cdn.test/fyber.mp4", show.get("video_urls"));
        assertEquals("video", show.get("creative_type"));
        assertNotNull(show.get("revenue_ts"));
    }

    @Test
    public void clickReportsTheTouchPointOfTheShownAd() {
        ad.setup();
        Ads.touch(ad.get(), 56f, 78f);
        ad.pause();

        assertEquals(Arrays.asList("onFullScreenAdShow", "onAdClick"), events.names);
        HashMap<String,Object> click = events.params.get(1);
        assertEquals(Map.of("x", 56f, "y", 78f), click.get("click_location"));
        assertNotNull(click.get("click_ts"));
        assertEquals(events.params.get(0).get("ad_guid"), click.get("ad_guid"));
    }

    @Test
    public void closeReportsTheDismissOnceAndNothingAfter() {
        ad.setup();
        Ads.close(ad);
        for (Application.ActivityLifecycleCallbacks listener : Ads.listeners()) {
            listener.onActivityPaused(ad.get());
            listener.onActivityDestroyed(ad.get());
        }

        assertEquals(Arrays.asList("onFullScreenAdShow", "onAdDismiss"), events.names);
        HashMap<String,Object> dismiss = events.params.get(1);
        assertNotNull(dismiss.get("video_completed_ts"));
        assertEquals(events.params.get(0).get("ad_guid"), dismiss.get("ad_guid"));
    }

    @Test
    public void standardAdReportsItsMarkupAsHtml() {
        InneractiveFullscreenAdActivity.Controller g = ad.get().g;
        g.t = null;
        g.v = new InneractiveFullscreenAdActivity.Format();
        g.v.stringValue = "rewarded";
        g.n = new InneractiveFullscreenAdActivity.StandardAd();
        g.n.x = "<div>ad</div>";
        g.n.z.h.b = "std-placement";
        g.n.z.f.C = "std-target";
        g.n.z.f.v.f = "std-creative";
        ad.setup();

        HashMap<String,Object> show = events.params.get(0);
        assertEquals("rewarded_video", show.get("ad_type"));
        assertEquals("<div>ad</div>", show.get("creative_data"));
        assertEquals("html", show.get("creative_type"));
        assertEquals("std-placement", show.get("placement_id"));
        assertEquals("std-target", show.get("target_id"));
        assertEquals("std-creative", show.get("creative_id"));
    }

    @Test
    public void readThatFailsPartWaySendsOneEventWithTheKeysReadSoFar() {
        ad.get().g.u.c.r.g = null;
        ad.setup();

        assertEquals(Arrays.asList("onFullScreenAdShow"), events.names);
        HashMap<String,Object> show = events.params.get(0);
        assertEquals("fy-target", show.get("target_id"));
        assertNotNull(show.get("revenue_ts"));
        assertFalse(show.containsKey("end_card_urls"));
    }
}
