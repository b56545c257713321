package app.tournament;

/**
 * A component that only takes room: setSpacer gives its height.
 */
public class FramePanel extends Frame {
    public void setSpacer(int size) {
        minHeight = size;
    }

    protected int getContentWidth() {
        return 0;
    }

    protected void measure(int width, int height) {
        setSize(resolveSize(getContentWidth() + getHorizontalInset(), width), minHeight + getVerticalInset());
    }
}
