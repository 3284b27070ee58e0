package com.chartboost.sdk;

/**
 * Stand-in for the Chartboost SDK, which is not served here: only the version call that the
 * adapter makes.
 */
public class Chartboost
{
    public static String getSDKVersion() {
        return "9.8.1";
    }
}
