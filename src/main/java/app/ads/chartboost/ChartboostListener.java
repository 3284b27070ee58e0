package app.ads.chartboost;

import app.ads.sdk.core.ActivityListener;

/**
 * Watches the Chartboost SDK's ad activities.
 */
public class ChartboostListener extends ActivityListener
{
    public ChartboostListener(ChartboostAdapter adapter) {
        super(adapter, "com.chartboost.sdk");
    }
}
