package app.ads.sdk.core;

import app.ads.sdk.core.networks.AdListener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches the app's activities for one network's full-screen ads, the activities in that
 * network's package, and tells its adapter when an ad shows, is clicked and closes.
 */
public class ActivityListener implements Application.ActivityLifecycleCallbacks
{
    private final AdListener adapter;
    private final String adPackage;
    private Activity activity;

    public ActivityListener(AdListener adapter, String adPackage) {
        this.adapter = adapter;
        this.adPackage = adPackage + ".";
    }

    /**
     * The ad activity being shown, or null.
     */
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onActivityResumed(Activity resumed) {
        // A later resume of the same ad, back from a browser, is not a new show.
        if (resumed == activity || !resumed.getClass().getName().startsWith(adPackage))
            return;
        activity = resumed;
        adapter.showAd();
    }

    @Override
    public void onActivityPaused(Activity paused) {
        // An ad that pauses without finishing has sent the user to the store or a browser.
        if (paused == activity && !paused.isFinishing())
            adapter.onAdClick();
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed != activity)
            return;
        activity = null;
        adapter.onAdDismissed();
    }

    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity started) {
    }

    @Override
    public void onActivityStopped(Activity stopped) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
