/*
 * A Button that is drawn and behaves as a check box: a square mark sits left of the text and is
 * filled when checked. activate toggles the box if it is enabled. setChecked fires event 9 only on
 * a real change, so setting the same value again is silent. When checkable is false, the button
 * falls back to Button's own activation and draws no box.
 */
package app.tournament;

import javax.microedition.lcdui.Graphics;

/**
 * A check box: pressing it toggles it, and each change sends event 9 with it as subject.
 */
public class ActionDialog extends Button implements GameCanvasBridge {
    public boolean checkable = true;
    public boolean checked;

    public ActionDialog(String text) {
        super(text);
        alignment = 2;
        border = false;
    }

    public void setCommand(int command) {
        setId(command);
    }

    public void setChecked(boolean checked) {
        // Thanks to this guard, calling setChecked(true) twice fires event 9 only once.
        if (this.checked != checked) {
            this.checked = checked;
            fire(9, this);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void toggle() {
        setChecked(!checked);
    }

    boolean activate() {
        if (!checkable) {
            return super.activate();
        }
        if (enabled) {
            toggle();
        }
        // A disabled box neither toggles nor reports the press as handled.
        return enabled;
    }

    /** Room left of the text for the box. */
    int markWidth() {
        // Example: a font 12 pixels high reserves 14 pixels for the box.
        return checkable ? font().getHeight() + 2 : 0;
    }

    protected void measure(int width, int height) {
        // The text is measured in the width left after the box, and the box width is then added
        // back to the result.
        super.measure(width - markWidth(), height);
        bounds.width += markWidth();
    }

    public void paint(Graphics g) {
        if (shouldPaint(g)) {
            paintFrame(g);
            int x = bounds.getX() + padX + marginLeft;
            int y = bounds.getY() + padY + marginTop;
            if (checkable) {
                // Worked numbers: with font height 12 the outline is 8 pixels, starting 2 pixels
                // in, and the fill is 5 pixels, starting 4 pixels in.
                int s = font().getHeight() - 4;
                g.setColor(textColor);
                g.drawRect(x + 2, y + 2, s, s);
                if (checked) {
                    g.fillRect(x + 4, y + 4, s - 3, s - 3);
                }
            }
            paintText(g, x + markWidth(), y, bounds.width - getHorizontalInset() - markWidth());
        }
    }
}
