package app.tournament;

/**
 * A text field of a form.
 */
public class GameSession extends TextField {
}
