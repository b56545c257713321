package app.tournament;

/**
 * An entry of a window's menu, with a check box in front when it has one.
 */
public class MenuItem extends FrameContainer {
    /** The key of the entry's text, which the menu's listener tells entries apart by. */
    public String text;
    /** Whether choosing the entry closes the menu; entries with a check box stay. */
    public boolean closesMenu = true;
    ActionDialog check;

    public MenuItem(String text, Painter painter) {
        this(null, text, painter);
    }

    public MenuItem(String text, Painter painter, byte style) {
        this(null, text, painter);
    }

    public MenuItem(ActionDialog check, String text, Painter painter) {
        this.text = text;
        this.check = check;
        vertical = false;
        focusable = true;
        if (check != null) {
            check.setFocusable(false);
            add(check);
        }
        Label label = new Label(text);
        label.setPainter(painter);
        add(label);
    }

    boolean activate() {
        fire(1, this);
        return true;
    }
}
