package app.ads.sdk.core.config;

import java.util.List;

/**
 * The SDK versions of one network that the SDK supports, oldest first.
 */
public class NetworkInfo
{
    private final List<String> versions;

    public NetworkInfo(List<String> versions) {
        this.versions = versions;
    }

    public boolean isSupported(String version) {
        return versions.contains(version);
    }

    public String getLatestVersion() {
        return versions.get(versions.size() - 1);
    }
}
