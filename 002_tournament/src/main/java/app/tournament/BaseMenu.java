package app.tournament;

import java.util.Vector;

/**
 * A menu window: its entries come in sections from getMenuItems, and the listener hears which
 * one was chosen.
 */
public abstract class BaseMenu extends ActionHandler {
    private MenuListener menuListener;

    protected void init(String title, MenuListener listener) {
        this.title = title;
        this.menuListener = listener;
        softKeys = -11;
        setBounds(Constants.popupMarginX, Constants.popupMarginTop, Constants.popupMarginX, Constants.popupMarginBottom);
    }

    protected String getTitle() {
        return "_menu";
    }

    /** The number of sections. */
    public abstract int getVisibleCount(Object data);

    /** The entries (MenuItem) of a section. */
    public abstract Vector getMenuItems(int section, Object data);

    /** The entries are built again each time the menu shows. */
    protected void onShow(boolean on) {
        if (on) {
            FrameContainer list = new FrameContainer();
            for (int s = 0; s < getVisibleCount(null); s++) {
                Vector items = getMenuItems(s, null);
                for (int i = 0; i < items.size(); i++) {
                    list.add((Event) items.elementAt(i));
                }
            }
            initScreen(list, title, getId(), softKeys, true);
            ClientLock.takeFocus(this);
        }
    }

    public void onEvent(int type, Event source, Event target) {
        super.onEvent(type, source, target);
        if (type == 7 && selection.item instanceof MenuItem) {
            target = selection.item;
            type = 1;
        }
        if (type == 1 && target instanceof MenuItem) {
            MenuItem item = (MenuItem) target;
            if (item.closesMenu) {
                close(0);
            }
            menuListener.onItemSelected(item, null);
        } else if (type == 8) {
            close(0);
        }
    }

    protected boolean isOverlay() {
        return true;
    }
}
