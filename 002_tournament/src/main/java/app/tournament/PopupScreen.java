package app.tournament;

/**
 * A game module: it builds the client's menus, its screens by id, its tables and their settings.
 */
public abstract class PopupScreen implements EventHandler {
    /** The front window. */
    public static ActionHandler getActive() {
        return (ActionHandler) ScreenRegistry.current();
    }

    public abstract Object buildSettings();

    public abstract Object buildSettingsAlt();

    public abstract GameTypeSettings getSettingsInfo();

    public abstract AbstractTable createGame(SessionInfo si, SessionRecord sess);

    public abstract AbstractTable createGameOfType(int gameType, SessionInfo si, SessionRecord sess);

    public abstract ActionHandler createLobby();

    public abstract String getParameterName();

    public abstract boolean supportsMatch();

    public abstract String getDescription(SessionInfo si);

    public abstract String getGameTypeKey(SessionInfo si);

    public abstract String getAboutKey();

    /** The screen with this id, or null when the client has none. */
    public ActionHandler createScreen(int id) {
        return null;
    }

    /** The entries of menu id. */
    protected ItemList createMenu(int id) {
        return new ItemList();
    }

    protected Event createItem(String key, String description, int id) {
        return createItem(key, description, id, true, true);
    }

    /** A menu entry; one that is not enabled is shown greyed when showDisabled, else left out (null). */
    protected Event createItem(String key, String description, int id, boolean enabled, boolean showDisabled) {
        if (!enabled && !showDisabled) {
            return null;
        }
        CheckBoxItem item = new CheckBoxItem(description == null || description.length() == 0 ? key : key + "\n" + description);
        item.setId(id);
        item.setEnabled(enabled);
        return item;
    }

    /** Back from the front window. */
    public void onBack() {
        ScreenRegistry.pop();
    }

    public void onEvent(int type, Event source, Event target) {
    }
}
