package app.tournament;

/**
 * An action a screen performs.
 */
public interface ScreenAction {
    void perform();
}
