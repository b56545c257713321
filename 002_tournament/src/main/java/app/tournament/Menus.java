package app.tournament;

import java.util.Hashtable;

/**
 * The menus of the client (window 0), one tab each: main (0), games (110) and cash (115), built by
 * the game module. Choosing an entry opens the screen of its id.
 */
public final class Menus extends ActionHandler {
    private static final int[] MENUS = {0, 110, 115};
    private static final String[] TITLES = {"_mainmenu", "_gamesmenu", "_cashmenu"};
    private final TabPane tabs = new TabPane();

    /** Makes the game module, which builds the menus and screens. */
    static void init(Hashtable settings) {
        ScreenRegistry.module = new BackgammonGame();
    }

    static void open() {
        ScreenRegistry.show(new Menus(), true, ScreenRegistry.defaultTransition, true);
    }

    private Menus() {
        tabs.listener = this;
        for (int i = 0; i < MENUS.length; i++) {
            tabs.add(new FrameContainer(), new PlaceholderPane(TITLES[i]));
        }
        initScreen(tabs, "", 0, -11, true);
    }

    /** The entries are built each time the menus show, as they depend on what the server allows. */
    protected void onShow(boolean on) {
        if (on) {
            for (int i = 0; i < MENUS.length; i++) {
                FrameContainer list = new FrameContainer();
                ItemList items = ScreenRegistry.module.createMenu(MENUS[i]);
                for (int k = 0; k < items.size(); k++) {
                    if (items.get(k) != null) {
                        list.add((Event) items.get(k));
                    }
                }
                tabs.replace(i, list);
            }
            selection.item = null;
            ClientLock.takeFocus(this);
        }
    }

    public void onEvent(int type, Event source, Event target) {
        if (type == 12) {
            ClientLock.takeFocus(this);
        } else if (type == 7) {
            activateFocused(8);
        } else if (type == 1 && target != null) {
            ScreenRegistry.show(target.getId(), true);
        }
    }
}
