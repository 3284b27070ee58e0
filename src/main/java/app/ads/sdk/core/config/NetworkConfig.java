/*
 * Reads the networks.json resource beside this class once, in the constructor, into a map from
 * network name to NetworkInfo, and getNetworkInfo then answers from that map.
 */
package app.ads.sdk.core.config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bundled config: for each network, the SDK versions whose internal fields its adapter
 * knows, oldest first.
 */
public class NetworkConfig
{
    private final Map<String, NetworkInfo> networks = new HashMap<>();

    public NetworkConfig() {
        try (InputStream in = NetworkConfig.class.getResourceAsStream("networks.json")) {
            // The resource is read whole as UTF-8 and must be one JSON object whose values are
            // arrays of version strings.
            JSONObject config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Iterator<String> names = config.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONArray list = config.getJSONArray(name);
                List<String> versions = new ArrayList<>();
                // The array's order is kept, so getLatestVersion returns whatever the file lists
                // last.
                for (int i = 0; i < list.length(); i++)
                    versions.add(list.getString(i));
                networks.put(name, new NetworkInfo(versions));
            }
        } catch (IOException | JSONException e) {
            // Any read or parse failure stops construction outright, so no config is left with
            // only some networks.
            throw new IllegalStateException("can't read the bundled network config", e);
        }
    }

    public NetworkInfo getNetworkInfo(String network) {
        // Null for a name the file doesn't list.
        return networks.get(network);
    }
}
