package app.tournament;

/**
 * Told when a component it listens to gains or loses the focus, or is pressed.
 */
public interface FocusHandler {
    void focusGained(Frame frame);

    void focusLost(Frame frame);

    void itemPressed(Frame frame);
}
