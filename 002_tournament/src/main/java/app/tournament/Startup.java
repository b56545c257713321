package app.tournament;

/**
 * The client's first steps after loading: connecting and logging in, then the menus.
 */
final class Startup {
    /** Shows that the client connects. */
    static void init() {
        ScreenRegistry.showProgress("_connecting", null);
    }

    /** Logs in, then opens the menus. */
    static void start() {
        UserSession.login(new Runnable() {
            public void run() {
                ScreenRegistry.pop();
                if (!UserSession.isLoggedIn()) {
                    ScreenRegistry.showMessage("_err", "_noconnection", null);
                }
                Menus.open();
            }
        });
    }
}
