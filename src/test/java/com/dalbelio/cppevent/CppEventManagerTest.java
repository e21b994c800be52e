package com.dalbelio.cppevent;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import engine.Engine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CppEventManagerTest {

    private final List<String> got = new ArrayList<>();

    private ICppEventListener listener(String name) {
        return (event, args) -> got.add(name + ":" + event + "=" + args);
    }

    // what the engine received about this test's events (other modules may send theirs meanwhile)
    private static List<String> engine() {
        List<String> calls = new ArrayList<>();
        for (String call : Engine.calls())
            if (call.contains("(bus_"))
                calls.add(call);
        return calls;
    }

    @Test
    public void listenersGetTheirEventsAndTheEngineLearnsOfFirstAttachAndLastDetach() {
        Engine.start();
        Engine.clear();
        ICppEventListener a = listener("a"), b = listener("b");
        CppEventManager.attachListener("bus_one", a);
        CppEventManager.attachListener("bus_one", b);
        CppEventManager.attachListener("bus_two", a);
        // The engine is told only on the first listener for a name. b joining bus_one adds no
        // call.
        assertEquals(asList("attachListener(bus_one)", "attachListener(bus_two)"), engine());

        CppEventManager.processEvent("bus_one", 1, this);
        assertEquals(2, got.size());
        got.clear();
        // Detaching removes the listener from every name. The engine hears only of bus_two, where
        // a was the last listener.
        CppEventManager.detachListener(a);
        CppEventManager.processEvent("bus_one", 2, this);
        CppEventManager.processEvent("bus_two", 3, this);
        assertEquals(asList("b:bus_one=2"), got);
        // Events are forwarded to the engine even when no Java listener is left, as with bus_two
        // and 3.
        assertEquals(asList("attachListener(bus_one)", "attachListener(bus_two)", "event(bus_one, 1)",
                "detachListener(bus_two)", "event(bus_one, 2)", "event(bus_two, 3)"), engine());

        CppEventManager.detachListener(b);
        // Index 6 is the seventh call: b was the last listener on bus_one.
        assertEquals("detachListener(bus_one)", engine().get(6));
    }

    @Test
    public void theEngineGetsNoEchoOfItsOwnEvents() {
        Engine.start();
        Engine.clear();
        ICppEventListener a = listener("a");
        CppEventManager.attachListener("bus_echo", a);
        // The engine's own proxy stands as the sender of the event.
        Object engineProxy = ReflectionHelpers.getStaticField(Engine.class, "PROXY");
        CppEventManager.processEvent("bus_echo", "from engine", engineProxy);
        CppEventManager.detachListener(a);

        assertEquals(asList("a:bus_echo=from engine"), got);
        // The listener still gets the event, but nothing is echoed back to the engine.
        assertEquals(asList("attachListener(bus_echo)", "detachListener(bus_echo)"), engine());
    }
}
