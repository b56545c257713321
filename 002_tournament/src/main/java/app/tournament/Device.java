package app.tournament;

/**
 * What the phone offers beyond MIDP.
 */
public final class Device {
    /** The style of a question window (ScreenRegistry.show). */
    public static final int DIALOG_STYLE = 1;

    /** Whether the phone book can be read: the device has the JSR-75 PIM API. */
    public static boolean hasPim() {
        try {
            Class.forName("javax.microedition.pim.PIM");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
