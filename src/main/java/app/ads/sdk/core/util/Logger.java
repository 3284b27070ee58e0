package app.ads.sdk.core.util;

import android.util.Log;

/**
 * Writes the SDK's log lines to the Android log under one tag.
 */
public class Logger
{
    private static final String TAG = "AdsSdk";

    public enum LogLevel {
        INFO(Log.INFO);

        private final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    public static void log(LogLevel level, String message) {
        Log.println(level.priority, TAG, message);
    }
}
