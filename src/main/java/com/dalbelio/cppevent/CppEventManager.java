/*
 * Routes named events between Java listeners and an optional proxy through one static shared
 * instance. The static methods pass each call to private methods on that instance, which keeps a
 * map from event name to its set of listeners. The proxy is told when a name gains its first
 * listener or loses its last one. It also receives every processed event unless it sent that event
 * itself. Names attached before setProxy are never reported to the proxy, because setting it
 * replays nothing.
 */
package com.dalbelio.cppevent;

import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CppEventManager {
    private static final String TAG = "CppEventManager";
    private ICppEventProxy mProxy;
    /**
     * A key is added only together with a listener and dropped once its set empties on detach, so
     * stored sets are non-empty.
     */
    private Map<String, Set<ICppEventListener>> mListeners;
    /**
     * The constructor is public, but every static entry point acts only on this instance.
     */
    private final static CppEventManager _instance = new CppEventManager();

    public CppEventManager() {
        mProxy = null;
        mListeners = new HashMap<>();
        Log.e(TAG, "created");
    }

    public static void setProxy(ICppEventProxy proxy) {
        Log.e(TAG, "setProxy: " + (proxy == null ? "NULL" : "not NULL"));
        _instance.pSetProxy(proxy);
    }

    public static void attachListener(String eventName, ICppEventListener listener) {
        Log.e(TAG, "attachListener to " + eventName);
        _instance.pAttachListener(eventName, listener);
        Log.e(TAG, "!attachListener to " + eventName);
    }

    public static void detachListener(ICppEventListener listener) {
        Log.e(TAG, "detachListener");
        _instance.pDetachListener(listener);
    }

    public static void processEvent(String eventName, Object eventArgs, Object sender) {
        Log.e(TAG, "processEvent: " + eventName);
        _instance.pProcessEvent(eventName, eventArgs, sender);
    }

    private void pAttachListener(String eventName, ICppEventListener listener) {
        // Only the first listener for a name creates its set and notifies the proxy; a repeated
        // listener is absorbed by the HashSet.
        if(!mListeners.containsKey(eventName)) {
            mListeners.put(eventName, new HashSet<ICppEventListener>());
            if(mProxy != null) {
                mProxy.attachListener(eventName);
            }
        }
        mListeners.get(eventName).add(listener);
    }

    private void pDetachListener(ICppEventListener listener) {
        Set<String> emptyEvents = new HashSet<>();
        // Removes the listener from every event, gathering emptied names and removing them after
        // the loop so the map is not changed while iterated.
        for(Map.Entry<String, Set<ICppEventListener>> entry : mListeners.entrySet()) {
            if(entry.getValue().contains(listener)) {
                entry.getValue().remove(listener);
            }
            if(entry.getValue().isEmpty()) {
                emptyEvents.add(entry.getKey());
            }
        }
        for(String eventName : emptyEvents) {
            mListeners.remove(eventName);
            if(mProxy != null) {
                mProxy.detachListener(eventName);
            }
        }
    }

    private void pSetProxy(ICppEventProxy proxy) {
        mProxy = proxy;

    }

    private void pProcessEvent(String eventName, Object eventArgs, Object sender) {
        if(mListeners.containsKey(eventName)) {
            for(ICppEventListener l : mListeners.get(eventName)) {
                l.processEvent(eventName, eventArgs);
            }
        }

        // Compares the sender by identity, so an event the proxy delivers reaches local listeners
        // but is not sent back to it.
        if(sender != mProxy && mProxy != null) {
            mProxy.proxyEvent(eventName, eventArgs);
        }
    }
}
