package app.tournament;

/**
 * The panel of a form: a header style and whether it scrolls.
 */
public class JmTransferPanel extends FrameContainer {
    boolean scrollable;

    public void setHeaderStyle(int style) {
        setBackground(style);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
