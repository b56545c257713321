/*
 * Handles two event codes from the frame system, after first passing every event to the parent
 * handler. Code 7 sends any non-empty session text to FeatureFlags.handle and then sets state 1
 * whether or not text was sent. Code 8 sets state 0, and every other code changes nothing here.
 */
package app.tournament;

/**
 * Handler of commands 7 and 8; command 7 passes the session text on when there is any
 */
final class MoveEventHandler extends ActionHandler {
    private final GameSession game;

    MoveEventHandler(int target, int item, String command, GameSession state) {
        super(target, item, command);
        this.game = state;
    }

    @Override
    protected final void onTick(int delay) { }

    @Override
    public final void onEvent(int eventType, Frame src, Frame dst) {
        super.onEvent(eventType, src, dst);
        switch (eventType) {
            case 7:
                String eval = game.getText();
                // An empty text is not passed on, but setState(1) below still runs.
                if (eval.length() > 0) {
                    FeatureFlags.handle(eval);
                }
                setState(1);
                
                break;
            // Case 8 falls into the empty default, so nothing runs after setState(0).
            case 8:
                setState(0);
            default:
        }
    }
}
