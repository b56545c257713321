/*
 * A pop-up window placed inside the pop-up margins; the question form fills it with a message and
 * one button per answer, and then closes with the id of the button that was pressed.
 */
package app.tournament;

/**
 * A window in front of another: a question or a message with its buttons.
 */
public class Dialog extends ActionHandler {
    public Dialog(int width, int height, String title) {
        super(width, height, title);
        setBounds(Constants.popupMarginX, Constants.popupMarginTop, Constants.popupMarginX, Constants.popupMarginBottom);
    }

    /**
     * Each label becomes a button whose id is the value at the same index, so values must be at
     * least as long as labels.
     */
    Dialog(String title, String text, String[] labels, int[] values, int ok, int cancel, int softKeys) {
        this(0, 0, title);
        FrameContainer box = new FrameContainer();
        box.add(new MultilineLabel(text));
        for (int i = 0; i < labels.length; i++) {
            Button b = new Button(labels[i]);
            b.setId(values[i]);
            box.add(b);
        }
        okResult = ok;
        cancelResult = cancel;
        answers = true;
        initScreen(box, title, -1, softKeys, true);
    }

    /** A button closes the dialog with its value. */
    public void onEvent(int type, Event source, Event target) {
        super.onEvent(type, source, target);
        // Only the question form sets answers, so a dialog built with the public constructor does
        // not close here; an event of type 1 with a target passes the target's id to close.
        if (answers && type == 1 && target != null) {
            close(target.getId());
        }
    }

    protected boolean isOverlay() {
        return true;
    }
}
