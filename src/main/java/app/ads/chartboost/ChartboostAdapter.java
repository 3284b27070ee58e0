/*
 * Detects the Chartboost SDK and its version, then turns Chartboost's show, click and dismiss
 * callbacks into events on the shared EventBridge. initialize must succeed before registerListener
 * installs a ChartboostListener, and showAd reads that listener's current activity. showAd walks
 * the SDK's internal fields by reflection to build an onFullScreenAdShow event and stores an
 * AdInfo in currentAd. onAdClick and onAdDismissed reuse that AdInfo for their events, and
 * dismissal clears it. The ClickTracker is attached to the activity on show, read on click and
 * reset on dismiss.
 */
package app.ads.chartboost;

import app.ads.sdk.core.AdsSdk;
import app.ads.sdk.core.clicks.ClickTracker;
import app.ads.sdk.core.config.NetworkInfo;
import app.ads.sdk.core.events.EventBridge;
import app.ads.sdk.core.networks.AdListener;
import app.ads.sdk.core.networks.AdNetworkBase;
import app.ads.sdk.core.networks.AdTypes.AdFormat;
import app.ads.sdk.core.util.Logger;
import app.ads.sdk.core.util.Reflect;
import app.ads.sdk.core.util.UriQuery;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.chartboost.sdk.Chartboost;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class is the code responsible for detecting the information needed
 * from the Chartboost SDK/API
 */
public class ChartboostAdapter extends AdNetworkBase implements AdListener
{
    /**
     * Sent as publisher_network in every event and used as the key for this network's entry in the
     * network config.
     */
    private final String networkName = "chartboost";
    /**
     * Set by initialize. If reading the version throws, this stays null while initialization still
     * succeeds, so ad_sdk is then sent as null.
     */
    private String sdkVersion;
    /**
     * Set only at the end of a successful initialize; registerListener does nothing while it is
     * false.
     */
    private boolean initialized = false;
    /**
     * Null until registerListener runs; showAd dereferences it, so a null here lands in the catch
     * and no event is sent.
     */
    private ChartboostListener listener;
    /**
     * Written by showAd and cleared by onAdDismissed; click and dismiss events are sent only while
     * it is non-null.
     */
    private AdInfo currentAd;

    private NetworkInfo versionInfo;
    private ClickTracker clickTracker = new ClickTracker();

    public ChartboostAdapter() {
    }

    /**
     * Reads field b of the object in field c of the ad data and matches it exactly and
     * case-sensitively: "Interstitial" gives INTERSTITIAL, "Rewarded" gives REWARDED_VIDEO, and
     * any other string, such as "interstitial", gives UNKNOWN. A null value throws
     * NullPointerException, which showAd's catch absorbs.
     */
    private AdFormat parseAdType(Object chartboost_ad_data) throws IllegalAccessException {
        Object chartboost_ad_data_c = Reflect.getField(chartboost_ad_data, "c").get(chartboost_ad_data);
        String adType = (String)Reflect.getField(chartboost_ad_data_c, "b").get(chartboost_ad_data_c);

        if (adType.equals("Interstitial")) {
            return AdFormat.INTERSTITIAL;
        } else if (adType.equals("Rewarded")) {
            return AdFormat.REWARDED_VIDEO;
        } else {
            return AdFormat.UNKNOWN;
        }
    }

    /**
     * Adds the four fields shared by show, click and dismiss events; the GUID is lowercased so all
     * three events carry it in the same form.
     */
    private void addAdParams(HashMap<String,Object> list, AdInfo ad) {
        list.put("publisher_network", networkName);
        list.put("ad_sdk", sdkVersion);
        list.put("ad_type", ad.getFormat().getName());
        list.put("ad_guid", ad.getGuid().toString().toLowerCase());
    }

    @Override
    public void onAdReady()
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
            // Attached before any internal field is read, so a later reflection failure still
            // leaves the tracker bound to this activity for click locations.
            clickTracker.attach(activity);
            // Because params is created here, a null activity or a failure before this line sends
            // no event at all.
            params = eventBridge.createParams();
            Field b = Reflect.getField(activity, "b");
            Object b_obj = b.get(activity);
            Field e = Reflect.getField(b_obj, "e");
            Object e_obj = e.get(b_obj);

            AdFormat format = parseAdType(e_obj);
            // currentAd is replaced only after parseAdType succeeds; if it throws, currentAd keeps
            // whatever value it had before.
            currentAd = new AdInfo();
            currentAd.setFormat(format);
            addAdParams(params, currentAd);

            // The cast throws ClassCastException for a non-string value; the catch then skips
            // every field not yet collected.
            params.put("placement_id", (String)Reflect.getField(e_obj, "m").get(e_obj));

            // Field q holds two maps: c, whose entries are objects read through their own fields,
            // and d, whose values are read as strings.
            Field field_q = Reflect.getField(e_obj, "q");
            Object field_q_obj = field_q.get(e_obj);
            Field field_q_c = Reflect.getField(field_q_obj, "c");
            HashMap<String, Object> field_q_c_obj = (HashMap<String, Object>)field_q_c.get(field_q_obj);

            ArrayList<String> end_card_urls = new ArrayList<>();
            // Without a body entry neither branch runs, and the event carries only the common
            // fields, placement_id, creative_id and revenue_ts.
            if (field_q_c_obj.containsKey("body")) {
                Object field_q_c_body_obj = field_q_c_obj.get("body");
                Field field_q_c_body = Reflect.getField(field_q_c_body_obj, "b");
                // Any body value starting with "video" takes the video path; every other value is
                // treated as HTML markup.
                boolean is_video = ((String)field_q_c_body.get(field_q_c_body_obj)).startsWith("video");

                if (is_video) {
                    // Portrait is added before landscape, so with both entries present the list
                    // holds two URLs in that order; with neither, an empty list is still sent.
                    if (field_q_c_obj.containsKey("{% ad_portrait %}")) {
                        Object field_q_c_adPortrait_obj = field_q_c_obj.get("{% ad_portrait %}");
                        Field field_q_c_adPortrait = Reflect.getField(field_q_c_adPortrait_obj, "c");
                        String adPortraitUrl = (String)field_q_c_adPortrait.get(field_q_c_adPortrait_obj);
                        end_card_urls.add(adPortraitUrl);
                    }
                    if (field_q_c_obj.containsKey("{% ad_landscape %}")) {
                        Object field_q_c_adLandscape_obj = field_q_c_obj.get("{% ad_landscape %}");
                        Field field_q_c_adLandscape = Reflect.getField(field_q_c_adLandscape_obj, "c");
                        String adLandscapeUrl = (String)field_q_c_adLandscape.get(field_q_c_adLandscape_obj);
                        end_card_urls.add(adLandscapeUrl);
                    }
                    params.put("end_card_urls", end_card_urls);

                    Field field_q_d = Reflect.getField(field_q_obj, "d");
                    HashMap<String, Object> field_q_d_obj = (HashMap<String, Object>)field_q_d.get(field_q_obj);
                    // video_urls is a single string here, not a list, and creative_type is set
                    // only when this entry exists.
                    if (field_q_d_obj.containsKey("{% video_link %}")) {
                        String videoUrl = (String)field_q_d_obj.get("{% video_link %}");
                        params.put("video_urls", videoUrl);
                        params.put("creative_type", "video");
                    }
                    Field field_q_k = Reflect.getField(field_q_obj, "k");
                    params.put("target_id", (String)field_q_k.get(field_q_obj));
                } else {
                    // creative_data is skipped when field p is null, and creative_type is then
                    // left unset as well.
                    String creativeData = (String)Reflect.getField(e_obj, "p").get(e_obj);
                    if (creativeData != null) {
                        params.put("creative_data", creativeData);
                        params.put("creative_type", "html");
                    }

                    Field field_q_d = Reflect.getField(field_q_obj, "d");
                    HashMap<String, Object> field_q_d_obj = (HashMap<String, Object>)field_q_d.get(field_q_obj);
                    // The imptrackers value is parsed as a URI, and target_id is the first bdl
                    // query value: for bdl=a&bdl=b it is a, and without bdl no target_id is sent.
                    if (field_q_d_obj.containsKey("{% imptrackers %}")) {
                        String impTrackersValue = (String)field_q_d_obj.get("{% imptrackers %}");
                        Uri impTrackParsed = Uri.parse(impTrackersValue);
                        Map<String, List<String>> map = UriQuery.getQueryParameters(impTrackParsed);

                        if (map.containsKey("bdl")) {
                            List<String> bdlList = map.get("bdl");
                            params.put("target_id", bdlList.get(0));
                        }
                    }
                }
            }

            // Field h holds a JSON string. A non-JSON value throws JSONException here, so
            // creative_id and revenue_ts are missing while the earlier fields are still sent.
            Field h = Reflect.getField(field_q_obj, "h");
            String impid = (String)h.get(field_q_obj);
            JSONObject impidDict = new JSONObject(impid);
            if (impidDict.has("creative_id")) {
                String creativeId = impidDict.getString("creative_id");
                params.put("creative_id", creativeId);
            }

            // Added last, so revenue_ts is present only when every earlier step succeeded.
            params.put("revenue_ts", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        // Sending after the catch reports whatever was collected before a failure.
        if (params != null) {
            eventBridge.sendEvent("onFullScreenAdShow", params);
        }
    }

    @Override
    public void onAdEvent(AdFormat format, String event) {

    }

    @Override
    public void onAdLoaded() {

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

            // From here on, clicks go unreported until the next showAd stores a new AdInfo.
            clickTracker.reset();
            currentAd = null;
        }
    }

    @Override
    public String getCreativeType() {
        // Returns null; the creative type is reported only as creative_type inside the showAd
        // event.
        return null;
    }

    /**
     * Registers the activity listener once the SDK has been detected.
     */
    @Override
    public void registerListener() {
        if (!initialized)
            return;
        listener = new ChartboostListener(this);
        AdsSdk.getInstance().registerActivityListener(listener);
    }

    /**
     * Checks that the Chartboost SDK is present and that its version is supported.
     *
     * @return whether the adapter can be used
     */
    @Override
    public boolean initialize() {
        // A missing SDK class returns false without logging and leaves initialized false.
        if (!Reflect.classExists("com.chartboost.sdk.Chartboost"))
            return false;

        try {
            Logger.log(Logger.LogLevel.INFO, "--------------------------------------------------------------------------------");
            // getSDKVersion is invoked with a null receiver, as a static method with no arguments.
            Method getSdkVersion = Reflect.getMethod(Chartboost.class, "getSDKVersion", new Class[0]);
            sdkVersion = (String) getSdkVersion.invoke(null);
            versionInfo = AdsSdk.getInstance().getNetworkConfig().getNetworkInfo(networkName);
            // An unsupported version returns false, so initialized stays false and no listener is
            // registered.
            if (!versionInfo.isSupported(sdkVersion)) {
                Logger.log(Logger.LogLevel.INFO, "chartboost: sdk version " + sdkVersion + ": Warning! Latest supported version:" + versionInfo.getLatestVersion());
                Logger.log(Logger.LogLevel.INFO, "--------------------------------------------------------------------------------");
                return false;
            } else {
                Logger.log(Logger.LogLevel.INFO, "chartboost: sdk version " + sdkVersion + ": OK!");
                Logger.log(Logger.LogLevel.INFO, "--------------------------------------------------------------------------------");
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            // A failure to read the version is only logged; execution falls through and the
            // adapter is still marked initialized.
            Logger.log(Logger.LogLevel.INFO, "chartboost: can't get sdk version");
            Logger.log(Logger.LogLevel.INFO, "--------------------------------------------------------------------------------");
        }

        initialized = true;

        return true;
    }

    /**
     * Returns the same tracker that showAd attaches, onAdClick reads and onAdDismissed resets.
     */
    public ClickTracker getClickTracker()
    {
        return this.clickTracker;
    }
}
