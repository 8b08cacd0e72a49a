/*
 * First-in first-out queue whose methods lock on the queue instance, so threads can share it. The
 * Holder methods delegate to add, poll and isEmpty.
 */
package unnamed;

import java.util.LinkedList;

/**
 * Thread-safe first-in first-out work queue.
 */

public class WorkQueue implements Holder {
    /* linked list of data */
    private LinkedList items;

    private boolean stopped;

    public WorkQueue() {
        items = new LinkedList();
        stopped = false;
    }

    public final synchronized boolean isEmpty() {
        return items.size() == 0;
    }

    public final synchronized void add(Object o) {
        items.add(o);
    }

    /**
     * Returns null when empty instead of waiting; the check and the removal hold one lock, so two
     * callers can't both take the last item.
     */
    public final synchronized Object poll() {
        if (!isEmpty()) {
            return items.removeFirst();
        } else {
            return null;
        }
    }

    public final void setValue(Object value) {
        add(value);
    }

    public final Object getValue() {
        return poll();
    }

    public final boolean hasValue() {
        return !isEmpty();
    }
}
