package app.tournament;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A table's window. It paints the board itself; below it is a strip of controls (the table's
 * buttons and check boxes, each answering a key or a tap), and the newest line of the game log
 * shows over the title for a while. It opens its dialogs over itself and hears their answers
 * (onAction2). The left soft key opens the game options (window 4094), the right one leaves the
 * table.
 */
public abstract class BaseCanvas extends ActionHandler {
    /** The window opened over the table. */
    public static final class Popup {
        public ActionHandler screen;
    }

    static final int OPTIONS_MENU = 4094;
    private static final int LOG_LINES = 30;
    private static final int MESSAGE_MS = 3000;
    private static boolean popupsHidden;

    public AbstractTable table;
    public Painter smallFont;
    /** Set while a dialog of the table is open. */
    public boolean busy;
    private boolean closingDialog;
    /** The game log, oldest line first. */
    public final Vector messageQueue = new Vector();
    public Popup popup;
    /** The window to bring back once the popup closes. */
    public ActionHandler previousScreen;
    /** The origin of the seats' info panels. */
    public final Event infoPanel = new Event();
    private final Vector controls = new Vector();
    /** The board's arrows and the seat's buttons, made once: a tap finds them where they were painted. */
    private final Button[] arrows = {button("<", 5), button("^", 6), button(">", 7), button("v", 8), button("o", 9)};
    private final Button[] seatButtons = {button("* _leavequeue", 1), button("0 _cancel", 2), button("# _autosleep", 3)};
    private final Vector keys = new Vector();
    private String hint;
    private int messageAge = MESSAGE_MS;
    private int noticeLeft;
    private boolean started;

    /** The table's moves by key; true when the key was used. */
    public boolean keyPressed(int key) {
        return false;
    }

    /** A tap; the strip's controls and soft-key corners are handled here, true when used. */
    public boolean handleMousePressed(PointerEvent e) {
        if (e.y < Layout.controlsY) {
            return false;
        }
        Vector shown = shownControls();
        for (int i = 0; i < shown.size(); i++) {
            Frame c = (Frame) shown.elementAt(i);
            if (c.bounds.contains(e.x, e.y)) {
                press(c);
                return true;
            }
        }
        if (e.x < Layout.width / 3) {
            onEvent(7, (Event) this, null);
        } else if (e.x > Layout.width * 2 / 3) {
            onEvent(8, (Event) this, null);
        }
        return true;
    }

    /** A button (kind 1), a closed dialog (2, with its actionId) or a check box change (9). */
    public abstract void onAction2(int kind, Frame source);

    protected abstract void gameUpdate(int elapsed);

    public void onStart(Log log) {
    }

    /** The window leaves: the table is left and forgotten. */
    protected void onStop() {
        if (table != null) {
            Network.leaveTable(table.tableInfo.id);
            ErrorReporter.remove(table);
        }
    }

    /** Whether the board's arrow buttons (5 to 9) belong in the strip now. */
    protected boolean wantsArrows() {
        return false;
    }

    public void setTable(AbstractTable t) {
        table = t;
        if (shown) {
            onShow(true);
        }
    }

    /**
     * Shown: the message line shows again (a game's result window hid it), the game starts the
     * first time, and the open tournament lists (119, 114) hear of it.
     */
    protected void onShow(boolean on) {
        if (on) {
            showPopups();
        }
        if (on && !started) {
            started = true;
            onStart(null);
        }
        for (int i = 0; on && i < 2; i++) {
            ActionHandler list = ScreenRegistry.find(i == 0 ? 119 : 114);
            if (list instanceof TournamentListScreen) {
                ((TournamentListScreen) list).onGameWindowShow();
            }
        }
    }

    protected void onClose() {
        onStop();
    }

    void pointerPressed(int x, int y) {
        handleMousePressed(new PointerEvent(x, y));
    }

    public boolean onKeyPressed(int key) {
        Vector shown = shownControls();
        for (int i = 0; i < shown.size(); i++) {
            Frame c = (Frame) shown.elementAt(i);
            if (keyOf(c) == key) {
                press(c);
                return true;
            }
        }
        return keyPressed(key);
    }

    void tick(int dt) {
        super.tick(dt);
        messageAge += dt;
        if (noticeLeft > 0 && (noticeLeft -= dt) <= 0 && popup != null) {
            popup.screen.close(0);
        }
        gameUpdate(dt);
    }

    public void onEvent(int type, Event source, Event target) {
        super.onEvent(type, source, target);
        switch (type) {
            case 1:
                onAction2(1, (Frame) target);
                break;
            case 2: {
                ActionHandler w = (ActionHandler) target;
                if (popup != null && popup.screen == w) {
                    popup = null;
                    busy = false;
                }
                if (w.actionId == 0) {
                    w.actionId = w.result;
                }
                onAction2(2, w);
                break;
            }
            case 7:
                ScreenRegistry.show(OPTIONS_MENU, true);
                break;
            case 8:
                if (owner != null) {
                    owner.onEvent(6, this, this);
                } else {
                    close(0);
                }
                break;
            case 9:
                onAction2(9, (Frame) target);
                break;
            case Timing.clickEvent:
                playSound();
                break;
            default:
                break;
        }
    }

    private int keyOf(Frame c) {
        int i = controls.indexOf(c);
        return i < 0 ? c.getId() < 4 ? new int[] {0, 42, 48, 35}[Math.max(0, c.getId())] : 0
                : ((Integer) keys.elementAt(i)).intValue();
    }

    private void press(Frame c) {
        if (c instanceof ActionDialog && ((ActionDialog) c).checkable) {
            ((ActionDialog) c).toggle();
        } else {
            onAction2(1, c);
        }
    }

    /** The strip: the table's controls, else the arrows on the player's move; the seat's while it waits. */
    private Vector shownControls() {
        Vector v = new Vector();
        for (int i = 0; i < controls.size(); i++) {
            v.addElement(controls.elementAt(i));
        }
        Button[] more = v.isEmpty() && wantsArrows() ? arrows
                : table != null && table.placeNumber != -1 && !table.isQuorumReady() ? seatButtons : new Button[0];
        for (int i = 0; i < more.length; i++) {
            v.addElement(more[i]);
        }
        return v;
    }

    private static Button button(Object label, int id) {
        Button b = new Button(label.toString());
        b.setId(id);
        return b;
    }

    /** Adds buttons, each with its command id and key. */
    public void setButtons(Object[] labels, int[] ids, int[] keyCodes) {
        hint = null;
        for (int i = 0; i < labels.length; i++) {
            controls.addElement(button(labels[i], ids[i]));
            keys.addElement(new Integer(keyCodes[i]));
        }
        repaint();
    }

    /** A choice among buttons, answered like them. */
    public void showChoice(Object[] labels, int[] ids, int[] keyCodes) {
        resetButtons(null, null, null);
        setButtons(labels, ids, keyCodes);
    }

    /** Adds a check box; its changes come as kind 9. */
    public void addDialog(ActionDialog box, boolean visible) {
        controls.addElement(box);
        keys.addElement(new Integer(0));
        repaint();
    }

    public void resetButtons(Object a, Object b, Object c) {
        controls.removeAllElements();
        keys.removeAllElements();
        repaint();
    }

    public void resetControls() {
        resetButtons(null, null, null);
        hint = null;
    }

    public void showSpectatorButtons() {
        resetButtons(null, null, null);
        hint = "_spectator";
    }

    public void showSelectPlace() {
        hint = null;
        repaint();
    }

    public void updateSeats() {
        repaint();
    }

    /** A line of the game log. */
    public void showMessage(String text) {
        messageQueue.addElement(text);
        if (messageQueue.size() > LOG_LINES) {
            messageQueue.removeElementAt(0);
        }
        messageAge = 0;
        repaint();
    }

    /** A question; its ok and cancel answers come back as kind 2 with that actionId. */
    public void showConfirmDialog(String title, String text, String[] labels, int[] values, int ok, int cancel, int size) {
        open(new Dialog(title, text, labels, values, ok, cancel, -12), -1, 0);
    }

    /** A notice that closes itself after timeoutMs; its closing comes back with its id. */
    public void showNotice(String title, String text, int id, int timeoutMs) {
        open(new Dialog(title, text, new String[0], new int[0], 0, 0, -14), id, timeoutMs);
    }

    public void showTimed(int ms, String title, String text, Object data) {
        showNotice(title, text, -1, ms);
    }

    private void open(Dialog d, int id, int timeoutMs) {
        closeOverlay();
        d.listener = this;
        d.setId(id);
        popup = new Popup();
        popup.screen = d;
        previousScreen = this;
        busy = true;
        noticeLeft = timeoutMs;
        ScreenRegistry.show(d, true, ScreenRegistry.defaultTransition, true);
    }

    /** Closes the table's dialog without an answer. */
    public void closeOverlay() {
        if (popup != null) {
            ScreenRegistry.close(popup.screen, true);
            popup = null;
            busy = false;
        }
    }

    /**
     * Closes the window in front of the table with a result. The closed window's own notice comes
     * back here and closes no other (a VIP congratulation under a game result stays).
     */
    public void closeDialog(int result) {
        ActionHandler top = (ActionHandler) ScreenRegistry.current();
        if (top != null && top != this && !closingDialog) {
            closingDialog = true;
            top.close(result);
            closingDialog = false;
        }
    }

    public void closeMenu() {
        ScreenRegistry.close(ScreenRegistry.find(OPTIONS_MENU), true);
    }

    /** The table's window in front: its dialog if one is open. */
    public ActionHandler currentScreen() {
        return popup != null ? popup.screen : this;
    }

    /** Shows a window over the table; its closing comes back here. */
    public void show(ActionHandler screen, boolean replace, int transition, boolean animate, boolean modal) {
        ScreenRegistry.setParent(screen, this);
        ScreenRegistry.show(screen, true, transition, animate);
    }

    public void showScreen(ActionHandler screen) {
        if (screen != null) {
            ScreenRegistry.show(screen, true, ScreenRegistry.defaultTransition, true);
        }
    }

    public void showTable() {
        ScreenRegistry.show(this, true, ScreenRegistry.defaultTransition, true);
    }

    public void repaint() {
        Renderer.repaint();
    }

    public void repaintArea(int x, int y, int width, int height) {
        Renderer.repaint();
    }

    /** Draws the strip of controls and the newest log line; the board's paint calls it last. */
    protected void paintControls(Graphics g) {
        Painter f = font;
        int y = Layout.controlsY;
        g.setColor(Resources.TITLE_BACKGROUND);
        g.fillRect(0, y, Layout.width, Layout.height - y);
        Vector shown = shownControls();
        int x = 1;
        for (int i = 0; i < shown.size(); i++) {
            Frame c = (Frame) shown.elementAt(i);
            c.measure(Layout.width - x, Layout.controlsHeight - 2);
            c.place(0, 0, x, y + 1);
            c.paint(g);
            x += c.bounds.width + 2;
        }
        g.setColor(Resources.TEXT_COLOR);
        if (shown.isEmpty()) {
            f.drawString(g, 2, y + 2, 0, Strings.get("_menu"));
            f.drawString(g, Layout.width - 2, y + 2, Graphics.TOP | Graphics.RIGHT, Strings.get("_back"));
            if (hint != null) {
                f.drawString(g, Layout.width / 2, y + 2, Graphics.TOP | Graphics.HCENTER, Strings.get(hint));
            }
        }
        if (messageAge < MESSAGE_MS && !popupsHidden && !messageQueue.isEmpty()) {
            g.setColor(Resources.TITLE_BACKGROUND);
            g.fillRect(0, 0, Layout.width, Layout.topPanelY);
            g.setColor(Resources.ACCENT_COLOR);
            f.drawString(g, 2, Layout.titleY, 0, Strings.get((String) messageQueue.lastElement()));
        }
    }

    public static void playSound() {
        if (Platform.midlet != null) {
            AlertType.INFO.playSound(Display.getDisplay(Platform.midlet));
        }
    }

    public static void showPopups() {
        popupsHidden = false;
    }

    public static void hidePopups() {
        popupsHidden = true;
    }

    /** A control's label: its key, then its text. */
    public static String buttonLabel(String key, String text) {
        return key + " " + text;
    }

    /** The image stretched to width x height. */
    static Image stretch(Image img, int width, int height) {
        int sw = img.getWidth();
        int sh = img.getHeight();
        if (sw == width && sh == height) {
            return img;
        }
        int[] src = new int[sw * sh];
        img.getRGB(src, 0, sw, 0, 0, sw, sh);
        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                dst[y * width + x] = src[(y * sh / height) * sw + x * sw / width];
            }
        }
        return Image.createRGBImage(dst, width, height, true);
    }

    /** A sprite of boot.irf with its tiles stretched to tileWidth x tileHeight. */
    static Sprite art(int index, int tileWidth, int tileHeight) {
        Sprite s = ResourceLoader.getImage(index);
        return new Sprite(stretch(s.images[0], s.columns * tileWidth, s.rows * tileHeight), s.x, s.y);
    }

    /** The table's background: the board art (sprite 50) stretched over the board's place. */
    static Sprite background() {
        Image img = Image.createImage(Layout.width, Layout.height);
        Graphics g = img.getGraphics();
        g.setColor(Resources.BACKGROUND);
        g.fillRect(0, 0, Layout.width, Layout.height);
        g.drawImage(art(50, Layout.pointWidth * 13, Layout.boardHeight).images[0], Layout.boardX, Layout.boardTop,
                Graphics.TOP | Graphics.LEFT);
        return new Sprite(img, 1, 1);
    }
}
