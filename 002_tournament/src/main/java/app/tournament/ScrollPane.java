/*
 * Shows one view in a box of capped height, shifting the view up by scrollY so the focused frame
 * stays within the visible room, and clips painting to the box.
 */
package app.tournament;

import javax.microedition.lcdui.Graphics;

/**
 * Shows its view within the height it is given, scrolled so that the focused component stays in
 * sight.
 */
public class ScrollPane extends FrameContainer {
    public Event view;
    private int scrollY;

    public ScrollPane(Event view) {
        setContent(view);
    }

    public ScrollPane(Event view, int width, int height) {
        this(view);
    }

    public Event getContent() {
        return view;
    }

    public void setContent(Event view) {
        clearChildren();
        this.view = view;
        if (view != null) {
            add(view);
        }
    }

    /**
     * The view is measured at the inner width with no height limit; the box then takes the smaller
     * of the offered height and the view's height, plus insets.
     */
    protected void measure(int width, int height) {
        if (view != null) {
            view.measure(width - getHorizontalInset(), 0);
        }
        int h = view == null ? 0 : view.bounds.height;
        setSize(width > 0 ? width : ClientLock.getWidth(), (height > 0 ? Math.min(height, h) : h) + getVerticalInset());
    }

    protected void onLayout(int width, int height) {
        if (view == null) {
            return;
        }
        int room = height - getVerticalInset();
        Frame f = ClientLock.getFocusedFrame(this);
        if (f != null) {
            // Placing the view at the origin first makes the focused frame's y relative to the
            // view's top. With room 100 and a frame at 250 with height 20, scrollY becomes 170.
            view.place(0, 0, 0, 0);
            int top = f.bounds.getY();
            int bottom = top + f.bounds.height;
            if (top < scrollY) {
                scrollY = top;
            } else if (bottom > scrollY + room) {
                scrollY = bottom - room;
            }
        }
        // Keeps the view from scrolling past its end; a view shorter than the room gets 0.
        scrollY = Math.max(0, Math.min(scrollY, view.bounds.height - room));
        view.place(bounds.getX() + padX, bounds.getY() + padY - scrollY, 0, 0);
    }

    public void paint(Graphics g) {
        GraphicsUtil.pushClip(g);
        GraphicsUtil.intersectClipTo(g, bounds);
        try {
            super.paint(g);
        } finally {
            GraphicsUtil.popClip(g);
        }
    }
}
