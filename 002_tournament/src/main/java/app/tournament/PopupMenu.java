package app.tournament;

/**
 * The games list's menu: back to the list, create a table, or leave. A choice sets the result
 * (negative: stay in the games list; 1: leave it), tells the list's menu listener and then the
 * menu's own listener (event 9), which closes it.
 */
final class PopupMenu extends BaseWindow {
    private final TableScreen table;

    PopupMenu(TableScreen table) {
        this.table = table;
        listener = new TableCloseListener();
        FrameContainer items = new FrameContainer();
        add(items, "_gameslist", -3);
        add(items, "_createtable", -2);
        add(items, "_back", 1);
        initScreen(items, "_menu", TableScreen.MENU, -11, false);
    }

    private static void add(FrameContainer items, String key, int result) {
        MenuItem item = new MenuItem(key, BitmapFont.getDefault());
        item.setId(result);
        items.add(item);
    }

    public void onEvent(int type, Event source, Event target) {
        super.onEvent(type, source, target);
        if (type == 7 && selection.item instanceof MenuItem) {
            choose((MenuItem) selection.item);
        } else if (type == 1 && target instanceof MenuItem) {
            choose((MenuItem) target);
        } else if (type == 8) {
            result = -1;
            listener.onEvent(9, this, this);
        }
    }

    private void choose(MenuItem item) {
        result = item.getId();
        table.menu.onItemSelected(item, null);
        listener.onEvent(9, this, this);
    }
}
