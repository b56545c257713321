package app.tournament;

import javax.microedition.lcdui.Graphics;

/**
 * Tests on what is drawn.
 */
public final class UIUtils {
    /** Whether the area meets the clip, i.e. whether drawing it shows. */
    public static boolean isVisible(Graphics g, Rect area) {
        return GraphicsUtil.intersects(g, area);
    }
}
