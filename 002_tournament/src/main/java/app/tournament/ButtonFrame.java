package app.tournament;

/**
 * A button at the end of a row of a form.
 */
public class ButtonFrame extends Button {
    public ButtonFrame(String text) {
        super(text);
    }
}
