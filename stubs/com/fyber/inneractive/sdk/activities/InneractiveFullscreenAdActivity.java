package com.fyber.inneractive.sdk.activities;

import android.app.Activity;

/**
 * Stand-in for the Fyber SDK's full-screen ad activity: it only holds the fields that the adapter
 * reads, at the class depth that it reads them. Whoever shows an ad fills them before the
 * activity resumes.
 */
public class InneractiveFullscreenAdActivity extends Activity
{
    public Controller g = new Controller();

    public static class Controller
    {
        /** The video ad's format; null for a standard ad, whose format is in v. */
        public Format t;
        public Format v;
        /** The video ad. */
        public VideoAd u;
        /** The standard ad. */
        public StandardAd n;
    }

    public static class Format
    {
        /** "interstitial" or "rewarded". */
        public String stringValue;
    }

    public static class VideoAd
    {
        public Content c = new Content();
    }

    public static class Content
    {
        /** q.b is the placement id. */
        public Text q = new Text();
        public Response r = new Response();
        /** The video URL. */
        public String c;
    }

    public static class Response
    {
        /** The creative id. */
        public String a;
        /** The target id. */
        public String b;
        /** g.e is the end card URL. */
        public EndCard g = new EndCard();
    }

    public static class EndCard
    {
        public String e;
    }

    public static class Text
    {
        public String b;
        public String f;
    }

    public static class MarkupAd
    {
        /** The creative markup. */
        public String x;
        public Spot z = new Spot();
    }

    public static class StandardAd extends MarkupAd
    {
    }

    public static class Spot
    {
        /** h.b is the placement id. */
        public Text h = new Text();
        public Settings f = new Settings();
    }

    public static class Settings
    {
        /** The target id. */
        public String C;
        /** v.f is the creative id. */
        public Text v = new Text();
    }
}
