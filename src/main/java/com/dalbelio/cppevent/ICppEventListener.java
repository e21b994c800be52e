/*
 * Receives a named event and its arguments when the manager dispatches it.
 */
package com.dalbelio.cppevent;

public interface ICppEventListener {
    void processEvent(String eventName, Object eventArgs);
}
