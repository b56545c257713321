package app.tournament;

/**
 * A text that can be pressed: FIRE or a tap sends event 1 with the button as subject.
 */
public class Button extends Label {
    public Button(String text) {
        super(text);
        focusable = true;
        border = true;
        alignment = 3;
    }

    boolean activate() {
        if (enabled) {
            fire(1, this);
        }
        return enabled;
    }
}
