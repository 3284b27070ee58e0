package app.ads.sdk.core;

import app.ads.chartboost.ChartboostAdapter;
import app.ads.fyber.FyberAdapter;
import app.ads.sdk.core.config.NetworkConfig;
import app.ads.sdk.core.events.EventBridge;
import app.ads.sdk.core.networks.AdNetworkBase;

import android.app.Application;

/**
 * The SDK's entry point. The app calls start once from its Application.
 */
public class AdsSdk
{
    private static final AdsSdk instance = new AdsSdk();

    private final EventBridge eventBridge = new EventBridge();
    private Application application;
    private NetworkConfig networkConfig;

    public static AdsSdk getInstance() {
        return instance;
    }

    /**
     * Loads the bundled config, then detects each network's SDK and watches the ads of those
     * whose version is supported.
     */
    public void start(Application application) {
        this.application = application;
        networkConfig = new NetworkConfig();
        for (AdNetworkBase network : new AdNetworkBase[] { new ChartboostAdapter(), new FyberAdapter() }) {
            if (network.initialize())
                network.registerListener();
        }
    }

    public EventBridge getEventBridge() {
        return eventBridge;
    }

    public NetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    public void registerActivityListener(Application.ActivityLifecycleCallbacks listener) {
        application.registerActivityLifecycleCallbacks(listener);
    }
}
