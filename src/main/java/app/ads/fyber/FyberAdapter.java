/*
 * Detects the Fyber SDK and its version, then turns show, click and dismiss callbacks into events
 * on the shared EventBridge. initialize must succeed before registerListener installs a
 * FyberListener, whose current activity showAd reads. showAd follows internal field chains by
 * reflection and picks one of two chains depending on whether field t has a stringValue. It stores
 * an AdInfo in currentAd and sends onFullScreenAdShow. onAdClick and onAdDismissed reuse that
 * AdInfo and the ClickTracker attached during the show, and dismissal clears both.
 */
package app.ads.fyber;

import app.ads.sdk.core.AdsSdk;
import app.ads.sdk.core.clicks.ClickTracker;
import app.ads.sdk.core.config.NetworkInfo;
import app.ads.sdk.core.events.EventBridge;
import app.ads.sdk.core.networks.AdListener;
import app.ads.sdk.core.networks.AdNetworkBase;
import app.ads.sdk.core.networks.AdTypes.AdFormat;
import app.ads.sdk.core.util.Logger;
import app.ads.sdk.core.util.Reflect;

import android.app.Activity;
import android.webkit.WebView;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is the code responsible for detecting the information needed
 * from the Fyber SDK/API
 */
public class FyberAdapter extends AdNetworkBase implements AdListener
{
    /**
     * Sent as publisher_network in every event and used as the key for this network's config
     * entry.
     */
    private final String networkName = "fyber";
    /**
     * Stays null if reading the version throws, yet initialization still succeeds, so ad_sdk is
     * then sent as null.
     */
    private String sdkVersion;
    /**
     * Set only at the end of a successful initialize; registerListener returns early while it is
     * false.
     */
    private boolean initialized = false;
    /**
     * Null until registerListener runs; showAd dereferences it, so a null here lands in the catch
     * while params is still null, and nothing is sent.
     */
    private FyberListener listener;
    /**
     * Written by showAd once the type string is read, and cleared by onAdDismissed; click and
     * dismiss events are sent only while it is non-null.
     */
    private AdInfo currentAd;
    private NetworkInfo versionInfo;
    private ClickTracker clickTracker = new ClickTracker();

    public FyberAdapter() {
    }

    /**
     * Adds the four fields shared by show, click and dismiss events, with the GUID lowercased so
     * all three carry the same form.
     */
    private void addAdParams(HashMap<String,Object> list, AdInfo ad) {
        list.put("publisher_network", networkName);
        list.put("ad_sdk", sdkVersion);
        list.put("ad_type", ad.getFormat().getName());
        list.put("ad_guid", ad.getGuid().toString().toLowerCase());
    }

    @Override
    public void onAdLoaded()
    {
    }

    /**
     * Reads the shown ad's details from the SDK's internal fields through reflection
     * and reports them; whatever was collected before a failure is still sent.
     */
    @Override
    public void showAd() {
        EventBridge eventBridge = AdsSdk.getInstance().getEventBridge();
        HashMap<String,Object> params = null;
        try {
            Activity activity = listener.getActivity();
            if (activity == null)
                return;
            // Attached before any internal field is read, so a later failure still leaves click
            // locations tied to this activity.
            clickTracker.attach(activity);
            params = eventBridge.createParams();
            // Field g of the activity is the root object, and its fields t, v, u and n are read
            // below.
            Field f = Reflect.getField(activity, "g");
            Object f_obj = f.get(activity);

            Field f_t = Reflect.getField(f_obj, "t");
            Object f_t_obj = f_t.get(f_obj);

            // standard becomes true when t is null or Reflect.getField gives null for its
            // stringValue. The type then comes from v's stringValue and the details from the n
            // chain; otherwise they come from t's stringValue and the u chain.
            boolean standard = false;

            Field stringValue = null;
            if (f_t_obj != null)
                stringValue = Reflect.getField(f_t_obj, "stringValue");
            if (stringValue == null)
                standard = true;

            if (standard) {
                Field f_v = Reflect.getField(f_obj, "v");
                Object f_v_obj = f_v.get(f_obj);
                Field graphicTypeField = Reflect.getField(f_v_obj, "stringValue");

                String graphicType = (String) graphicTypeField.get(f_v_obj);

                // Matching is exact and lowercase: "interstitial" gives INTERSTITIAL, "rewarded"
                // gives REWARDED_VIDEO, and any other string gives UNKNOWN. A null string throws
                // here, before currentAd is replaced, so the previous AdInfo remains.
                if (graphicType.equals("interstitial")) {
                    currentAd = new AdInfo();
                    currentAd.setFormat(AdFormat.INTERSTITIAL);
                } else if (graphicType.equals("rewarded")) {
                    currentAd = new AdInfo();
                    currentAd.setFormat(AdFormat.REWARDED_VIDEO);
                } else {
                    currentAd = new AdInfo();
                    currentAd.setFormat(AdFormat.UNKNOWN);
                }
            } else {
                String graphicType = (String)stringValue.get(f_t_obj);
                if (graphicType.equals("interstitial")) {
                    currentAd = new AdInfo();
                    currentAd.setFormat(AdFormat.INTERSTITIAL);
                } else if (graphicType.equals("rewarded")) {
                    currentAd = new AdInfo();
                    currentAd.setFormat(AdFormat.REWARDED_VIDEO);
                } else {
                    currentAd = new AdInfo();
                    currentAd.setFormat(AdFormat.UNKNOWN);
                }
            }

            // Common fields and revenue_ts are added before the detail chains, so both survive any
            // later reflection failure.
            addAdParams(params, currentAd);

            params.put("revenue_ts", System.currentTimeMillis());

            Object f_iaAd_obj;
            if (!standard) {
                // In the u chain, field c of u is the ad object: its q.b gives placement_id, its
                // r.a gives creative_id and its r.b gives target_id.
                Field f_u = Reflect.getField(f_obj, "u");
                f_iaAd_obj = f_u.get(f_obj);
                Field f_u_iaAd = Reflect.getField(f_iaAd_obj, "c");
                Object f_u_iaAd_obj = f_u_iaAd.get(f_iaAd_obj);
                Field f_u_iaAd_q = Reflect.getField(f_u_iaAd_obj, "q");
                Object f_u_iaAd_q_obj = f_u_iaAd_q.get(f_u_iaAd_obj);
                Field f_u_iaAd_q_b = Reflect.getField(f_u_iaAd_q_obj, "b");
                Object f_u_iaAd_q_b_obj = f_u_iaAd_q_b.get(f_u_iaAd_q_obj);

                params.put("placement_id", (String) f_u_iaAd_q_b_obj);

                Field f_u_iaAd_r = Reflect.getField(f_u_iaAd_obj, "r");
                Object f_u_iaAd_r_obj = f_u_iaAd_r.get(f_u_iaAd_obj);
                Field creative_id = Reflect.getField(f_u_iaAd_r_obj, "a");
                Object creative_id_obj = creative_id.get(f_u_iaAd_r_obj);
                params.put("creative_id", (String) creative_id_obj);

                Field target_id = Reflect.getField(f_u_iaAd_r_obj, "b");
                Object target_id_obj = target_id.get(f_u_iaAd_r_obj);
                params.put("target_id", (String) target_id_obj);

                Field f_u_iaAd_r_g = Reflect.getField(f_u_iaAd_r_obj, "g");
                Object f_u_iaAd_r_g_obj = f_u_iaAd_r_g.get(f_u_iaAd_r_obj);
                Field f_u_iaAd_r_g_e = Reflect.getField(f_u_iaAd_r_g_obj, "e");
                Object f_u_iaAd_r_g_e_obj = f_u_iaAd_r_g_e.get(f_u_iaAd_r_g_obj);


                // end_card_urls always holds exactly one element, the value of r.g.e, even when
                // that value is null.
                ArrayList<String> end_card_urls = new ArrayList<>();
                end_card_urls.add((String)f_u_iaAd_r_g_e_obj);
                params.put("end_card_urls", end_card_urls);

                // Field c is looked up on the ad object's own runtime class and read from that
                // object; video_urls is a single string, not a list.
                Field video_url = Reflect.getClassField(f_u_iaAd_obj.getClass(), "c");
                Object video_url_obj = video_url.get(f_u_iaAd_obj);

                params.put("video_urls", (String) video_url_obj);
                params.put("creative_type", "video");
            } else {
                Field f_n = Reflect.getField(f_obj, "n");
                f_iaAd_obj = f_n.get(f_obj);
                // Fields x and z are looked up on the superclass of n's runtime class rather than
                // on the class itself.
                Field f_n_mraidData = Reflect.getClassField(f_iaAd_obj.getClass().getSuperclass(), "x");
                Object f_n_mraidData_obj = f_n_mraidData.get(f_iaAd_obj);

                // The cast lets a null value through, so creative_data may be null while
                // creative_type is still set.
                params.put("creative_data", (String) f_n_mraidData_obj);
                // This path reports the creative markup as creative_data, so its type is "html".
                params.put("creative_type", "html");

                // From z, h.b gives placement_id, f.C gives target_id and f.v.f gives creative_id,
                // in that order, so a failure keeps only the values read before it.
                Field f_n_spotAd = Reflect.getClassField(f_iaAd_obj.getClass().getSuperclass(), "z");
                Object f_n_spotAd_obj = f_n_spotAd.get(f_iaAd_obj);
                Field f_n_spotAd_h = Reflect.getClassField(f_n_spotAd_obj.getClass(), "h");
                Object f_n_spotAd_h_obj = f_n_spotAd_h.get(f_n_spotAd_obj);
                Field f_n_spotAd_h_b = Reflect.getField(f_n_spotAd_h_obj, "b");
                Object f_n_spotAd_h_b_obj = f_n_spotAd_h_b.get(f_n_spotAd_h_obj);
                params.put("placement_id", (String) f_n_spotAd_h_b_obj);

                Field f_n_spotAd_f = Reflect.getClassField(f_n_spotAd_obj.getClass(), "f");
                Object f_n_spotAd_f_obj =  f_n_spotAd_f.get(f_n_spotAd_obj);
                Field f_n_spotAd_f_c = Reflect.getClassField(f_n_spotAd_f_obj.getClass(), "C");
                Object f_n_spotAd_f_c_obj  =  f_n_spotAd_f_c.get(f_n_spotAd_f_obj);
                params.put("target_id", (String) f_n_spotAd_f_c_obj);


                Field f_n_spotAd_v = Reflect.getClassField(f_n_spotAd_f_obj.getClass(), "v");
                Object f_n_spotAd_v_obj =  f_n_spotAd_v.get(f_n_spotAd_f_obj);
                Field f_n_spotAd_v_f = Reflect.getField(f_n_spotAd_v_obj, "f");
                Object f_n_spotAd_v_f_obj =  f_n_spotAd_v_f.get(f_n_spotAd_v_obj);
                params.put("creative_id", (String)f_n_spotAd_v_f_obj);

            }

            // On success the event is sent here. The catch sends the partial params instead, so
            // once params exists exactly one event goes out either way.
            eventBridge.sendEvent("onFullScreenAdShow", params);
        } catch (Exception ignored) {
            // A failure before createParams leaves params null, and then nothing is sent.
            if (params != null)
                eventBridge.sendEvent("onFullScreenAdShow", params);
        }
    }

    @Override
    public void onAdEvent(AdFormat format, String event) {

    }

    @Override
    public void onAdReady() {

    }

    @Override
    public void onWebViewLoaded(WebView webView) {

    }

    @Override
    public void onAdClick() {
        // A click with no recorded show, or after a dismissal, sends nothing.
        if (currentAd != null) {
            EventBridge eventBridge = AdsSdk.getInstance().getEventBridge();
            HashMap<String,Object> aclick_params = eventBridge.createParams();
            addAdParams(aclick_params, currentAd);
            aclick_params.put("click_ts", System.currentTimeMillis());
            // The location comes from the tracker attached to the activity in showAd.
            aclick_params.put("click_location", clickTracker.getClickLocation());
            eventBridge.sendEvent("onAdClick", aclick_params);
        }
    }

    @Override
    public boolean shouldOverrideUrl(WebView webView) {
        return false;
    }

    @Override
    public void onAdDismissed() {
        if (currentAd != null) {
            EventBridge eventBridge = AdsSdk.getInstance().getEventBridge();
            HashMap<String,Object> adremove_params = eventBridge.createParams();
            addAdParams(adremove_params, currentAd);
            adremove_params.put("video_completed_ts", System.currentTimeMillis());
            eventBridge.sendEvent("onAdDismiss", adremove_params);
            // Clearing currentAd stops click reports until the next showAd stores a new AdInfo.
            currentAd = null;
            clickTracker.reset();
        }
    }

    @Override
    public String getCreativeType() {
        // Returns null; creative_type is reported only inside the showAd event.
        return null;
    }

    /**
     * Registers the activity listener once the SDK has been detected.
     */
    @Override
    public void registerListener() {
        if (!initialized)
            return;
        listener = new FyberListener(this);
        AdsSdk.getInstance().registerActivityListener(listener);
    }

    /**
     * Checks that the Fyber SDK is present and that its version is supported.
     *
     * @return whether the adapter can be used
     */
    @Override
    public boolean initialize() {
        // A missing SDK class returns false without logging and leaves initialized false.
        if (!Reflect.classExists("com.fyber.inneractive.sdk.external.InneractiveAdManager"))
            return false;

        try {
            Logger.log(Logger.LogLevel.INFO, "--------------------------------------------------------------------------------");
            versionInfo = AdsSdk.getInstance().getNetworkConfig().getNetworkInfo(networkName);
            // getVersion is invoked with a null receiver, as a static method with no arguments.
            Method getSdkVersion = Reflect.getMethod(InneractiveAdManager.class, "getVersion", new Class[0]);
            sdkVersion = (String) getSdkVersion.invoke(null);
            // An unsupported version returns false, so initialized stays false and
            // registerListener installs nothing.
            if (!versionInfo.isSupported(sdkVersion)) {
                Logger.log(Logger.LogLevel.INFO, "fyber: sdk version " + sdkVersion + ": Warning! Latest supported version:" + versionInfo.getLatestVersion());
                Logger.log(Logger.LogLevel.INFO, "--------------------------------------------------------------------------------");
                return false;
            } else {
                Logger.log(Logger.LogLevel.INFO, "fyber: sdk version " + sdkVersion + ": OK!");
                Logger.log(Logger.LogLevel.INFO, "--------------------------------------------------------------------------------");
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            // A failure to read the version is only logged; execution falls through and the
            // adapter is still marked initialized.
            Logger.log(Logger.LogLevel.INFO, "fyber: can't get sdk version");
            Logger.log(Logger.LogLevel.INFO, "--------------------------------------------------------------------------------");
        }

        initialized = true;

        return true;
    }

    /**
     * Returns the same tracker that showAd attaches, onAdClick reads and onAdDismissed resets.
     */
    public ClickTracker getClickTracker() {
        return this.clickTracker;
    }
}
