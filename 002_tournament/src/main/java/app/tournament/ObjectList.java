/*
 * Wraps a Vector and hands each call straight to it, so indexing, growth and the exceptions thrown
 * for a bad index are Vector's own.
 */
package app.tournament;

import java.util.Vector;

/**
 * A growable list of objects.
 */
public class ObjectList {
    private final Vector items;

    public ObjectList() {
        items = new Vector();
    }

    public ObjectList(int capacity) {
        items = new Vector(capacity);
    }

    public void add(Object o) {
        items.addElement(o);
    }

    public Object get(int index) {
        return items.elementAt(index);
    }

    /**
     * The value comes before the index, as in Vector.setElementAt; the slot must already exist,
     * since this replaces an element and never appends one.
     */
    public void set(Object o, int index) {
        items.setElementAt(o, index);
    }

    public void remove(int index) {
        items.removeElementAt(index);
    }

    /**
     * Drops only the first element equal to o and returns false when there is none.
     */
    public boolean remove(Object o) {
        return items.removeElement(o);
    }

    public int indexOf(Object o) {
        return items.indexOf(o);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.removeAllElements();
    }

    public void copyInto(Object[] target) {
        items.copyInto(target);
    }
}
