package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashMap;

/**
 * Stand-in for the Chartboost SDK's full-screen ad activity: it only holds the fields that the
 * adapter reads. Whoever shows an ad fills them before the activity resumes.
 */
public class CBImpressionActivity extends Activity
{
    public Impression b = new Impression();

    public static class Impression
    {
        public Ad e = new Ad();
    }

    public static class Ad
    {
        /** c.b is the ad type, "Interstitial" or "Rewarded". */
        public Asset c = new Asset();
        /** The placement id. */
        public String m;
        /** The HTML creative. */
        public String p;
        public Response q = new Response();
    }

    public static class Response
    {
        /** "body" to an asset whose b is the body type; "{% ad_portrait %}", "{% ad_landscape %}" to assets whose c is a URL. */
        public HashMap<String, Object> c = new HashMap<>();
        /** "{% video_link %}" and "{% imptrackers %}" to strings. */
        public HashMap<String, Object> d = new HashMap<>();
        /** The target id. */
        public String k;
        /** The impression id, JSON with creative_id. */
        public String h;
    }

    public static class Asset
    {
        public String b;
        public String c;
    }
}
