package app.ads;

import app.ads.sdk.core.AdsSdk;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's part: it prints the SDK's events and log, starts the SDK, and then each network's
 * stand-in shows an ad that the user touches, leaves for the browser and closes.
 * Run with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        AdsSdk.getInstance().getEventBridge().setEventListener((name, params) -> System.out.println(name + " " + params));
        AdsSdk.getInstance().start(RuntimeEnvironment.getApplication());

        watch(Ads.chartboostVideoAd());
        watch(Ads.fyberVideoAd());
    }

    private static void watch(ActivityController<? extends Activity> ad) {
        ad.setup();
        Ads.touch(ad.get(), 100f, 200f);
        ad.pause().resume();
        Ads.close(ad);
    }
}
