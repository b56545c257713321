/*
 * A component holding an ordered child list that sets each child's parent and keeps the child's
 * VISIBLE flag in step with its own. The measure method sizes the children, then sums them along
 * the main axis with gap between neighbours. The onLayout method then stacks them at absolute
 * positions inside the insets. The paint method draws the frame and then each child, so later
 * children paint over earlier ones.
 */
package app.tournament;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A component holding others, laid out one under another (vertical) or side by side; a vertical
 * container fills the width it is given.
 */
public class FrameContainer extends Frame implements FrameChildren {
    /** The children in order. */
    public final ChildList childList = new ChildList();
    /**
     * Pixels between neighbouring children, counted only between children, never before the first.
     */
    int gap;

    /**
     * Holds only Frames, since every insertion goes through insertChild, which takes a Frame.
     */
    public static final class ChildList extends Vector {
        public void copyChildrenTo(Frame[] target) {
            copyInto(target);
        }

        public Frame getChildAt(int index) {
            return (Frame) elementAt(index);
        }

        public void setChildAt(Frame frame, int index) {
            setElementAt(frame, index);
        }
    }

    public void add(Event child) {
        addChild(child);
    }

    public FrameContainer append(Event child) {
        add(child);
        return this;
    }

    public void addChild(Event child) {
        // A child that is not a Frame fails here with a ClassCastException.
        insertChild((Frame) child, childList.size());
    }

    public void insertChild(Frame child, int index) {
        // The index must lie between 0 and size, or the Vector throws. The child counts as visible
        // only while this container is visible and the child was not hidden with
        // setVisible(false).
        childList.insertElementAt(child, index);
        child.parent = this;
        child.setState(VISIBLE, hasState(VISIBLE) && !child.hidden);
    }

    public void removeChild(Frame child) {
        // Does nothing for a child that is not in the list. Clearing VISIBLE runs the child's
        // onVisibilityChanged if the flag changes, and nested containers pass the change on down.
        if (childList.removeElement(child)) {
            ClientLock.unfocus(child);
            child.parent = null;
            child.setState(VISIBLE, false);
        }
    }

    public boolean containsChild(Frame child) {
        return childList.contains(child);
    }

    public void clearChildren() {
        // Removes from the end so that each child still goes through removeChild's unfocus and
        // detach.
        while (!childList.isEmpty()) {
            removeChild(childList.getChildAt(childList.size() - 1));
        }
    }

    public void setChildren(Frame[] children) {
        clearChildren();
        for (int i = 0; i < children.length; i++) {
            addChild(children[i]);
        }
    }

    public Frame getChild(int index) {
        return childList.getChildAt(index);
    }

    public Frame childAt(int index) {
        return getChild(index);
    }

    public int getChildCount() {
        return childList.size();
    }

    public int size() {
        return childList.size();
    }

    /** Places the children again within the current bounds. */
    public void layoutChildren() {
        onLayout(bounds.width, bounds.height);
    }

    protected void onVisibilityChanged() {
        // Passes this container's visibility down; a child container's setState calls this method
        // again, so the change reaches the whole subtree.
        for (int i = 0; i < childList.size(); i++) {
            Frame c = getChild(i);
            c.setState(VISIBLE, hasState(VISIBLE) && !c.hidden);
        }
    }

    protected void measure(int width, int height) {
        // The room is the given width, or the screen width when none is given, less the insets. In
        // a vertical container each child gets the full room and no height limit. In a row each
        // child gets only the width still unused, with the gaps already counted in used.
        int room = (width > 0 ? width : ClientLock.getWidth()) - getHorizontalInset();
        int used = 0;
        int across = 0;
        for (int i = 0; i < childList.size(); i++) {
            Frame c = getChild(i);
            if (vertical) {
                c.measure(room, 0);
                used += c.bounds.height + (i > 0 ? gap : 0);
                across = Math.max(across, c.bounds.width);
            } else {
                c.measure(Math.max(0, room - used), height > 0 ? height - getVerticalInset() : 0);
                used += c.bounds.width + (i > 0 ? gap : 0);
                across = Math.max(across, c.bounds.height);
            }
        }
        // A given width is kept as it is. For example, vertical children 20 and 30 high with gap 4
        // and vertical insets of 6 give a height of 60, unless minHeight is larger.
        if (vertical) {
            setSize(width > 0 ? width : across + getHorizontalInset(),
                    Math.max(minHeight, used + getVerticalInset()));
        } else {
            setSize(width > 0 ? width : used + getHorizontalInset(),
                    Math.max(minHeight, across + getVerticalInset()));
        }
    }

    /** Stacks the children; each fills the width of a vertical container or the height of a row, and a row's last child takes the rest of it. */
    protected void onLayout(int width, int height) {
        // The absolute origin of the content, inside the padding and margins; children get
        // positions relative to it through place.
        int ox = bounds.getX() + padX + marginLeft;
        int oy = bounds.getY() + padY + marginTop;
        int roomW = width - getHorizontalInset();
        int roomH = height - getVerticalInset();
        int pos = 0;
        int n = childList.size();
        for (int i = 0; i < n; i++) {
            Frame c = getChild(i);
            if (vertical) {
                c.setSize(roomW, c.bounds.height);
                c.place(ox, oy, 0, pos);
                pos += c.bounds.height + gap;
            } else {
                // In a row the last child stretches over what is left. For example, with roomW 100
                // and pos 70 it becomes at least 30 wide, but never narrower than it measured.
                c.setSize(i == n - 1 ? Math.max(c.bounds.width, roomW - pos) : c.bounds.width, roomH);
                c.place(ox, oy, pos, 0);
                pos += c.bounds.width + gap;
            }
        }
    }

    public void paint(Graphics g) {
        // Children are painted only when the container itself passes shouldPaint, so a hidden or
        // zero-size container hides all of them.
        if (shouldPaint(g)) {
            paintFrame(g);
            for (int i = 0; i < childList.size(); i++) {
                getChild(i).paint(g);
            }
        }
    }
}
