package app.tournament;

/**
 * The picture of a busy indicator, one cell of a tile set at a time.
 */
public class ListItems extends ImageItem {
    public ListItems(TileSet cell) {
        super(cell);
    }

    /** Keeps room for rows cells one above the other. */
    public void setRows(int rows) {
        minHeight = rows * cell.getTileHeight();
    }
}
