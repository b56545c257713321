package app.tournament;

import java.util.Vector;

/**
 * Requests waiting their turn, oldest first.
 */
public final class RequestQueue {

    private final Vector items = new Vector();

    public void add(Object item) {
        items.addElement(item);
    }

    /** The oldest request, left in the queue; null when it is empty. */
    public Object peek() {
        return items.isEmpty() ? null : items.firstElement();
    }

    public void remove(Object item) {
        items.removeElement(item);
    }

    public int size() {
        return items.size();
    }
}
