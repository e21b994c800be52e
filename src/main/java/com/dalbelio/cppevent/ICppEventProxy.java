/*
 * Forwards events outward and learns when event names gain or lose listeners.
 */
package com.dalbelio.cppevent;

public interface ICppEventProxy {
    void proxyEvent(String eventName, Object eventArgs);
    void attachListener(String eventName);
    void detachListener(String eventName);
}
