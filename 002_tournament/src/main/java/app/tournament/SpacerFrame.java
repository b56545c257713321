package app.tournament;

import javax.microedition.lcdui.Graphics;

/**
 * Frame that paints nothing and only takes up space.
 */
public final class SpacerFrame extends FramePanel {

    /**
     * Creates new spacer panel.
     */
    public SpacerFrame() {
        setSpacer(4);
    }

    /**
     * Doesn't do anything: no painting for this frame.
     */
    @Override
    public final void paint(Graphics graphics) {
    }

    @Override
    protected final int getContentWidth() {
        // Reports its current width as content width, so the spacer needs no content of its own.
        return bounds.width;
    }

    @Override
    protected final void onRowChanged(int index) {

    }

}
