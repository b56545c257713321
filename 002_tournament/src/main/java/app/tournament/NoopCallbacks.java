package app.tournament;

/**
 * The callbacks of a lobby request whose caller waits for nothing.
 */
public final class NoopCallbacks implements DialogListener {
    private static final NoopCallbacks instance = new NoopCallbacks();

    public static NoopCallbacks get() {
        return instance;
    }

    public void onAccept(Class request) {
    }

    public void onReject(Class request, boolean timeout) {
    }
}
