/*
 * Keeps pages and their tab titles in two parallel vectors, with only the current page held as the
 * container's single child. Switching pages clears the children and adds the chosen page. Keys,
 * taps and selectTab all switch through show, but only selectTab fires event 12. measure sets the
 * tab strip height that tap and onLayout rely on. The titles are not children, so paint draws them
 * itself.
 */
package app.tournament;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Pages under a row of tab titles; LEFT and RIGHT, or a tap on a title, change the page and send
 * event 12.
 */
public class TabPane extends FrameContainer {
    /**
     * It stays -1 until the first page is added; add then shows page 0 without firing event 12.
     */
    public int currentIndex = -1;
    private final Vector contents = new Vector();
    private final Vector tabs = new Vector();
    private int tabHeight;

    public TabPane() {
    }

    public TabPane(int style, boolean filled) {
        this.filled = filled;
    }

    public void add(Event content, Event tab) {
        contents.addElement(content);
        tabs.addElement(tab);
        if (currentIndex < 0) {
            show(0);
        }
    }

    public int indexOf(Event content) {
        int i = contents.indexOf(content);
        // A missing page gives Constants.UNSET.
        return i < 0 ? Constants.UNSET : i;
    }

    public void replace(int index, Event content) {
        contents.setElementAt(content, index);
        // Re-showing rebuilds the child, so the new page appears at once.
        if (index == currentIndex) {
            show(index);
        }
    }

    private void show(int index) {
        clearChildren();
        currentIndex = index;
        add((Event) contents.elementAt(index));
    }

    /** Shows page index and tells the listener (else the owner) with event 12. */
    public void selectTab(int index) {
        if (index >= 0 && index < contents.size()) {
            show(index);
            fire(12, this);
        }
    }

    public boolean handleKey(int key) {
        if ((key == 2 || key == 5) && contents.size() > 1) {
            // Key 5 steps forward; key 2 steps back by adding size-1 before wrapping. With 3 pages
            // at index 0, key 2 gives (0+2)%3 = 2.
            selectTab((currentIndex + (key == 5 ? 1 : contents.size() - 1)) % contents.size());
            return true;
        }
        return false;
    }

    boolean tap(int x, int y) {
        if (y < bounds.getY() + tabHeight && contents.size() > 0) {
            // The strip splits evenly by width: with 240 wide and 3 tabs, a tap 170 in gives
            // 170*3/240 = 2.
            selectTab((x - bounds.getX()) * contents.size() / Math.max(1, bounds.width));
            return true;
        }
        return false;
    }

    protected void measure(int width, int height) {
        tabHeight = 0;
        for (int i = 0; i < tabs.size(); i++) {
            Event t = (Event) tabs.elementAt(i);
            // Each title gets an equal share of the width, and the tallest sets the strip height.
            t.measure(width / Math.max(1, tabs.size()), 0);
            tabHeight = Math.max(tabHeight, t.bounds.height);
        }
        int w = width > 0 ? width : ClientLock.getWidth();
        int h = 0;
        if (getChildCount() > 0) {
            getChild(0).measure(w - getHorizontalInset(), height > 0 ? height - tabHeight - getVerticalInset() : 0);
            h = getChild(0).bounds.height;
        }
        setSize(w, Math.max(height, tabHeight + h + getVerticalInset()));
    }

    protected void onLayout(int width, int height) {
        int n = tabs.size();
        for (int i = 0; i < n; i++) {
            Event t = (Event) tabs.elementAt(i);
            t.setSize(width / n, tabHeight);
            t.place(bounds.getX(), bounds.getY(), i * width / n, 0);
            t.setSelected(i == currentIndex);
        }
        if (getChildCount() > 0) {
            Frame c = getChild(0);
            c.setSize(width - getHorizontalInset(), height - tabHeight - getVerticalInset());
            c.place(bounds.getX() + padX, bounds.getY() + padY + tabHeight, 0, 0);
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
        for (int i = 0; i < tabs.size(); i++) {
            ((Event) tabs.elementAt(i)).paint(g);
        }
    }
}
