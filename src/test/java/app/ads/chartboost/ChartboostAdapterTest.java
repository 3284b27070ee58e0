/*
 * Checks what the Chartboost adapter reports for an activity filled by Ads.chartboostVideoAd: the
 * show event's keys for a video ad and for an HTML ad, a click with its touch point, a single
 * dismiss, and a show that still goes out when the impression id isn't JSON. Each test starts the
 * SDK again in its setup, so events holds only what that test's activity produced.
 */
package app.ads.chartboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import app.ads.Ads;

import com.chartboost.sdk.CBImpressionActivity;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChartboostAdapterTest
{
    private Ads.Events events;
    private ActivityController<CBImpressionActivity> ad;

    @Before
    public void startAndPrepareVideoAd() {
        events = Ads.start();
        ad = Ads.chartboostVideoAd();
    }

    @Test
    public void showReportsTheVideoAdsDetails() {
        // Robolectric's setup creates, starts and resumes the activity, and the resume is what
        // sends the single show event.
        ad.setup();

        assertEquals(Arrays.asList("onFullScreenAdShow"), events.names);
        HashMap<String,Object> show = events.params.get(0);
        assertEquals("chartboost", show.get("publisher_network"));
        // The same version that start logs as OK for chartboost, and the newest one the config
        // lists.
        assertEquals("9.8.1", show.get("ad_sdk"));
        // The activity's ad type "Rewarded" is reported as rewarded_video.
        assertEquals("rewarded_video", show.get("ad_type"));
        assertNotNull(show.get("ad_guid"));
        assertEquals("cb-placement", show.get("placement_id"));
        // Portrait comes first, then landscape.
        assertEquals(Arrays.asList("https://cdn.test/portrait.png", "https://cdn.test/landscape.png"), show.get("end_card_urls"));
        assertEquals("https://cdn.test/cb.mp4", show.get("video_urls"));
        assertEquals("video", show.get("creative_type"));
        assertEquals("cb-target", show.get("target_id"));
        assertEquals("cb-creative", show.get("creative_id"));
        assertNotNull(show.get("revenue_ts"));
    }

    @Test
    public void clickReportsTheTouchPointOfTheShownAd() {
        Ads.checkClick(events, ad, 12f, 34f);
    }

    @Test
    public void closeReportsTheDismissOnceAndNothingAfter() {
        Ads.checkClose(events, ad);
    }

    @Test
    public void htmlAdReportsItsCreativeAndTheFirstBdlAsTarget() {
        CBImpressionActivity.Ad html = ad.get().b.e;
        html.p = "<html>ad</html>";
        html.q.c.put("body", Ads.chartboostAsset("html", null));
        // The tracker URL carries bdl twice; only the first value becomes target_id, in place of
        // q.k.
        html.q.d.put("{% imptrackers %}", "https://t.test/imp?bdl=first&bdl=second");
        ad.setup();

        HashMap<String,Object> show = events.params.get(0);
        assertEquals("<html>ad</html>", show.get("creative_data"));
        assertEquals("html", show.get("creative_type"));
        assertEquals("first", show.get("target_id"));
        // With an HTML body no end card list is sent, even though the portrait and landscape
        // assets are still set.
        assertFalse(show.containsKey("end_card_urls"));
    }

    @Test
    public void impressionIdThatIsNotJsonStillSendsTheShow() {
        // With h unparsable, creative_id and revenue_ts are both left out, while the other keys,
        // such as target_id from q.k, are still sent.
        ad.get().b.e.q.h = "not json";
        ad.setup();

        assertEquals(Arrays.asList("onFullScreenAdShow"), events.names);
        HashMap<String,Object> show = events.params.get(0);
        assertEquals("cb-target", show.get("target_id"));
        assertFalse(show.containsKey("creative_id"));
        assertFalse(show.containsKey("revenue_ts"));
    }
}
