/*
 * Starts the SDK once and checks, through the log lines under the AdsSdk tag and the application's
 * registered lifecycle callbacks, that both networks passed the version check and each got a
 * listener.
 */
package app.ads.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ads.Ads;
import app.ads.chartboost.ChartboostListener;
import app.ads.fyber.FyberListener;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsSdkTest
{
    @Test
    public void startInitializesBothNetworksAndRegistersTheirListeners() {
        Ads.start();

        // Only messages logged under the AdsSdk tag are collected.
        List<String> log = ShadowLog.getLogsForTag("AdsSdk").stream().map(item -> item.msg).collect(Collectors.toList());
        assertTrue(log.contains("chartboost: sdk version 9.8.1: OK!"));
        assertTrue(log.contains("fyber: sdk version 8.3.5: OK!"));
        // Exactly two callbacks, in the order start creates the adapters: Chartboost, then Fyber.
        assertEquals(2, Ads.listeners().size());
        assertTrue(Ads.listeners().get(0) instanceof ChartboostListener);
        assertTrue(Ads.listeners().get(1) instanceof FyberListener);
    }
}
