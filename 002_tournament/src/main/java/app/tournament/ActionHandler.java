/*
 * Base class of the client's windows: a FrameContainer holding an optional header and the content,
 * framed by a title bar above and a soft-key bar below. paint calls relayout first, which sizes
 * the window from the screen and its margins, places the header under the title, and scrolls the
 * content so the focused frame stays in view. Input arrives through dispatchKey, pointerPressed
 * and softKey, component events arrive through onEvent, and each fans out to empty hooks that
 * subclasses override. close records the result, removes the window through ScreenRegistry, runs
 * onClose and onDestroy, and then tells exactly one receiver with event 2.
 */
package app.tournament;

import javax.microedition.lcdui.Graphics;

/**
 * A window: a title, its content (scrolled to keep the focus in sight) and the soft keys. Keys,
 * taps and the components' events come to it; the hooks below are empty here and each screen
 * overrides those it needs.
 */
public class ActionHandler extends FrameContainer implements EventHandler, MenuListener {
    /** The result a closed window leaves, under each name its listeners read. */
    public int result;
    public int resultCode;
    /** The command sent with sendCommand. */
    public int actionId;
    public Painter font;
    public boolean active = true;
    public boolean shown;
    /** The focused component of this window. */
    public final Selection selection = new Selection();
    public int insetLeft;
    public int insetTop;
    public int insetRight;
    public int insetBottom;
    public TileSet titleImage;
    /**
     * The title is never null: the constructor and initScreen both turn null into "", and
     * titleHeight relies on reading its length.
     */
    String title = "";
    Event content;
    Event header;
    /**
     * A code passed to Layout.softKeyLabels; when that returns no labels, the window has no
     * soft-key bar.
     */
    int softKeys;
    boolean scroll;
    /** The window that hears of this window's closing (event 2) when there is no listener. */
    ActionHandler parentWindow;
    /** A message window's listener of another kind: ActionListener or DialogCallback. */
    Object callback;
    /** A message window answers the soft keys with okResult and cancelResult. */
    boolean answers;
    /**
     * For a message window, the left soft key closes with 1 and the right one with 0 unless these
     * are changed.
     */
    int okResult = 1;
    int cancelResult;
    private int marginL;
    private int marginT;
    private int marginR;
    private int marginB;
    /**
     * How far the content is shifted up, kept between 0 and the content height minus the room
     * available for it.
     */
    private int scrollY;
    private int state;
    private int elapsed;

    public static final class Selection {
        public Frame item;
    }

    public ActionHandler() {
        // The soft keys start from Layout's current setting until initScreen replaces them.
        softKeys = Layout.softKeys;
        setPainter(BitmapFont.getDefault());
    }

    public ActionHandler(int width, int height, String title) {
        this();
        this.title = title == null ? "" : title;
    }

    public void setPainter(Painter painter) {
        super.setPainter(painter);
        // Kept in font as well, so the title and soft-key labels are drawn with the same painter
        // as the content.
        font = painter;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Keeps the window off the screen edges: the left, top, right and bottom margins. */
    public void setBounds(int left, int top, int right, int bottom) {
        // The margins are read only by relayout, so a change shows at the next paint.
        marginL = left;
        marginT = top;
        marginR = right;
        marginB = bottom;
    }

    public void setInsets(int left, int top, int right, int bottom) {
        insetLeft = left;
        insetTop = top;
        insetRight = right;
        insetBottom = bottom;
    }

    /** Sets the content, the title, the window id, the soft keys and whether it scrolls. */
    protected void initScreen(Event content, String title, int id, int softKeys, boolean scroll) {
        this.title = title == null ? "" : title;
        setId(id);
        this.softKeys = softKeys;
        this.scroll = scroll;
        setContent(content);
    }

    protected void addPanel(Event content, TileSet titleImage, int id, int softKeys, boolean scroll) {
        this.titleImage = titleImage;
        initScreen(content, "", id, softKeys, scroll);
    }

    /** Content under a header that does not scroll. */
    protected void initHeaderScreen(Event content, int id, int softKeys, Event header, String title) {
        // Removing the old header first means that calling this again leaves one header child, not
        // two.
        if (this.header != null) {
            removeChild((Frame) this.header);
        }
        this.header = header;
        if (header != null) {
            addChild(header);
        }
        initScreen(content, title, id, softKeys, true);
    }

    public void setContent(Event content) {
        if (this.content != null) {
            removeChild((Frame) this.content);
        }
        this.content = content;
        if (content != null) {
            addChild(content);
        }
    }

    /** The text field takes part in the window's focus. */
    protected void addInputField(TextField field) {
        register(field);
    }

    /** The component can take the focus. */
    protected void register(Event component) {
        component.setFocusable(true);
    }

    public ActionHandler getWindow() {
        return this;
    }

    /** The id of the focused row (or of its nearest part that has one), or -1. */
    public int getSelectedIndex() {
        Event f = selection.item;
        // Walks from the focused frame up to the window, and the first id of 0 or more wins; a
        // focused label with id -1 inside a row with id 3 gives 3.
        for (Event e = f; e != null && e != this; e = e.parent) {
            if (e.getId() >= 0) {
                return e.getId();
            }
        }
        // When no ancestor has an id, a focused container answers with its first child's id, even
        // if that id is negative.
        if (f instanceof FrameContainer && ((FrameContainer) f).getChildCount() > 0) {
            return ((FrameContainer) f).getChild(0).getId();
        }
        return -1;
    }

    int titleHeight() {
        // The larger of the title image height and the font height plus 4, or 0 when there is
        // neither a title nor an image; for example, font 12 with image 20 gives 20.
        return title.length() > 0 || titleImage != null
                ? Math.max(titleImage == null ? 0 : titleImage.getHeight(), font().getHeight() + 4) : 0;
    }

    int softKeyHeight() {
        return Layout.softKeyLabels(softKeys) == null ? 0 : font().getHeight() + 4;
    }

    /** Lays the window out on the screen now. */
    public void relayout() {
        int w = ClientLock.getWidth() - marginL - marginR;
        int h = ClientLock.getHeight() - marginT - marginB;
        bounds.setPosition(0, 0);
        bounds.setBounds(marginL, marginT, w, h);
        // The first y below the title bar; the header and then the content stack down from here.
        int top = marginT + titleHeight();
        if (header != null) {
            header.measure(w, 0);
            header.place(0, 0, marginL, top);
            top += header.bounds.height;
        }
        // The height left for the content. Example: screen 320, no margins or insets, title 16, no
        // header and soft keys 16 give 288.
        int room = marginT + h - softKeyHeight() - top - insetTop - insetBottom;
        if (content != null) {
            int cw = w - insetLeft - insetRight;
            content.measure(cw, room);
            // The content is stretched to at least the room, even when its own measured height is
            // less.
            content.setSize(cw, Math.max(content.bounds.height, room));
            content.place(0, 0, marginL + insetLeft, top + insetTop);
            Frame f = ClientLock.getFocusedFrame(content);
            if (f != null) {
                // The focused frame's y within the content, which is compared with the visible
                // band from scrollY to scrollY plus room.
                int y = f.bounds.getY() - top - insetTop;
                // Scroll up to show the focus's top, else down so its bottom meets the band's
                // bottom: room 288, focus at 300 with height 20 and scrollY 0 give 32.
                if (y < scrollY) {
                    scrollY = y;
                } else if (y + f.bounds.height > scrollY + room) {
                    scrollY = y + f.bounds.height - room;
                }
            }
            // Clamping keeps the scroll out of negative values and from going past the content's
            // end; content shorter than the room gives a negative bound, and max turns it into 0.
            scrollY = Math.max(0, Math.min(scrollY, content.bounds.height - room));
            if (scrollY > 0) {
                // The content is placed a second time, shifted up by scrollY; at 0 the placement
                // above already stands.
                content.place(0, 0, marginL + insetLeft, top + insetTop - scrollY);
            }
        }
    }

    /** Back to the top of the content. */
    public void resetView() {
        scrollY = 0;
        relayout();
    }

    protected int getBackgroundColor() {
        return Resources.BACKGROUND;
    }

    /** An overlay lets the window under it show. */
    protected boolean isOverlay() {
        return false;
    }

    public void paint(Graphics g) {
        relayout();
        int color = getBackgroundColor();
        // The top byte of the color is alpha: with alpha present and enabled the window is
        // blended, otherwise it is filled opaque with the low 24 bits.
        if ((color >>> 24) != 0 && GraphicsUtil.getAlphaEnabled()) {
            GraphicsUtil.fillRectIn(g, bounds, color);
        } else {
            g.setColor(color & 0xffffff);
            g.fillRect(bounds.getX(), bounds.getY(), bounds.width, bounds.height);
        }
        int th = titleHeight();
        int sh = softKeyHeight();
        GraphicsUtil.pushClip(g);
        // Clipping to the band between the two bars keeps scrolled content off them; popClip in
        // finally restores the clip even if painting throws.
        g.clipRect(bounds.getX(), bounds.getY() + th, bounds.width, bounds.height - th - sh);
        try {
            if (header != null) {
                header.paint(g);
            }
            if (content != null) {
                content.paint(g);
            }
        } finally {
            GraphicsUtil.popClip(g);
        }
        Painter f = font();
        // The bars are painted after the content, over anything drawn beneath them.
        if (th > 0) {
            g.setColor(Resources.TITLE_BACKGROUND);
            g.fillRect(bounds.getX(), bounds.getY(), bounds.width, th);
            int x = bounds.getX() + 2;
            if (titleImage != null) {
                titleImage.draw(g, x, bounds.getY());
                x += titleImage.getWidth() + 2;
            }
            g.setColor(Resources.TEXT_COLOR);
            f.drawString(g, x, bounds.getY() + 2, 0, title);
        }
        String[] keys = Layout.softKeyLabels(softKeys);
        if (keys != null) {
            int y = bounds.getY() + bounds.height - sh;
            g.setColor(Resources.TITLE_BACKGROUND);
            g.fillRect(bounds.getX(), y, bounds.width, sh);
            g.setColor(Resources.TEXT_COLOR);
            f.drawString(g, bounds.getX() + 2, y + 2, 0, keys[0]);
            f.drawString(g, bounds.getX() + bounds.width - 2, y + 2, Graphics.TOP | Graphics.RIGHT, keys[1]);
        }
    }

    /** A key: the screen's hook, the focused components, the window's pages, then focus moves and FIRE. */
    void dispatchKey(int key) {
        // Order matters: the hook sees the key first and consumes it by returning true.
        if (onKeyPressed(key)) {
            return;
        }
        // The focused frame is tried first, then its ancestors up to the window, innermost first.
        for (Event e = selection.item; e != null && e != this; e = e.parent) {
            if (e.handleKey(key)) {
                return;
            }
        }
        if (handleKey(key) || content instanceof TabPane && content.handleKey(key)) {
            return;
        }
        switch (key) {
            // Keys 1 and 2 move the focus back, 5 and 6 move it forward, 8 activates, and any
            // other key goes to onKeyAction.
            case 1:
            case 2:
                ClientLock.previousFocus(this);
                break;
            case 5:
            case 6:
                ClientLock.nextFocus();
                break;
            case 8:
                activateFocused(key);
                break;
            default:
                onKeyAction(key);
        }
    }

    void activateFocused(int key) {
        Frame f = selection.item;
        // With nothing focused, activation acts as the left soft key.
        if (f == null) {
            softKey(7);
            return;
        }
        if (f.listener instanceof FocusHandler) {
            ((FocusHandler) f.listener).itemPressed(f);
        }
        // When the frame does not handle its own activation, the selected id goes to each index
        // hook in turn, and onKeyAction gets the key.
        if (!f.activate()) {
            int index = getSelectedIndex();
            onItemSelected(index);
            itemSelected(index);
            onKeyAction(key);
            onCommand(index);
            onAction(index);
        }
    }

    /** The left (7) or right (8) soft key. */
    void softKey(int key) {
        String[] labels = Layout.softKeyLabels(softKeys);
        // A message window closes only on a soft key whose label is non-empty, with okResult for 7
        // and cancelResult for 8; any other window passes the key to onEvent as the event type.
        if (answers && labels != null && labels[key - 7].length() > 0) {
            close(key == 7 ? okResult : cancelResult);
        } else if (!answers) {
            onEvent(key, (Event) this, (Event) selection.item);
        }
    }

    /** A tap: the soft keys, else the component under it. */
    void pointerPressed(int x, int y) {
        // A tap inside the soft-key bar acts as the left key on the left half and the right key on
        // the right half.
        if (y >= bounds.getY() + bounds.height - softKeyHeight() && softKeyHeight() > 0) {
            softKey(x < bounds.getX() + bounds.width / 2 ? 7 : 8);
            return;
        }
        // From the deepest component outward, the first one that accepts the tap wins; failing
        // that, the first focusable one takes the focus and is activated as with key 8.
        for (Event e = componentAt(this, x, y); e != null && e != this; e = e.parent) {
            if (e.tap(x, y)) {
                return;
            }
            if (ClientLock.isFocusable(e)) {
                ClientLock.focus(e);
                activateFocused(8);
                return;
            }
        }
    }

    private static Event componentAt(Event e, int x, int y) {
        if (e instanceof FrameContainer) {
            FrameContainer c = (FrameContainer) e;
            // Children are tried last to first, so a later-added child that overlaps an earlier
            // one takes the tap; the recursion goes down to the deepest child under the point.
            for (int i = c.getChildCount() - 1; i >= 0; i--) {
                Frame child = c.getChild(i);
                if (child.bounds.contains(x, y)) {
                    return componentAt(child, x, y);
                }
            }
        }
        return e;
    }

    void tick(int dt) {
        onTick(dt);
        onTimer(dt);
        onUpdate(dt);
        // Content with a positive timeout closes the window with result 0 once the summed dt
        // reaches that timeout.
        if (content instanceof ScreenContent && ((ScreenContent) content).timeout > 0) {
            elapsed += dt;
            if (elapsed >= ((ScreenContent) content).timeout) {
                close(0);
            }
        }
    }

    /** Shown or hidden as the top window. */
    void setShown(boolean on) {
        shown = on;
        onShow(on);
        onShown(on);
        onActivate(on);
        onVisibilityChanged(on);
        setVisible(on);
    }

    /** Closes the window with a result: it leaves the screen and its listener hears event 2. */
    public void close(int result) {
        this.result = result;
        this.resultCode = result;
        // The window leaves the screen before its hooks run, and the listener is told last.
        ScreenRegistry.close(this, true);
        onClose();
        onDestroy();
        notifyClosed();
    }

    /** Sends a command to the listener (event 2) without closing. */
    public void sendCommand(int command) {
        actionId = command;
        // The listener gets event 2 as on a close, but the window stays shown and result keeps its
        // last value.
        notifyClosed();
    }

    private void notifyClosed() {
        // Only one receiver is told, in this order: an ActionListener callback, else a
        // DialogCallback with the result, else the listener, else the parent window.
        if (callback instanceof ActionListener) {
            ((ActionListener) callback).onAction(2, this, this);
        } else if (callback instanceof DialogCallback) {
            ((DialogCallback) callback).onAnswer(result, this, this);
        } else if (listener != null) {
            listener.onEvent(2, this, this);
        } else if (parentWindow != null) {
            parentWindow.onEvent(2, (Event) this, (Event) this);
        }
    }

    public void showWindow() {
        ScreenRegistry.show(this, true, ScreenRegistry.defaultTransition, true);
    }

    /** An event from a component or a soft key, passed on to each of the hooks. */
    public void onEvent(int type, Event source, Event target) {
        // Every hook receives the same event; the casts throw ClassCastException if the source or
        // target is a non-null Event that is not a Frame.
        onEvent(type, (Frame) source, (Frame) target);
        onAction(type, (Frame) source, (Frame) target);
        onMenuAction(type, (Frame) source, (Frame) target);
        handleEvent(type, (Frame) source, (Frame) target);
        handleEvent(type, source, target);
        onGameEvent(type, (Frame) source, (Frame) target);
    }

    public void onEvent(int type, Frame source, Frame target) {
    }

    public void onAction(int type, Frame source, Frame target) {
    }

    public void onMenuAction(int type, Frame source, Frame target) {
    }

    public void handleEvent(int type, Frame source, Frame target) {
    }

    public void handleEvent(int type, Event source, Event target) {
    }

    public void onGameEvent(int type, Frame source, Frame target) {
    }

    public void onItemSelected(MenuItem item, Object data) {
    }

    protected void onAction(int index) {
    }

    protected void onCommand(int index) {
    }

    protected void onItemSelected(int index) {
    }

    protected void itemSelected(int index) {
    }

    protected void onKeyAction(int key) {
    }

    public boolean onKeyPressed(int key) {
        return false;
    }

    public boolean onKeyReleased(int key) {
        return false;
    }

    protected void onKeyRepeat(int key) {
    }

    protected void onShow(boolean on) {
    }

    protected void onShown(boolean on) {
    }

    protected void onActivate(boolean on) {
    }

    protected void onVisibilityChanged(boolean on) {
    }

    protected void onTick(int dt) {
    }

    protected void onTimer(int dt) {
    }

    protected void onUpdate(int dt) {
    }

    protected void onClose() {
    }

    protected void onDestroy() {
    }
}
