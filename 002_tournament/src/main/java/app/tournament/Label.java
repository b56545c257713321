/*
 * Holds a text, translates it through Strings.get, splits it into lines on measure and again at
 * layout, and draws the lines clipped to its bounds.
 */
package app.tournament;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A text; _keys in it show translated. A wrapping label breaks its text to its width.
 */
public class Label extends Frame {
    public int textColor = Resources.TEXT_COLOR;
    String text;
    boolean wrap;
    private String[] lines = new String[0];

    public Label() {
        this("");
    }

    public Label(String text) {
        setText(text);
    }

    public void setText(String text) {
        // null is stored as an empty string.
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    /** The translated text in lines of at most width pixels (wrapping labels only). */
    private String[] split(String s, int width) {
        Vector out = new Vector();
        Painter f = font();
        int start = 0;
        // start can reach the length, so a text ending in a newline gives an empty last line.
        while (start <= s.length()) {
            int nl = s.indexOf('\n', start);
            String line = s.substring(start, nl < 0 ? s.length() : nl);
            // Lines of one character are never broken, and non-wrapping labels break only at
            // newlines.
            while (wrap && width > 0 && line.length() > 1 && f.stringWidth(line) > width) {
                int cut = line.length() - 1;
                while (cut > 1 && f.stringWidth(line.substring(0, cut)) > width) {
                    cut--;
                }
                // Breaks at the last space at or before the fitting cut, e.g. "ab cd" that fits up
                // to "ab c" becomes "ab" then "cd"; a space at index 0 is not used.
                int space = line.lastIndexOf(' ', cut);
                if (space > 0) {
                    cut = space;
                }
                out.addElement(line.substring(0, cut));
                line = line.substring(cut).trim();
            }
            out.addElement(line);
            if (nl < 0) {
                break;
            }
            start = nl + 1;
        }
        String[] result = new String[out.size()];
        out.copyInto(result);
        return result;
    }

    protected void measure(int width, int height) {
        // The 2 pixels kept off match the 2-pixel left offset in paintText.
        lines = split(Strings.get(text), width - getHorizontalInset() - 2);
        int w = 0;
        for (int i = 0; i < lines.length; i++) {
            w = Math.max(w, font().stringWidth(lines[i]));
        }
        setSize(resolveSize(Math.max(minWidth, w + 4 + getHorizontalInset()), width),
                Math.max(minHeight, lines.length * font().getLineHeight() + getVerticalInset()));
    }

    protected void onLayout(int width, int height) {
        // Splits again at the final width, which may differ from the one measure saw.
        lines = split(Strings.get(text), width - getHorizontalInset() - 2);
    }

    /** Draws from x/y in the given width: left, centred (3) or right (4). */
    void paintText(Graphics g, int x, int y, int width) {
        Painter f = font();
        g.setColor(enabled ? textColor : Resources.DISABLED_TEXT_COLOR);
        for (int i = 0; i < lines.length; i++) {
            int lx = x + 2;
            // Centred and right-aligned lines are placed by their own width, so each line aligns
            // separately.
            if (alignment == 3) {
                lx = x + (width - f.stringWidth(lines[i])) / 2;
            } else if (alignment == 4) {
                lx = x + width - 2 - f.stringWidth(lines[i]);
            }
            f.drawString(g, lx, y + i * f.getLineHeight() + 1, 0, lines[i]);
        }
    }

    /** The text stays inside the label. */
    public void paint(Graphics g) {
        if (shouldPaint(g)) {
            paintFrame(g);
            // The clip is popped in finally, so a failing draw still restores it.
            GraphicsUtil.pushClip(g);
            GraphicsUtil.intersectClipTo(g, bounds);
            try {
                paintText(g, bounds.getX() + padX + marginLeft, bounds.getY() + padY + marginTop,
                        bounds.width - getHorizontalInset());
            } finally {
                GraphicsUtil.popClip(g);
            }
        }
    }
}
