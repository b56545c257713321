/*
 * Menu action that takes the currently active popup screen as a TableScreen, prepares it for
 * creating a table and passes its menu a newly made "_createtable" item, as if the user had picked
 * it.
 */
package app.tournament;

final class CreateTableAction implements ScreenAction {
    private final PopupScreen owner;

    CreateTableAction(PopupScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void perform() {
        // The cast throws ClassCastException when the active screen is not a TableScreen.
        TableScreen tScreen = (TableScreen) PopupScreen.getActive();
        MenuItem menuItem = new MenuItem("_createtable", BitmapFont.getDefault());
        tScreen.prepareCreate();
        tScreen.menu.onItemSelected(menuItem, null);
    }
}
