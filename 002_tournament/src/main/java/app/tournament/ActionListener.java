package app.tournament;

/**
 * Told of an action on a component, e.g. a message window closing.
 */
public interface ActionListener {
    void onAction(int type, Frame source, Frame target);
}
