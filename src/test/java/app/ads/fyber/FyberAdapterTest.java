/*
 * Checks what the Fyber adapter reports for an InneractiveFullscreenAdActivity: a video ad's show
 * keys, a click with its touch point, one dismiss, a standard markup ad reported as HTML, and a
 * read that stops part way. The activity's Controller g holds either a video ad in u with its
 * format in t, or a standard ad in n with its format in v, and the tests fill these before setup
 * resumes the activity.
 */
package app.ads.fyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import app.ads.Ads;

import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity;

import java.util.Arrays;
import java.util.HashMap;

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
        // The same version that start logs as OK for fyber.
        assertEquals("8.3.5", show.get("ad_sdk"));
        assertEquals("interstitial", show.get("ad_type"));
        assertNotNull(show.get("ad_guid"));
        assertEquals("fy-placement", show.get("placement_id"));
        assertEquals("fy-creative", show.get("creative_id"));
        assertEquals("fy-target", show.get("target_id"));
        // The single end card URL from r.g.e, wrapped in a list.
        assertEquals(Arrays.asList("https://cdn.test/endcard.png"), show.get("end_card_urls"));
        assertEquals("https://cdn.test/fyber.mp4", show.get("video_urls"));
        assertEquals("video", show.get("creative_type"));
        assertNotNull(show.get("revenue_ts"));
    }

    @Test
    public void clickReportsTheTouchPointOfTheShownAd() {
        Ads.checkClick(events, ad, 56f, 78f);
    }

    @Test
    public void closeReportsTheDismissOnceAndNothingAfter() {
        Ads.checkClose(events, ad);
    }

    @Test
    public void standardAdReportsItsMarkupAsHtml() {
        InneractiveFullscreenAdActivity.Controller g = ad.get().g;
        // Clearing t switches the controller to the standard ad, whose format is read from v
        // instead.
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
        // The format string "rewarded" is reported as rewarded_video.
        assertEquals("rewarded_video", show.get("ad_type"));
        assertEquals("<div>ad</div>", show.get("creative_data"));
        // Markup in n.x is sent as creative_data, and its creative type is html.
        assertEquals("html", show.get("creative_type"));
        assertEquals("std-placement", show.get("placement_id"));
        assertEquals("std-target", show.get("target_id"));
        assertEquals("std-creative", show.get("creative_id"));
    }

    @Test
    public void readThatFailsPartWaySendsOneEventWithTheKeysReadSoFar() {
        // Nulling the end card makes the read fail at end_card_urls; the one event sent still
        // carries target_id and revenue_ts.
        ad.get().g.u.c.r.g = null;
        ad.setup();

        assertEquals(Arrays.asList("onFullScreenAdShow"), events.names);
        HashMap<String,Object> show = events.params.get(0);
        assertEquals("fy-target", show.get("target_id"));
        assertNotNull(show.get("revenue_ts"));
        assertFalse(show.containsKey("end_card_urls"));
    }
}
