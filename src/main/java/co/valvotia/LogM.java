/*
 * Wraps Android logging so that messages are dropped unless debug output has been switched on
 * through enableDebug, and the one-argument overloads log under the fixed TAG.
 */
package co.valvotia;

import android.util.Log;

class LogM {
    static final String TAG = "PALogs";
    /**
     * Off by default, and static, so a single enableDebug call turns logging on or off for every
     * caller.
     */
    private static boolean ENABLE_DEBUG = false;

    static void enableDebug(boolean debug) {
        ENABLE_DEBUG = debug;
    }

    static void e(String Tag, String msg) {
        if (ENABLE_DEBUG) {
            Log.e(Tag, msg);
        }
    }

    static void e(String msg) {
        // Only this overload catches exceptions thrown while logging; the others let them
        // propagate.
        try {
            if (ENABLE_DEBUG) {
                Log.e(TAG, msg);
            }
        } catch (Exception e) {
        }
    }

    static void d(String Tag, String msg) {
        if (ENABLE_DEBUG) {
            Log.d(Tag, msg);
        }
    }

    static void d(String msg) {
        if (ENABLE_DEBUG) {
            Log.d(TAG, msg);
        }
    }

    static void i(String Tag, String msg) {
        if (ENABLE_DEBUG) {
            Log.i(Tag, msg);
        }
    }

    static void i(String msg) {
        if (ENABLE_DEBUG) {
            Log.i(TAG, msg);
        }
    }

    static void w(String Tag, String msg) {
        if (ENABLE_DEBUG) {
            Log.w(Tag, msg);
        }
    }

    static void w(String msg) {
        if (ENABLE_DEBUG) {
            Log.w(TAG, msg);
        }
    }
}
