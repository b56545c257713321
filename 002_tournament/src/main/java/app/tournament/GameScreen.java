/*
 * Non-overlay popup screen whose content is a GameScreenContent with a 3000 ms timeout, a lock id
 * and focus enabled. It is sized by the popup margins in Constants. It draws a partly transparent
 * background with alpha turned on only while it paints, ignores key repeats and closes itself with
 * code 0 on event 8.
 */
package app.tournament;

import javax.microedition.lcdui.Graphics;

public class GameScreen extends ActionHandler {
    public ScreenContent content;
    int selectedIndex;

    @Override
    protected final int getBackgroundColor() {
        // Keeps the superclass colour's low 24 bits and sets the top byte to 0xCC. -872415232 is
        // 0xCC000000, used as the alpha byte of an ARGB colour.
        return (super.getBackgroundColor() & 16777215) | -872415232;
    }

    @Override
    protected final void onKeyRepeat(int gameAction) {
    }

    @Override
    public final void onEvent(int event, Event sourceEvent, Event originalEvent) {
        // The superclass handles every event before this screen reacts to event 8.
        super.onEvent(event, sourceEvent, originalEvent);
        switch (event) {
            case 8:
                super.close(0);
                return;
            default:
                return;
        }
    }

    @Override
    protected final boolean isOverlay() {
        return false;
    }

    @Override
    public final void paint(Graphics g) {
        // Alpha is switched off again straight after painting, so other screens draw without it.
        GraphicsUtil.setAlphaEnabled(true);
        super.paint(g);
        GraphicsUtil.setAlphaEnabled(false);
    }

    public GameScreen(int lockId, String text, int transition) {
        this.content = new GameScreenContent(this);
        this.content.timeout = 3000;
        this.content.setFocusable(true);
        this.content.setLockId(lockId);
        this.selectedIndex = 0;
        // The soft key is set before initScreen, which is given the same -14.
        Layout.setSoftKey(-14);
        initScreen(this.content, text, 1, -14, false);
        relayout();
        // The screen starts inactive.
        this.active = false;
        setBounds(Constants.popupMarginX, Constants.popupMarginTop, Constants.popupMarginX, Constants.popupMarginBottom);
    }
}
