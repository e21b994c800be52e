/*
 * Stand-in for the native openFrameworks engine (libOFAndroidApp), which is not part of this repository.
 * The Robolectric shadows beside it give the project's native methods a body that records each call
 * (name and arguments) here; the engine's event proxy records each event the Java side sends it.
 * No game logic.
 */
package engine;

import com.dalbelio.cppevent.CppEventManager;
import com.dalbelio.cppevent.ICppEventProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Engine {

    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static final ICppEventProxy PROXY = new ICppEventProxy() {
        @Override
        public void proxyEvent(String eventName, Object eventArgs) {
            record("event", eventName, eventArgs);
        }

        @Override
        public void attachListener(String eventName) {
            record("attachListener", eventName);
        }

        @Override
        public void detachListener(String eventName) {
            record("detachListener", eventName);
        }
    };

    private Engine() {
    }

    static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        CALLS.add(call.append(')').toString());
    }

    /** The engine starts: it hands the Java side its event proxy, as the native init does. */
    public static void start() {
        CppEventManager.setProxy(PROXY);
    }

    public static List<String> calls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    /** The calls of the engine's natives, without the events (ads send theirs from background threads). */
    public static List<String> nativeCalls() {
        List<String> natives = calls();
        natives.removeIf(call -> call.startsWith("event("));
        return natives;
    }

    public static void clear() {
        CALLS.clear();
    }

    /** Waits up to timeoutMillis for a call that starts with prefix (the GL thread runs the engine's calls). */
    public static boolean waitFor(String prefix, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            for (String call : calls()) {
                if (call.startsWith(prefix)) {
                    return true;
                }
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return false;
    }
}
