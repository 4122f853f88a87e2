/*
 * One process-wide set of pending flow events, shared through getInstance. Each event is either
 * pending or not, so recording it twice keeps one entry. Every method locks the manager, so calls
 * from several threads do not interleave.
 */
package com.belneria.hierarchy.flow;

import java.util.EnumSet;
import java.util.Set;

/**
 * Which flow events are pending.
 */
public final class FlowStateManager {
    private static final FlowStateManager instance = new FlowStateManager();

    private final Set<FlowEvent> events = EnumSet.noneOf(FlowEvent.class);

    public static FlowStateManager getInstance() {
        return instance;
    }

    public synchronized void record(FlowEvent event) {
        events.add(event);
    }

    public synchronized boolean contains(FlowEvent event) {
        return events.contains(event);
    }

    public synchronized void remove(FlowEvent event) {
        events.remove(event);
    }

    /**
     * Removes the event; true when it was pending.
     */
    public synchronized boolean consume(FlowEvent event) {
        return events.remove(event);
    }
}
