package app.tournament;

import java.util.Vector;

/**
 * The one monitor shared by painting, ticks and network callbacks; the focus of the windows; the
 * screen's size.
 */
public final class ClientLock {
    private static final Object LOCK = new Object();
    /** The component to focus once it is on a window. */
    private static Event pendingFocus;
    /** Whether figures are hidden, as in a restricted client. */
    static boolean restricted;

    public static Object getLock() {
        return LOCK;
    }

    /** After a language change: the windows are laid out again with the new texts. */
    public static void release() {
        Renderer.repaint();
    }

    public static int getWidth() {
        return Renderer.getWidth();
    }

    public static int getHeight() {
        return Renderer.getHeight();
    }

    public static int getPopupWidth() {
        return getWidth() * 4 / 5;
    }

    public static int getDiagonal() {
        return Geometry.sqrt(Geometry.square(getWidth()) + Geometry.square(getHeight()));
    }

    public static boolean isRestricted() {
        return restricted;
    }

    public static void repaint(Rect area, int dx, int dy) {
        Renderer.repaint();
    }

    /** Focuses a component of a window; one that is on no window yet is focused when it gets there. */
    public static void focus(Event e) {
        ActionHandler screen = e == null ? null : e.getScreen();
        if (screen == null) {
            pendingFocus = e;
            return;
        }
        Frame old = screen.selection.item;
        if (old == e) {
            return;
        }
        if (old != null) {
            old.setState(Event.FOCUSED, false);
            if (old.listener instanceof FocusHandler) {
                ((FocusHandler) old.listener).focusLost(old);
            }
        }
        screen.selection.item = (Frame) e;
        e.setState(Event.FOCUSED, true);
        if (e.listener instanceof FocusHandler) {
            ((FocusHandler) e.listener).focusGained((Frame) e);
        }
        Renderer.repaint();
    }

    /** Takes the focus off e, or off the component in e that has it. */
    public static void unfocus(Event e) {
        if (pendingFocus == e) {
            pendingFocus = null;
        }
        ActionHandler screen = e.getScreen();
        if (screen != null && screen.selection.item != null && isAncestor(e, screen.selection.item)) {
            screen.selection.item.setState(Event.FOCUSED, false);
            screen.selection.item = null;
        }
    }

    /** A window coming to the front: the pending focus if it is there, else its first focusable component. */
    static void takeFocus(ActionHandler screen) {
        if (pendingFocus != null && pendingFocus.getScreen() == screen) {
            Event e = pendingFocus;
            pendingFocus = null;
            focus(e);
        } else if (screen.selection.item == null || screen.selection.item.getScreen() != screen) {
            screen.selection.item = null;
            Vector all = focusables(screen);
            if (!all.isEmpty()) {
                focus((Event) all.elementAt(0));
            }
        }
    }

    public static Frame focusedItem(ActionHandler screen) {
        return screen.selection.item;
    }

    /** The focused component if it is root or inside it, else null. */
    public static Frame getFocusedFrame(Event root) {
        ActionHandler screen = root.getScreen();
        Frame f = screen == null ? null : screen.selection.item;
        return f != null && isAncestor(root, f) ? f : null;
    }

    /** The front window. */
    public static Event getFocusRoot() {
        return (Event) ScreenRegistry.current();
    }

    /** Whether a is b or holds it. */
    public static boolean isAncestor(Event a, Event b) {
        for (Event e = b; e != null; e = e.parent) {
            if (e == a) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFocusable(Event e) {
        return e.focusable && e.enabled;
    }

    /** Whether e is on the front window and shown. */
    public static boolean isShowing(Event e) {
        ActionHandler screen = e.getScreen();
        return screen != null && ScreenRegistry.isShowing(screen) && e.hasState(Event.VISIBLE);
    }

    private static Vector focusables(Event root) {
        Vector out = new Vector();
        collect(root, out);
        return out;
    }

    private static void collect(Event e, Vector out) {
        if (!(e instanceof ActionHandler) && isFocusable(e)) {
            out.addElement(e);
        }
        if (e instanceof FrameContainer) {
            FrameContainer c = (FrameContainer) e;
            for (int i = 0; i < c.getChildCount(); i++) {
                collect(c.getChild(i), out);
            }
        }
    }

    private static void move(ActionHandler screen, int step) {
        if (screen == null) {
            return;
        }
        Vector all = focusables(screen);
        if (all.isEmpty()) {
            return;
        }
        int i = all.indexOf(screen.selection.item) + step;
        if (i >= 0 && i < all.size()) {
            focus((Event) all.elementAt(i));
        } else if (screen.selection.item == null) {
            focus((Event) all.elementAt(0));
        }
    }

    /** The focusable component before the focused one on root's window. */
    public static void previousFocus(Event root) {
        move(root.getScreen(), -1);
    }

    /** The focusable component after the focused one on the front window. */
    public static void nextFocus() {
        move((ActionHandler) ScreenRegistry.current(), 1);
    }

    /** Into the focused component: its first focusable part. */
    public static void enterChild() {
        Event root = getFocusRoot();
        Frame f = root == null ? null : ((ActionHandler) root).selection.item;
        if (f != null) {
            Vector inner = new Vector();
            if (f instanceof FrameContainer) {
                FrameContainer c = (FrameContainer) f;
                for (int i = 0; i < c.getChildCount(); i++) {
                    collect(c.getChild(i), inner);
                }
            }
            if (!inner.isEmpty()) {
                focus((Event) inner.elementAt(0));
            }
        }
    }

    /** Out of a component of root: the focus goes to root if it takes it. */
    public static void exitChild(Event root) {
        if (isFocusable(root)) {
            focus(root);
        }
    }

    /** The focus as a text, for the log. */
    public static String describe() {
        Event root = getFocusRoot();
        return "screen=" + root + " focus=" + (root == null ? null : ((ActionHandler) root).selection.item);
    }
}
