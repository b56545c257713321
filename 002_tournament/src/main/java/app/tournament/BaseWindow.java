package app.tournament;

/**
 * A small window over another, which shows under it.
 */
public class BaseWindow extends ActionHandler {
    public BaseWindow() {
        setBounds(Constants.popupMarginX, Constants.popupMarginTop, Constants.popupMarginX, Constants.popupMarginBottom);
    }

    protected boolean isOverlay() {
        return true;
    }
}
