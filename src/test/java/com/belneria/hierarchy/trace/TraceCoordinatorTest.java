/*
 * Checks TraceCoordinator: events added to its TraceState are logged when its queue is flushed,
 * enabling comes only from a built Config, and coordinators with one tracer name share one
 * counter.
 */
package com.belneria.hierarchy.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belneria.hierarchy.tracer.Tracer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TraceCoordinatorTest {

    @Test
    public void recordedEventsAreReportedOnceInOrder() {
        TraceCoordinator coordinator = new TraceCoordinator(new Tracer("boot"));
        coordinator.getTraceState().getEvents().add("launch");
        coordinator.getTraceState().getEvents().add("login");

        // flush returns how many events it logged. The second flush logs none, so each event is
        // reported only once.
        assertEquals(2, coordinator.getQueue().flush(coordinator.getTraceState()));
        assertEquals(0, coordinator.getQueue().flush(coordinator.getTraceState()));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("boot");
        assertEquals(2, logs.size());
        // Each line is logged with the tracer name as its tag and reads "<name> +<n>ms <event>",
        // where n may be negative.
        assertTrue(logs.get(0).msg, logs.get(0).msg.matches("boot \\+-?\\d+ms launch"));
        assertTrue(logs.get(1).msg.endsWith("ms login"));
    }

    @Test
    public void enabledOnlyWhenConfiguredWithoutTracerLibrary() {
        TraceCoordinator.Config.Builder builder = new TraceCoordinator.Config.Builder();
        builder.setEnabled(true);

        assertFalse(new TraceCoordinator(new Tracer("a")).getEnabled());
        assertTrue(new TraceCoordinator(new Tracer("a"), builder.build()).getEnabled());
    }

    @Test
    public void coordinatorsOfOneTracerNameShareCounter() {
        TraceCoordinator first = new TraceCoordinator(new Tracer("shared"));
        first.getCounter().incrementAndGet();

        // The counter is shared by name across instances, so a tracer name the test has not used
        // yet starts at 0.
        assertSame(first.getCounter(), new TraceCoordinator(new Tracer("shared")).getCounter());
        assertEquals(0, new TraceCoordinator(new Tracer("other")).getCounter().get());
    }
}
