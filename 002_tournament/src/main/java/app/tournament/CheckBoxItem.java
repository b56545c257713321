package app.tournament;

/**
 * An entry of a menu: choosing it sends event 1 with the entry, whose id is the screen it opens.
 */
public class CheckBoxItem extends ActionDialog {
    public CheckBoxItem(String text) {
        super(text);
        checkable = false;
        border = false;
    }
}
