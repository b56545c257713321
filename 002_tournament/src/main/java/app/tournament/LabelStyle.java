package app.tournament;

/**
 * The colour and font of a text made by UiFactory.createText.
 */
public final class LabelStyle {
    public int textColor = Resources.TEXT_COLOR;
    public Painter painter = BitmapFont.getDefault();
}
