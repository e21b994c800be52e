// Stand-in for the Facebook SDK's LoggingBehavior; the Facebook service is not available here.
package com.facebook;

/**
 * Only APP_EVENTS here; the real enum has more behaviours.
 */
public enum LoggingBehavior {
    APP_EVENTS
}
