package app.tournament;

/**
 * Frame which draws an image or a cell of a tile set.
 */
public class ImageItem extends Frame {

    TileSet cell;
    javax.microedition.lcdui.Image image;
    private int cellIndex;

    /**
     * Creates new image-based glyph.
     *
     * @param image the image
     */
    public ImageItem(final javax.microedition.lcdui.Image image) {
        setImage(image);
    }

    /**
     * Creates new cell-based glyph.
     *
     * @param cell the cell painter
     */
    public ImageItem(final TileSet cell) {
        setCell(cell);
    }

    private int getContentWidth() {
        // The cell wins over the image. With neither, the current bounds stand in for the content
        // size.
        return cell != null ? cell.getTileWidth() : image != null ? image.getWidth() : bounds.width;
    }

    private int getContentHeight() {
        return cell != null ? cell.getTileHeight() : image != null ? image.getHeight() : bounds.height;
    }

    @Override
    protected final void measure(int screenWidth, int screenHeight) {
        // Content plus insets, raised to minWidth and minHeight, then passed to resolveSize with
        // the screen size.
        setSize(resolveSize(Math.max(minWidth, getContentWidth() + getHorizontalInset()), screenWidth),
                resolveSize(Math.max(minHeight, getContentHeight() + getVerticalInset()), screenHeight));
    }

    @Override
    public void paint(javax.microedition.lcdui.Graphics graphics) {
        if (shouldPaint(graphics)) {
            paintFrame(graphics);

            // Spare room inside the insets, halved below to centre the content. Example: width 50,
            // insets of 10 and content 30 give an offset of 10 and a shift of 5. A negative offset
            // centres oversized content, with >> 1 rounding down.
            final int offsetX = bounds.width - getHorizontalInset() - getContentWidth();
            final int offsetY = bounds.height - getVerticalInset() - getContentHeight();

            // Any mismatch, smaller or larger, clips drawing to the inset rect. An exact fit skips
            // the push.
            final boolean isPushClip = (offsetX != 0) || (offsetY != 0);

            final int paintX = (offsetX >> 1) + (bounds.getX() + padX);
            final int paintY = (offsetY >> 1) + (bounds.getY() + padY);

            if (isPushClip) {
                GraphicsUtil.pushClip(graphics);
                GraphicsUtil.clipInset(graphics, bounds, padX, padY, padRight, padBottom);
            }
            try {
                if (image != null) {
                    graphics.drawImage(image, paintX, paintY, 0);
                } else if (cell != null) {
                    // cellIndex is kept here, not in the TileSet, so it is applied right before
                    // drawing.
                    cell.setIndex(cellIndex);
                    cell.drawTile(graphics, paintX, paintY);
                } else {
                    // With neither image nor cell, a placeholder box with a localized label is
                    // drawn.
                    final Rect viewRect = bounds;

                    // Black box with a white border
                    GraphicsUtil.drawOutlineAt(graphics, viewRect, 0, 0xffffff);

                    // Draw text
                    graphics.setColor(0xffffff);
                    BitmapFont.getDefault().drawString(graphics,
                            viewRect.getX() + viewRect.width / 2, viewRect.getY() + viewRect.height / 2,
                            javax.microedition.lcdui.Graphics.HCENTER | javax.microedition.lcdui.Graphics.BASELINE,
                            Strings.get("_img"));
                }
            } finally {
                // In finally so the clip stack stays balanced even if drawing throws.
                if (isPushClip) {
                    GraphicsUtil.popClip(graphics);
                }
            }
        }
    }

    /**
     * Sets the image to be displayed by this glyph. When an <code>Image</code> is set, the glyph
     * disregards any <code>TileSet</code> set.
     *
     * @param image the image to be displayed or <code>null</code> to do not display anything
     */
    public final void setImage(final javax.microedition.lcdui.Image image) {
        // setImage(null) also drops the cell, leaving the placeholder.
        if (this.image != image) {
            // disregard the cell grid
            cell = null;
            this.image = image;

            invalidate();
        }
    }

    /**
     * Specifies a cell grid to be used by this glyph when an <code>Image</code> is not set.
     *
     * @param cell the new cell grid
     */
    public final void setCell(final TileSet cell) {
        if (this.cell != cell) {
            this.cell = cell;
            image = null;
            invalidate();
        }
    }

    /**
     * Sets the index to a frame in the cell grid. Index defines the requested index according to the
     * actual cell grid structure set using {@link #setCell} method.
     *
     * @param index the index of the cell grid to be set as a current frame
     */
    public final void setCellIndex(int index) {
        // Ignored while no cell is set.
        if ((cell != null) && (cellIndex != index)) {
            cellIndex = index;
            invalidate();
        }
    }

    /**
     * Sets the current row index inside a cell grid. Row setting makes sense only if the cell grid is set.
     * The current column number is kept for the new row.
     *
     * @param row the index of the row to set current
     */
    public final void setRow(int row) {
        if ((cell != null) && (row >= 0) && (row < cell.rows)) {
            // Keeps the column. Example: 4 columns, cellIndex 6 and row 3 give 14. Rows outside 0
            // to rows - 1 are ignored.
            setCellIndex(cell.columns * row + (cellIndex % cell.columns));
        }
    }

    @Override
    public void onRowChanged(int cellIndex) {
    }
}
