/*
 * Callbacks a network adapter receives; ActivityListener calls showAd, onAdClick and onAdDismissed
 * as an ad activity resumes, pauses without finishing and is destroyed.
 */
package app.ads.sdk.core.networks;

import app.ads.sdk.core.networks.AdTypes.AdFormat;

import android.webkit.WebView;

/**
 * The ad callbacks that a network adapter receives.
 */
public interface AdListener
{
    void onAdReady();

    void onAdLoaded();

    void showAd();

    void onAdEvent(AdFormat format, String event);

    void onWebViewLoaded(WebView webView);

    void onAdClick();

    boolean shouldOverrideUrl(WebView webView);

    void onAdDismissed();

    String getCreativeType();
}
