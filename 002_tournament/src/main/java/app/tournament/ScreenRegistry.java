package app.tournament;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The stack of windows on the screen, the top one in front, and the windows made by id through
 * the game module.
 */
public final class ScreenRegistry {
    public static int defaultTransition = 16;
    /** The game module that makes screens and menus. */
    static PopupScreen module;
    private static final Vector stack = new Vector();
    private static final Hashtable created = new Hashtable();

    /** Makes the window with this id through the game module; null when it has none. */
    public static ActionHandler create(int id) {
        return create(id, id);
    }

    /** Makes window id and keeps it under windowId. */
    public static ActionHandler create(int id, int windowId) {
        ActionHandler s = module == null ? null : module.createScreen(id);
        if (s != null) {
            if (s.getId() < 0) {
                s.setId(windowId);
            }
            created.put(new Integer(windowId), s);
        }
        return s;
    }

    /** The window with this id on the stack or made before, or null. */
    public static ActionHandler find(int id) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActionHandler s = (ActionHandler) stack.elementAt(i);
            if (s.getId() == id) {
                return s;
            }
        }
        return (ActionHandler) created.get(new Integer(id));
    }

    /** The top window, or null. */
    public static Object current() {
        return stack.isEmpty() ? null : stack.lastElement();
    }

    /** The window that hears when s closes. */
    public static void setParent(ActionHandler s, ActionHandler parent) {
        if (s != null) {
            s.parentWindow = parent;
        }
    }

    /** Brings s to the top of the stack; the window under it comes back when s closes. */
    public static void show(ActionHandler s, boolean push, int transition, boolean animate) {
        if (s == null) {
            return;
        }
        ActionHandler top = (ActionHandler) current();
        if (top == s) {
            return;
        }
        stack.removeElement(s);
        if (top != null && top.shown && !s.isOverlay()) {
            top.setShown(false);
        }
        stack.addElement(s);
        ClientLock.takeFocus(s);
        s.setShown(true);
        Renderer.repaint();
    }

    /** Shows the window with this id, made if need be. */
    public static void show(int id, boolean push) {
        ActionHandler s = find(id);
        show(s != null ? s : create(id), push, defaultTransition, true);
    }

    public static boolean isShowing(ActionHandler s) {
        return s != null && s == current();
    }

    /** Takes s off the stack; the window under it shows again. */
    public static void close(ActionHandler s, boolean animate) {
        if (s == null || !stack.contains(s)) {
            return;
        }
        boolean wasTop = s == current();
        stack.removeElement(s);
        created.remove(new Integer(s.getId()));
        if (s.shown) {
            s.setShown(false);
        }
        ActionHandler top = (ActionHandler) current();
        if (wasTop && top != null) {
            ClientLock.takeFocus(top);
            if (!top.shown) {
                top.setShown(true);
            }
        }
        Renderer.repaint();
    }

    public static void close(int id, boolean animate) {
        close(find(id), animate);
    }

    public static void pop() {
        close((ActionHandler) current(), true);
    }

    /** Sends an event to the top window. */
    public static void dispatch(int event, Frame target) {
        ActionHandler top = (ActionHandler) current();
        if (top != null) {
            top.onEvent(event, (Event) null, (Event) target);
        }
    }

    /** A message with one way out; the listener hears event 2. */
    public static void showMessage(String title, String text, ActionListener listener) {
        show(title, text, new String[0], new int[0], listener, 1, 1, -14, 0);
    }

    public static void showError(String text, DialogListener listener) {
        showMessage("_err", text, null);
    }

    /** The busy indicator with a text, as window 1 over the current one. */
    public static void showProgress(String text, Object owner) {
        ListScreen s = new ListScreen(text, false, 0);
        show(s, true, defaultTransition, false);
    }

    /**
     * A question: the text, a button per label that closes with its value, the soft keys that
     * close with ok and cancel; the listener (EventHandler, ActionListener or DialogCallback)
     * hears the answer.
     */
    public static void show(String title, String text, String[] labels, int[] values, Object listener,
            int ok, int cancel, int softKeys, int style) {
        Dialog d = new Dialog(title, text, labels, values, ok, cancel, softKeys);
        if (listener instanceof EventHandler) {
            d.listener = (EventHandler) listener;
        } else {
            d.callback = listener;
        }
        show(d, true, defaultTransition, true);
    }

    /** The same question shown as window id. */
    public static void show(String title, String text, String[] labels, int[] values, EventHandler listener,
            boolean closable, int ok, int cancel, int softKeys, int style, int id) {
        show(title, text, labels, values, listener, ok, cancel, softKeys, style);
        ((ActionHandler) current()).setId(id);
    }

    /** Paints the top window and, while it is an overlay, the ones under it. */
    static void paint(Graphics g) {
        int first = stack.size() - 1;
        while (first > 0 && ((ActionHandler) stack.elementAt(first)).isOverlay()) {
            first--;
        }
        for (int i = Math.max(0, first); i < stack.size(); i++) {
            ((ActionHandler) stack.elementAt(i)).paint(g);
        }
    }

    static void tick(int dt) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i < stack.size()) {
                ((ActionHandler) stack.elementAt(i)).tick(dt);
            }
        }
    }
}
