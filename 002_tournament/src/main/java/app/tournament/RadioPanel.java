package app.tournament;

/**
 * A row of radio buttons; a digit key presses one, shown until it is released.
 */
public class RadioPanel extends Panel {
    public RadioPanel() {
        vertical = false;
    }

    /** Adds a button; a width above 0 is its width in pixels. */
    public void add(Event button, int width, int height, boolean stretch) {
        if (width > 0) {
            button.minWidth = width;
        }
        add(button);
    }

    /** Makes the buttons share the row. */
    public void pack() {
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            getChild(i).minWidth = (ClientLock.getWidth() - getHorizontalInset()) / n;
        }
    }

    public void press() {
        setSelected(true);
    }

    public void release() {
        setSelected(false);
        if (content != null) {
            content.activate();
        }
    }
}
