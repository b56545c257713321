package app.tournament;

import javax.microedition.lcdui.Graphics;

/**
 * A component of a screen: its bounds (placed at the parent's origin), insets, look, identity and
 * the handler that receives its events.
 */
public class Event {
    /** Flag of the focused component. */
    static final int FOCUSED = 512;
    /** Flag of a component on a shown screen. */
    static final int VISIBLE = 8192;

    public Rect bounds = new Rect();
    /** Where the component's own content starts inside it, e.g. a scrolled info panel. */
    public Rect offset = new Rect();
    public int minWidth;
    public int minHeight;
    public int padX;
    public int padY;
    public int padRight;
    public int padBottom;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    /** Receives this component's events before its owner and its screen. */
    public EventHandler listener;
    public EventHandler owner;
    public boolean touchable = true;
    Event parent;
    int background = -1;
    int alignment;
    Painter painter;
    boolean focusable;
    boolean enabled = true;
    boolean selected;
    boolean border;
    boolean decorated;
    boolean filled;
    boolean vertical = true;
    boolean keyCell;
    String url;
    /** Hidden by setVisible(false): not painted, and not shown with its window. */
    boolean hidden;
    private int id = -1;
    /** The place in a group of choices; a window's is the window it returns to. */
    private int index;
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean hasState(int flag) {
        return (state & flag) != 0;
    }

    final void setState(int flag, boolean on) {
        int old = state;
        state = on ? state | flag : state & ~flag;
        if (flag == VISIBLE && old != state) {
            onVisibilityChanged();
        }
    }

    /** Shows or hides the component; it is shown (flag VISIBLE) while its window is too. */
    public void setVisible(boolean visible) {
        hidden = !visible;
        setState(VISIBLE, visible && (parent == null || parent.hasState(VISIBLE)));
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setBackground(int color) {
        this.background = color;
    }

    public void setBackgroundColor(int color) {
        this.background = color;
    }

    public void setBorder(boolean border) {
        this.border = border;
    }

    public void setDecorated(boolean decorated) {
        this.decorated = decorated;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public void setKeyCell(boolean keyCell) {
        this.keyCell = keyCell;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPainter(Painter painter) {
        this.painter = painter;
    }

    public void setListener(EventHandler listener) {
        this.listener = listener;
    }

    public void setInsets(int left, int top, int right, int bottom) {
        padX = left;
        padY = top;
        padRight = right;
        padBottom = bottom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        setInsets(left, top, right, bottom);
    }

    public void setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    public final int getHorizontalInset() {
        return padX + padRight + marginLeft + marginRight;
    }

    public final int getVerticalInset() {
        return padY + padBottom + marginTop + marginBottom;
    }

    final Painter font() {
        return painter != null ? painter : BitmapFont.getDefault();
    }

    public void setSize(int width, int height) {
        bounds.width = width;
        bounds.height = height;
    }

    public void setWidth(int width) {
        minWidth = width;
    }

    /** The absolute position, as drawn. */
    public final int getX(DrawContext context) {
        return bounds.getX();
    }

    public final int getY(DrawContext context) {
        return bounds.getY();
    }

    /** This component's origin as seen from the other component. */
    public final int offsetXOf(Event other) {
        return bounds.getX() - bounds.x - other.bounds.getX();
    }

    public final int offsetYOf(Event other) {
        return bounds.getY() - bounds.y - other.bounds.getY();
    }

    /** A preferred size limited by the room there is; no room given means no limit. */
    protected int resolveSize(int preferred, int available) {
        return available > 0 ? Math.min(preferred, available) : preferred;
    }

    /** Sets the size this component wants within the given room. */
    protected void measure(int width, int height) {
        setSize(resolveSize(Math.max(minWidth, getHorizontalInset()), width),
                resolveSize(Math.max(minHeight, getVerticalInset()), height));
    }

    /** Places the component at x/y inside a parent whose content origin is originX/originY. */
    final void place(int originX, int originY, int x, int y) {
        bounds.setPosition(originX, originY);
        bounds.x = x;
        bounds.y = y;
        onLayout(bounds.width, bounds.height);
    }

    /** Called once the component has its place and size; containers place their children. */
    protected void onLayout(int width, int height) {
    }

    /** Lays the whole screen out again. */
    public void invalidate() {
        ActionHandler screen = getScreen();
        if (screen != null) {
            screen.relayout();
        }
    }

    final ActionHandler getScreen() {
        Event e = this;
        while (e != null && !(e instanceof ActionHandler)) {
            e = e.parent;
        }
        return (ActionHandler) e;
    }

    protected void onVisibilityChanged() {
    }

    protected void onRowChanged(int index) {
    }

    protected boolean shouldPaint(Graphics g) {
        return !hidden && bounds.width > 0 && bounds.height > 0 && GraphicsUtil.intersects(g, bounds);
    }

    /** The background, border and focus mark. */
    protected void paintFrame(Graphics g) {
        int color = hasState(FOCUSED) ? Resources.FOCUS_COLOR : selected ? Resources.SELECTED_COLOR : background;
        if (color != -1) {
            GraphicsUtil.fillRectIn(g, bounds, color);
        }
        if (border || decorated || hasState(FOCUSED)) {
            g.setColor(hasState(FOCUSED) ? Resources.ACCENT_COLOR : Resources.BORDER_COLOR);
            g.drawRect(bounds.getX(), bounds.getY(), bounds.width - 1, bounds.height - 1);
        }
    }

    public void paint(Graphics g) {
        if (shouldPaint(g)) {
            paintFrame(g);
        }
    }

    /** A key for the focused component; true when it was used. */
    public boolean handleKey(int key) {
        return false;
    }

    /** A tap at x/y inside the component; true when it used it. */
    boolean tap(int x, int y) {
        return false;
    }

    /** FIRE or a tap on the focused component; true when it did something. */
    boolean activate() {
        return false;
    }

    /** Sends an event with this component as its subject: to the listener, else the owner, else the screen. */
    final void fire(int type, Event target) {
        EventHandler h = listener != null ? listener : owner != null ? owner : getScreen();
        if (h != null) {
            h.onEvent(type, this, target);
        }
    }
}
