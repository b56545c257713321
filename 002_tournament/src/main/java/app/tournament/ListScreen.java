/*
 * Overlay popup that shows a looping spinner animation with an optional text. It can close itself
 * after a timeout and can be dismissed by event 8 when closable. onTick counts the timeout down
 * and advances the list model, and onShow resets the model each time the screen appears. Like
 * GameScreen, it turns alpha on only while painting over a partly transparent background.
 */
package app.tournament;

import javax.microedition.lcdui.Graphics;

public final class ListScreen extends ActionHandler {
    /**
     * Close code used when the timeout runs out. It is static and shared by all instances.
     */
    public static int exitScreenId = 3;

    private static int frameDuration = 100;
    private boolean dismissable = false;
    /**
     * Milliseconds left before the screen closes itself; 0 means no automatic close.
     */
    private int timeLeft = 0;
    private ListModel listModel;

    @Override
    protected final int getBackgroundColor() {
        return (super.getBackgroundColor() & 16777215) | -872415232;
    }

    @Override
    protected final void onKeyRepeat(int gameAction) {
    }

    @Override
    protected final boolean isOverlay() {
        return true;
    }

    @Override
    protected final void onShow(boolean on) {
        // Resetting on every show means a reopened screen starts its list model from the
        // beginning.
        super.onShow(on);
        if (on) {
            this.listModel.reset();
        }
    }

    @Override
    protected final void onTick(int delta) {
        super.onTick(delta);
        // The countdown runs only while it is positive, so close is called once. With a 250 ms
        // timeout and 100 ms ticks, timeLeft goes 150, 50, -50, and the screen closes on the third
        // tick.
        if (this.timeLeft > 0) {
            this.timeLeft -= delta;
            if (this.timeLeft <= 0) {
                close(exitScreenId);
            }
        }
        // The model is advanced on every tick, whether or not a timeout is running.
        this.listModel.tick(delta);
    }

    @Override
    public final void onEvent(int event, Event sourceEvent, Event originalEvent) {
        // Unlike GameScreen, events are not passed to the superclass; event 8 closes only a
        // dismissable screen.
        if (event == 8 && this.dismissable) {
            close(0);
        }
    }

    @Override
    public final void paint(Graphics g) {
        GraphicsUtil.setAlphaEnabled(true);
        super.paint(g);
        GraphicsUtil.setAlphaEnabled(false);
    }

    /**
     * Shows every frame of the spinner sprite, each at frameDuration. The soft key is -14 only with
     * text on a closable screen, otherwise -17. A positive timeout is the time in ms after which the
     * screen closes itself; 0 keeps it until it is closed.
     */
    public ListScreen(String text, boolean closable, int timeout) {
        // A negative timeout counts as 0, so the screen never closes itself.
        this.timeLeft = Math.max(0, timeout);
        this.dismissable = closable;
        Sprite sprite = ResourceLoader.getImage(ImageIds.spinner);
        int size = sprite.frameCount;
        int[] animations = new int[size];
        int[] durations = new int[size];
        for (int i = 0; i < size; i++) {
            animations[i] = i;
            durations[i] = frameDuration;
        }
        ListItems picture = new ListItems(sprite);
        picture.setRows(3);
        // The frame indices and durations built above drive the animation of the single spinner
        // picture.
        this.listModel = new IndexedListModel(picture, animations, durations);
        int softKey = -17;
        if (text != null && closable) {
            softKey = -14;
        }
        Layout.setSoftKey(softKey);
        initScreen(this.listModel.view, text, 1, softKey, true);
        this.active = false;
        relayout();
    }
}
