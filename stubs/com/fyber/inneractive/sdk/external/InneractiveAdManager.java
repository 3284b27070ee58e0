package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for the Fyber SDK, which is not served here: only the version call that the adapter
 * makes.
 */
public class InneractiveAdManager
{
    public static String getVersion() {
        return "8.3.5";
    }
}
