package app.tournament;

/**
 * The client's first steps after loading: connecting and logging in, the update check, then the
 * menus.
 */
final class Startup {
    /** Shows that the client connects. */
    static void init() {
        ScreenRegistry.showProgress("_connecting", null);
    }

    /** Logs in and checks for an update; the menus open once the check is answered. */
    static void start() {
        UserSession.login(new Runnable() {
            public void run() {
                ScreenRegistry.pop();
                if (UserSession.isLoggedIn()) {
                    UpdateChecker.register(new UpdateListener() {
                        public void applyResult(boolean applyResult) {
                            Menus.open();
                        }
                    });
                } else {
                    Menus.open();
                    ScreenRegistry.showMessage("_err", "_noconnection", null);
                }
            }
        });
    }
}
