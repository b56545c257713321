package app.tournament;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;

/**
 * Tells the player that it is their turn: the device vibrates, or the backlight flashes.
 */
public final class MoveHelper {
    private static Display display;

    /** Takes the display the effects play on; features are the client's feature switches. */
    static void init(Hashtable features) {
        display = Display.getDisplay(Platform.midlet);
    }

    /** Vibrates for count tenths of a second. */
    public static void vibrate(int count) {
        if (display != null) {
            display.vibrate(count * 100);
        }
    }

    /** Flashes the backlight. */
    public static void flashBacklight() {
        if (display != null) {
            display.flashBacklight(500);
        }
    }
}
