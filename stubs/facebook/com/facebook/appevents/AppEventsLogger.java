// Stand-in for the Facebook SDK's AppEventsLogger; the Facebook service is not available here,
// so events go nowhere. What was logged is kept process-wide so that tests can read it back.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppEventsLogger {
    /** Stand-in only: one logged event. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle parameters;

        LoggedEvent(String name, Bundle parameters) {
            this.name = name;
            this.parameters = parameters;
        }
    }

    /** Stand-in only: one logged purchase. */
    public static final class LoggedPurchase {
        public final BigDecimal amount;
        public final Currency currency;

        LoggedPurchase(BigDecimal amount, Currency currency) {
            this.amount = amount;
            this.currency = currency;
        }
    }

    private static final List<LoggedEvent> EVENTS = new CopyOnWriteArrayList<>();
    private static final List<LoggedPurchase> PURCHASES = new CopyOnWriteArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Keeps a copy of the bundle in memory; the real logger sends events to Facebook and keeps
     * none.
     */
    public void logEvent(String eventName, Bundle parameters) {
        EVENTS.add(new LoggedEvent(eventName, parameters == null ? null : new Bundle(parameters)));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        PURCHASES.add(new LoggedPurchase(purchaseAmount, currency));
    }

    /** Stand-in only: the events logged so far, oldest first. */
    public static List<LoggedEvent> getLoggedEvents() {
        return List.copyOf(EVENTS);
    }

    /** Stand-in only: the purchases logged so far, oldest first. */
    public static List<LoggedPurchase> getLoggedPurchases() {
        return List.copyOf(PURCHASES);
    }

    /** Stand-in only: forgets all logged events and purchases, for tests. */
    public static void resetForTests() {
        EVENTS.clear();
        PURCHASES.clear();
    }
}
