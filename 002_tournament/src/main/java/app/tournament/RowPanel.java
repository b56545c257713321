package app.tournament;

/**
 * A row of components gap pixels apart.
 */
public class RowPanel extends FrameContainer {
    public RowPanel(int gap) {
        this.gap = gap;
        vertical = false;
    }
}
