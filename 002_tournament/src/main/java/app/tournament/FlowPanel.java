package app.tournament;

/**
 * A panel laying its children side by side.
 */
public class FlowPanel extends Panel {
    public FlowPanel() {
        vertical = false;
    }
}
