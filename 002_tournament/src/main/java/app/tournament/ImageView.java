package app.tournament;

/**
 * An icon from a tile set.
 */
public class ImageView extends ImageItem {
    public ImageView(TileSet icon) {
        super(icon);
    }

    public void setImage(TileSet icon) {
        setCell(icon);
    }
}
