package app.tournament;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Images cut into a grid of equal tiles: a row and a column pick the tile, and with several images
 * the frame picks the image.
 */
public class TileSet {
    public int columns;
    public int rows;
    public int x;
    public int y;
    Image[] images;
    private int image;
    private int row;
    private int column;

    TileSet(Image[] images, int x, int y) {
        this.images = images;
        this.x = x;
        this.y = y;
        this.columns = Math.max(1, x);
        this.rows = Math.max(1, y);
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getTileWidth() {
        Image img = images.length == 0 ? null : images[image];
        return img == null ? 0 : img.getWidth() / columns;
    }

    public final int getTileHeight() {
        Image img = images.length == 0 ? null : images[image];
        return img == null ? 0 : img.getHeight() / rows;
    }

    public final int getWidth() {
        return getTileWidth();
    }

    public final int getHeight() {
        return getTileHeight();
    }

    public final int getSize() {
        return getTileWidth();
    }

    /** The size of border tile i of a frame drawn in nine parts: all tiles are one size here. */
    public final int getBorder(int i) {
        return i % 3 == 1 ? getTileWidth() : getTileHeight();
    }

    /** Picks a tile by its cell index, columns * row + column. */
    public final void setIndex(int index) {
        row = (index / columns) % rows;
        column = index % columns;
    }

    public final void setFrameIndex(int index) {
        setFrame(index);
    }

    /** With several images picks the image, otherwise the column. */
    public final void setFrame(int frame) {
        if (images.length > 1) {
            image = frame % images.length;
        } else {
            column = frame % columns;
        }
    }

    public final void setRow(int row) {
        this.row = row % rows;
    }

    public final void draw(Graphics g, int px, int py) {
        drawTile(g, px, py);
    }

    /** Draws over what is there, e.g. dice while they roll. */
    public final void drawOverlay(Graphics g, int px, int py) {
        drawTile(g, px, py);
    }

    public final void drawTile(Graphics g, int px, int py) {
        Image img = images.length == 0 ? null : images[image];
        if (img != null) {
            int w = getTileWidth();
            int h = getTileHeight();
            g.drawRegion(img, column * w, row * h, w, h, 0, px, py, Graphics.TOP | Graphics.LEFT);
        }
    }
}
