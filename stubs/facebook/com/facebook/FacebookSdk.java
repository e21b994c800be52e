// Stand-in for the Facebook SDK's FacebookSdk; the Facebook service is not available here,
// so nothing initialises it and its settings have no effect.
package com.facebook;

/**
 * isInitialized always gives false here, while the real FacebookSdk reports true once it has
 * initialised.
 */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return false;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
