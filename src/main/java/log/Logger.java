/*
 * Logs an error message with its throwable to Android's log under the tag Logger.
 */
package log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Logger";

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
