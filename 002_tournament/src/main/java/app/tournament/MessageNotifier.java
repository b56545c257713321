package app.tournament;

/**
 * A notice that shows over the current window for a few seconds; an important one also flashes
 * the device's light.
 */
public final class MessageNotifier {
    public static void show(String text) {
        show(text, false);
    }

    public static void show(String text, boolean important) {
        ScreenRegistry.show(new GameScreen(0, text, ScreenRegistry.defaultTransition), true, ScreenRegistry.defaultTransition, false);
        if (important) {
            MoveHelper.flashBacklight();
        }
    }
}
