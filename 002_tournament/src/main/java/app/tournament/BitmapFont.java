/*
 * Measures and draws text with bitmap glyphs. Each character is looked up in the charsets in
 * order, then in the fallback, and is drawn from the first one that holds it, else with the system
 * font. Texts go through Strings.get before they are measured or drawn. Two shared instances
 * exist: the default font, and a bold font built from it on first use, which setDefault drops so
 * that it is built again.
 */
package app.tournament;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font of bitmap charsets; characters that no charset holds, and a font with none, are drawn
 * with the system font given by apply.
 */
public final class BitmapFont extends Painter {
    private static BitmapFont defaultFont;
    private static BitmapFont boldFont;

    public Charset[] charsets;
    /** Set for a font that draws from charsets; such a font may have a fallback charset. */
    public boolean combined;
    public Charset fallback;
    private Font font = Font.getDefaultFont();

    public BitmapFont(Charset[] charsets) {
        // A null array becomes an empty one, so the length checks below need no null test, and
        // such a font draws everything with the system font.
        this.charsets = charsets == null ? new Charset[0] : charsets;
        this.combined = this.charsets.length > 0;
    }

    /** The default font of the screens; Renderer sets it from boot.irf's font index. */
    public static BitmapFont getDefault() {
        if (defaultFont == null) {
            defaultFont = new BitmapFont(null);
        }
        return defaultFont;
    }

    static void setDefault(BitmapFont font) {
        defaultFont = font;
        // Dropping the bold font makes getBoldFont rebuild it from the new default's charsets and
        // system font.
        boldFont = null;
    }

    public static BitmapFont getBoldFont() {
        if (boldFont == null) {
            Font base = getDefault().font;
            boldFont = new BitmapFont(getDefault().charsets);
            // Only the system font is made bold; the bitmap charsets are shared with the default
            // font unchanged.
            boldFont.apply(Font.getFont(base.getFace(), base.getStyle() | Font.STYLE_BOLD, base.getSize()));
        }
        return boldFont;
    }

    /** The system font for what the charsets don't draw. */
    public void apply(Font font) {
        this.font = font;
    }

    /**
     * When several charsets hold c, the earliest wins; the fallback is tried only after all of
     * them, and null means the system font draws c.
     */
    private Charset charsetOf(char c) {
        for (int i = 0; i < charsets.length; i++) {
            if (charsets[i] != null && charsets[i].contains(c)) {
                return charsets[i];
            }
        }
        return fallback != null && fallback.contains(c) ? fallback : null;
    }

    private int charWidth(char c) {
        Charset cs = charsetOf(c);
        return cs != null ? cs.charWidth(c) : font.charWidth(c);
    }

    public int stringWidth(String text) {
        text = Strings.get(text);
        if (charsets.length == 0) {
            return font.stringWidth(text);
        }
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += charWidth(text.charAt(i));
        }
        return w;
    }

    public int getHeight() {
        // The line height is the tallest of the system font and every charset cell, so mixed
        // glyphs fit one line; a 14-pixel system font with a 16-pixel cell gives 16.
        int h = font.getHeight();
        for (int i = 0; i < charsets.length; i++) {
            if (charsets[i] != null) {
                h = Math.max(h, charsets[i].cellHeight);
            }
        }
        return h;
    }

    public void drawString(Graphics g, int x, int y, int anchor, String text) {
        text = Strings.get(text);
        if (anchor == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        }
        if (charsets.length == 0) {
            g.setFont(font);
            g.drawString(text, x, y, anchor);
            return;
        }
        // Bitmap glyphs have no native anchoring, so x and y are moved to the top-left corner;
        // with HCENTER and a 40-pixel-wide string, x shifts left by 20.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= stringWidth(text) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(text);
        }
        // BASELINE is handled like BOTTOM, so the text moves up by a full line height.
        if ((anchor & (Graphics.BASELINE | Graphics.BOTTOM)) != 0) {
            y -= getHeight();
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= getHeight() / 2;
        }
        // The system font is set once, for the characters that no charset holds; each glyph then
        // advances x by its own width.
        g.setFont(font);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            Charset cs = charsetOf(c);
            if (cs != null) {
                x += cs.drawChar(g, c, x, y);
            } else {
                g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
                x += font.charWidth(c);
            }
        }
    }
}
