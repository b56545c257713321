package app.tournament;

/**
 * Receives component events: the type, the component that sent it and its subject.
 */
public interface EventHandler {
    void onEvent(int type, Event source, Event target);
}
