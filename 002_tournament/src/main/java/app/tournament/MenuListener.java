package app.tournament;

/**
 * Told of a chosen menu entry, and of actions of a screen's parts.
 */
public interface MenuListener {
    void onItemSelected(MenuItem item, Object data);

    void onMenuAction(int type, Frame source, Frame target);
}
