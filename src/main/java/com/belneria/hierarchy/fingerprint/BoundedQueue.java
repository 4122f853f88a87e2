/*
 * Fixed-capacity queue of 512 that never blocks producers: when full, the oldest item is dropped
 * to make room, and consumers take everything at once with drainAll.
 */
package com.belneria.hierarchy.fingerprint;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class BoundedQueue<T> {
    public final LinkedBlockingQueue<T> queue;
    public final int capacity;

    public BoundedQueue() {
        capacity = 512;
        queue = new LinkedBlockingQueue<>(capacity);
    }

    public ArrayList<T> drainAll() {
        ArrayList<T> items = new ArrayList<>();
        // Locks the same monitor as offerEvicting, so a drain never interleaves with an
        // evict-and-offer.
        synchronized (queue) {
            queue.drainTo(items);
        }
        return items;
    }

    // Drops the oldest item when the queue is full.
    public void offerEvicting(T item) {
        synchronized (queue) {
            if (!queue.offer(item)) {
                queue.remove();
                queue.offer(item);
            }
        }
    }
}
