package app.ads.fyber;

import app.ads.sdk.core.ActivityListener;

/**
 * Watches the Fyber SDK's ad activities.
 */
public class FyberListener extends ActivityListener
{
    public FyberListener(FyberAdapter adapter) {
        super(adapter, "com.fyber.inneractive.sdk");
    }
}
