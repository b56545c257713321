package app.tournament;

/**
 * Window 361: shown while the server is asked for a table; back leaves it.
 */
public final class WaitingScreen extends BaseWindow {
    public WaitingScreen() {
        initScreen(new MultilineLabel("_wait"), "", Network.WAIT_SCREEN, -14, false);
    }

    public void onEvent(int type, Event source, Event target) {
        super.onEvent(type, source, target);
        if (type == 8) {
            close(0);
        }
    }
}
