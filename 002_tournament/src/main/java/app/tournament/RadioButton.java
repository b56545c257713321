/*
 * Draws one text choice: icon row 1 when checked and row 0 otherwise, an accent outline when
 * checked, and the text moved right past the icon. activate fires event 1 with the button itself.
 */
package app.tournament;

import javax.microedition.lcdui.Graphics;

/**
 * One choice of a radio panel: a check box that shows an icon, and that pressing sets.
 */
public class RadioButton extends ActionDialog {
    private TileSet icon;

    public RadioButton(String text) {
        super(text);
        alignment = 3;
    }

    public void setIcon(TileSet icon) {
        this.icon = icon;
    }

    public void setSize(int size) {
        minWidth = size;
    }

    public void setColor(int color) {
        textColor = color;
    }

    boolean activate() {
        fire(1, this);
        return true;
    }

    /**
     * The icon's width plus a 2-pixel gap, or 0 without an icon; paint uses it both to shift the
     * text and to narrow its width.
     */
    int markWidth() {
        return icon == null ? 0 : icon.getWidth() + 2;
    }

    public void paint(Graphics g) {
        if (shouldPaint(g)) {
            paintFrame(g);
            int x = bounds.getX() + padX + marginLeft;
            int y = bounds.getY() + padY + marginTop;
            if (icon != null) {
                icon.setRow(checked ? 1 : 0);
                icon.draw(g, x, y);
            }
            if (checked) {
                g.setColor(Resources.ACCENT_COLOR);
                // drawRect covers width + 1 columns, so width - 3 from an offset of 1 keeps the
                // outline one pixel inside every edge.
                g.drawRect(bounds.getX() + 1, bounds.getY() + 1, bounds.width - 3, bounds.height - 3);
            }
            paintText(g, x + markWidth(), y, bounds.width - getHorizontalInset() - markWidth());
        }
    }
}
