/*
 * Hands out the most recently released instance, or a new one from the class's no-argument
 * constructor when none is free.
 */
package app.tournament;

import java.util.Vector;

/**
 * Reuses instances of one class instead of allocating them.
 */
public final class ClipPool {
    private final Class type;
    private final Vector free = new Vector();

    public ClipPool(Class type) {
        this.type = type;
    }

    public Object obtain() {
        if (!free.isEmpty()) {
            Object o = free.lastElement();
            free.removeElementAt(free.size() - 1);
            return o;
        }
        try {
            return type.newInstance();
        } catch (Exception e) {
            // A failure to instantiate becomes an unchecked exception carrying only the cause's
            // text.
            throw new RuntimeException(e.toString());
        }
    }

    public void release(Object o) {
        free.addElement(o);
    }
}
