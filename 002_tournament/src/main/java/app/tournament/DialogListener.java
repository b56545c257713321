package app.tournament;

/**
 * Told of a lobby request keyed by a class: it went out, or it failed (timeout when no reply came
 * in time).
 */
public interface DialogListener {
    void onAccept(Class request);

    void onReject(Class request, boolean timeout);
}
