package app.tournament;

import javax.microedition.lcdui.Graphics;

/**
 * Draws and measures text; texts are looked up with Strings.get, so _keys show translated.
 */
public abstract class Painter {
    /** Draws at x/y by the lcdui anchor; 0 means top-left. */
    public abstract void drawString(Graphics g, int x, int y, int anchor, String text);

    public abstract int stringWidth(String text);

    public abstract int getHeight();

    public final int getLineHeight() {
        return getHeight() + 2;
    }

    public final int getSize() {
        return getHeight();
    }
}
