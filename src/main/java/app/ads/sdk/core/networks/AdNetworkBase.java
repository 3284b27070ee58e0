package app.ads.sdk.core.networks;

import app.ads.sdk.core.networks.AdTypes.AdFormat;

import java.util.UUID;

/**
 * The base of every network adapter that the SDK starts.
 */
public abstract class AdNetworkBase
{
    /**
     * Detects the network's SDK and checks its version.
     *
     * @return whether the adapter can be used
     */
    public abstract boolean initialize();

    public abstract void registerListener();

    /**
     * One shown ad, identified by a random guid made when it is created.
     */
    public static class AdInfo
    {
        private final UUID guid = UUID.randomUUID();
        private AdFormat format;

        public UUID getGuid() {
            return guid;
        }

        public AdFormat getFormat() {
            return format;
        }

        public void setFormat(AdFormat format) {
            this.format = format;
        }
    }
}
