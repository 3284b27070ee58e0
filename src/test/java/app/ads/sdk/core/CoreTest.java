/*
 * Checks the core helpers: Reflect's two field lookups, the version list that NetworkConfig reads
 * for chartboost, and how UriQuery handles repeated and percent-encoded query parameters.
 */
package app.ads.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ads.sdk.core.config.NetworkConfig;
import app.ads.sdk.core.config.NetworkInfo;
import app.ads.sdk.core.util.Reflect;
import app.ads.sdk.core.util.UriQuery;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreTest
{
    public static class Base
    {
        public String c = "inherited";
    }

    /**
     * Hiding declares its own private c, which hides Base's public c, so the two Reflect lookups
     * find different fields.
     */
    public static class Hiding extends Base
    {
        private String c = "own";
        private String hidden = "private";
    }

    public static class Plain extends Base
    {
    }

    @Test
    public void reflectFindsPublicFieldsUpwardsAndDeclaredFieldsOnTheClassOnly() throws Exception {
        Hiding hiding = new Hiding();
        // getField looks up the runtime class's public fields, so it finds Base's c and not
        // Hiding's private one.
        assertEquals("inherited", Reflect.getField(hiding, "c").get(hiding));
        assertEquals("own", Reflect.getClassField(Hiding.class, "c").get(hiding));
        // A private field and an absent one both give null rather than an exception.
        assertNull(Reflect.getField(hiding, "hidden"));
        assertNull(Reflect.getField(hiding, "missing"));
        // Plain inherits c but doesn't declare it, so the declared-field lookup returns null.
        assertNull(Reflect.getClassField(Plain.class, "c"));
        assertNull(Reflect.getClassField(Hiding.class, "missing"));
    }

    @Test
    public void networkInfoSupportsTheListedVersionsOnly() {
        NetworkInfo chartboost = new NetworkConfig().getNetworkInfo("chartboost");
        assertTrue(chartboost.isSupported("9.7.0"));
        // Not in the list, so not supported: support is exact membership, not a version range.
        assertFalse(chartboost.isSupported("9.9.0"));
        assertEquals("9.8.1", chartboost.getLatestVersion());
    }

    @Test
    public void uriQueryKeepsEveryDecodedValueInOrder() {
        // bdl appears twice with id between them, and %20 in id decodes to a space.
        Map<String, List<String>> query = UriQuery.getQueryParameters(Uri.parse("https://t.test/imp?bdl=x&id=a%20b&bdl=y"));
        assertEquals(Arrays.asList("x", "y"), query.get("bdl"));
        assertEquals(Arrays.asList("a b"), query.get("id"));
    }
}
