package app.tournament;

/**
 * Makes the fields of input forms.
 */
public final class FormFactory {

    /** Adds to container a label and under it a text field named by it, holding text. */
    public static GameSession addTextField(FrameContainer container, String label, String text) {
        Label caption = new TextLabel(label);
        GameSession field = new GameSession();
        field.label = caption;
        field.setText(text);
        container.append(caption).append(field);
        return field;
    }
}
