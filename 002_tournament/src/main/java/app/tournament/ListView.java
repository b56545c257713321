/*
 * Shows a list model's kept items as rows; the constructor registers itself as the model's view,
 * so ListModel.refresh rebuilds the rows after each add, remove, clear or filter.
 */
package app.tournament;

/**
 * Shows the rows of a list model one under another.
 */
public class ListView extends FrameContainer {
    private final ListModel model;
    private boolean selectable;
    public int scrollStep;

    public ListView(ListModel model) {
        this.model = model;
        model.view = this;
        rebuild();
    }

    /** Rows can be focused and chosen. */
    public void enableSelection() {
        selectable = true;
        rebuild();
    }

    void rebuild() {
        // The focused row is remembered before clearing and refocused only if it is again a child.
        Frame focused = ClientLock.getFocusedFrame(this);
        clearChildren();
        for (int i = 0; i < model.items.size(); i++) {
            Frame row = model.getView(i);
            if (selectable) {
                row.setFocusable(true);
            }
            if (row.parent instanceof FrameContainer) {
                ((FrameContainer) row.parent).removeChild(row);
            }
            addChild(row);
        }
        if (focused != null && containsChild(focused)) {
            ClientLock.focus(focused);
        }
    }
}
