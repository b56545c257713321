/*
 * Connects the MIDP display to the window stack. init makes a Canvas current and starts a thread
 * that, every tickMs, advances ScreenRegistry by the real elapsed time and repaints. Painting,
 * ticks, key and tap dispatch and the text box's commands each run under ClientLock's lock, so
 * window state is touched by one of them at a time. Key codes are mapped before they reach the
 * front ActionHandler. Text editing leaves the canvas for a native TextBox and comes back when
 * either command is chosen.
 */
package app.tournament;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * Owns the display: the canvas the windows paint on, the tick thread, and the keys and taps that
 * go to the front window.
 */
public final class Renderer {
    private static Display display;
    private static Surface surface;
    /**
     * Sizes reported until init has built the surface; init replaces them only when both given
     * values are above 0.
     */
    private static int defaultWidth = 240;
    private static int defaultHeight = 320;

    /**
     * Takes the display: fontIndex is the windows' font in boot.irf, flags bit 0 asks for the
     * full screen, and the windows tick every tickMs milliseconds.
     */
    public static void init(Display display, int width, int height, DataInputStream boot, int fontIndex, int flags, int tickMs) {
        Renderer.display = display;
        if (width > 0 && height > 0) {
            defaultWidth = width;
            defaultHeight = height;
        }
        BitmapFont.setDefault(ResourceLoader.getFont(fontIndex));
        surface = new Surface(tickMs);
        surface.setFullScreenMode((flags & 1) != 0);
        display.setCurrent(surface);
        // The tick loop runs until interrupted, so it starts here once, after the canvas is
        // current.
        new Thread(surface, "ticks").start();
    }

    public static int getWidth() {
        return surface == null ? defaultWidth : surface.getWidth();
    }

    public static int getHeight() {
        return surface == null ? defaultHeight : surface.getHeight();
    }

    /** Whether the screen takes taps. */
    public static boolean hasPointerEvents() {
        return surface != null && surface.hasPointerEvents();
    }

    public static void repaint() {
        if (surface != null) {
            surface.repaint();
        }
    }

    /** Edits a text field in the device's own text box; OK stores the text and sends event 13. */
    static void editText(final TextField field) {
        // Input mode 2 opens a digits-only box; the box takes at most 256 characters.
        final TextBox box = new TextBox(Strings.get(field.title()), field.getText(), 256,
                field.inputMode == 2 ? javax.microedition.lcdui.TextField.NUMERIC : javax.microedition.lcdui.TextField.ANY);
        final Command ok = new Command(Strings.get("_ok"), Command.OK, 1);
        box.addCommand(ok);
        box.addCommand(new Command(Strings.get("_cancel"), Command.BACK, 2));
        // Set while the native box is open; the command listener clears it after OK or cancel.
        field.box = box;
        box.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                synchronized (ClientLock.getLock()) {
                    if (c == ok) {
                        field.commit();
                    }
                    field.box = null;
                }
                // Back to the canvas outside the lock, once the field has been updated.
                display.setCurrent(surface);
            }
        });
        display.setCurrent(box);
    }

    private static final class Surface extends Canvas implements Runnable {
        private final int tickMs;

        Surface(int tickMs) {
            this.tickMs = tickMs;
        }

        public void run() {
            long last = System.currentTimeMillis();
            while (true) {
                try {
                    Thread.sleep(tickMs);
                } catch (InterruptedException e) {
                    return;
                }
                long now = System.currentTimeMillis();
                synchronized (ClientLock.getLock()) {
                    try {
                        // Passes the measured time rather than tickMs, since sleep and the locked
                        // tick add delay; e.g. with tickMs 50 and a tick taking 20 ms, each call
                        // gets about 70.
                        ScreenRegistry.tick((int) (now - last));
                    } catch (RuntimeException e) {
                        // A failing window is logged and skipped so the loop keeps ticking.
                        e.printStackTrace();
                    }
                }
                last = now;
                repaint();
            }
        }

        protected void paint(Graphics g) {
            synchronized (ClientLock.getLock()) {
                g.setColor(0);
                // Cleared to black first so parts no window paints show no stale pixels.
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    ScreenRegistry.paint(g);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        /** Digits, * and # as they are; the soft keys as events 7 and 8; the rest as game actions. */
        private int map(int keyCode) {
            // Character codes of '0' to '9', '*' and '#' pass unchanged so windows see them as
            // characters.
            if ((keyCode >= 48 && keyCode <= 57) || keyCode == 42 || keyCode == 35) {
                return keyCode;
            }
            // Kept raw so keyPressed can tell the two soft keys apart.
            if (keyCode == -6 || keyCode == -7) {
                return keyCode;
            }
            try {
                return getGameAction(keyCode);
            } catch (IllegalArgumentException e) {
                // getGameAction rejects a code that is not a key; 0 then means no key, which
                // keyPressed ignores.
                return 0;
            }
        }

        protected void keyPressed(int keyCode) {
            int key = map(keyCode);
            synchronized (ClientLock.getLock()) {
                ActionHandler top = (ActionHandler) ScreenRegistry.current();
                if (top != null) {
                    if (key == -6 || key == -7) {
                        top.softKey(key == -6 ? 7 : 8);
                    } else if (key != 0) {
                        top.dispatchKey(key);
                    }
                }
            }
            repaint();
        }

        protected void keyReleased(int keyCode) {
            synchronized (ClientLock.getLock()) {
                ActionHandler top = (ActionHandler) ScreenRegistry.current();
                if (top != null) {
                    // Unlike presses, releases and repeats are forwarded even when mapped to 0.
                    top.onKeyReleased(map(keyCode));
                }
            }
            repaint();
        }

        protected void keyRepeated(int keyCode) {
            synchronized (ClientLock.getLock()) {
                ActionHandler top = (ActionHandler) ScreenRegistry.current();
                if (top != null) {
                    top.onKeyRepeat(map(keyCode));
                }
            }
        }

        protected void pointerPressed(int x, int y) {
            synchronized (ClientLock.getLock()) {
                ActionHandler top = (ActionHandler) ScreenRegistry.current();
                if (top != null) {
                    // Tap coordinates go on unchanged, in canvas pixels.
                    top.pointerPressed(x, y);
                }
            }
            repaint();
        }
    }
}
