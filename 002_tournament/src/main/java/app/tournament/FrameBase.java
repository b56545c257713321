package app.tournament;

/**
 * A container whose children stand gap pixels apart.
 */
public class FrameBase extends FrameContainer {
    protected void init(int gap) {
        this.gap = gap;
    }
}
