/*
 * Lists the formats a shown ad can have, each carrying the lowercase name that events report under
 * ad_type, such as rewarded_video.
 */
package app.ads.sdk.core.networks;

public class AdTypes
{
    public enum AdFormat {
        INTERSTITIAL("interstitial"),
        REWARDED_VIDEO("rewarded_video"),
        UNKNOWN("unknown");

        private final String name;

        AdFormat(String name) {
            this.name = name;
        }

        /**
         * The name reported as ad_type.
         */
        public String getName() {
            return name;
        }
    }
}
