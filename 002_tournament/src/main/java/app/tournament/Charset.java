package app.tournament;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Glyphs firstChar..lastChar of a bitmap font: the image is a grid of columns x rows cells, one
 * glyph per cell, with each glyph's width in widths.
 */
public final class Charset {
    private final Image image;
    private final int[] widths;
    private final int firstChar;
    private final int lastChar;
    private final int columns;
    final int cellHeight;
    private final int cellWidth;

    public Charset(Image image, int[] widths, int firstChar, int lastChar, int columns, int rows, boolean packed) {
        this.image = image;
        this.widths = widths;
        this.firstChar = firstChar;
        this.lastChar = lastChar;
        this.columns = Math.max(1, columns);
        this.cellWidth = image == null ? 0 : image.getWidth() / this.columns;
        this.cellHeight = image == null ? 0 : image.getHeight() / Math.max(1, rows);
    }

    boolean contains(char c) {
        return image != null && c >= firstChar && c <= lastChar && c - firstChar < widths.length;
    }

    int charWidth(char c) {
        return widths[c - firstChar];
    }

    /** Draws c with its top-left corner at x/y and returns its width. */
    int drawChar(Graphics g, char c, int x, int y) {
        int i = c - firstChar;
        g.drawRegion(image, (i % columns) * cellWidth, (i / columns) * cellHeight, widths[i], cellHeight, 0, x, y,
                Graphics.TOP | Graphics.LEFT);
        return widths[i];
    }
}
