package app.ads.sdk.core.util;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UriQuery
{
    /**
     * Each query parameter of the URI with all its decoded values, in the order of the URL.
     */
    public static Map<String, List<String>> getQueryParameters(Uri uri) {
        Map<String, List<String>> parameters = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames())
            parameters.put(name, uri.getQueryParameters(name));
        return parameters;
    }
}
