/*
 * Checks which LoadTask TimedLoader.TimedLoaderFactory submits to a Target for memory and disk
 * requests. The Target records each submission as "memory" or "disk" followed by the task's
 * string.
 */
package com.belneria.hierarchy.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belneria.hierarchy.data.DataSource;
import com.belneria.hierarchy.request.DataRequest;
import com.belneria.hierarchy.request.DiskRequest;
import com.belneria.hierarchy.request.MemoryRequest;
import com.belneria.hierarchy.task.LoadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimedLoaderTest {
    private final List<String> submitted = new ArrayList<>();
    /**
     * Every task built from this target carries "avatar" as its source, so the expected tasks use
     * it too.
     */
    private final Target target = new Target() {
        @Override
        public Object getSource() {
            return "avatar";
        }

        @Override
        public void submitMemory(LoadTask task) {
            submitted.add("memory " + task);
        }

        @Override
        public void submitDisk(LoadTask task) {
            submitted.add("disk " + task);
        }
    };

    @Test
    public void memoryRequestFromNetworkGetsTimedTask() {
        MemoryRequest request = new MemoryRequest("k1", new DataRequest.Config(3), false, DataSource.NETWORK);
        Strategy strategy = new TimedLoader.TimedLoaderFactory().create(target, request);
        strategy.execute();

        assertTrue(strategy instanceof TimedLoader);
        // Tasks are compared through their strings. The default factory turns a network memory
        // request into a TimedLoader, whose task holds 100 and true where the other tests get 0
        // and false.
        assertEquals(List.of("memory " + new LoadTask("avatar", "k1", 3, 100, true, false)), submitted);
    }

    @Test
    public void memoryCacheAndDiskRequestsGoThroughDefaultAtOnce() {
        // Even a factory built with 250 and true gives a memory-cache request and a disk request
        // tasks with 0. Each task carries over its request's Config value.
        TimedLoader.TimedLoaderFactory factory = new TimedLoader.TimedLoaderFactory(250, true);
        factory.create(target, new MemoryRequest("k2", new DataRequest.Config(1), true, DataSource.MEMORY_CACHE)).execute();
        factory.create(target, new DiskRequest("k3", new DataRequest.Config(2))).execute();

        assertEquals(List.of("memory " + new LoadTask("avatar", "k2", 1, 0, false, false),
                "disk " + new LoadTask("avatar", "k3", 2, 0, true, false)), submitted);
    }
}
