package app.tournament;

/**
 * A handler of a window's soft keys and rows, whose state names the window it opens.
 */
public abstract class ToggleBase extends ActionHandler {
    /** A picture for the handler's window; none is used by default. */
    public abstract void onSprite(Sprite sp);
}
