package app.tournament;

/**
 * One component made focusable as a whole.
 */
public class FrameWrapper extends FrameContainer {
    public FrameWrapper(Event child) {
        add(child);
        focusable = true;
    }

    boolean activate() {
        return getChildCount() > 0 && getChild(0).activate();
    }
}
