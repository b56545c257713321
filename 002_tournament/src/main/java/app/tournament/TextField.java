package app.tournament;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * A text the user types: FIRE or a tap opens the device's text box, and a changed text sends event
 * 13 with the field as subject.
 */
public class TextField extends Frame {
    /** The label that names the field. */
    public Label label;
    /** The field whose typing is in progress: commit takes what has been typed so far. */
    public final TextField input = this;
    String caption = "";
    int inputMode;
    TextBox box;
    private String text = "";
    private boolean multiline = true;
    private int preferredWidth;

    public TextField() {
        focusable = true;
        border = true;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public boolean hasText() {
        return text.length() > 0;
    }

    /** 1 Latin, 2 digits, 3 Cyrillic letters. */
    public void setInputMode(int mode) {
        inputMode = mode;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    public void setPreferredWidth(int width) {
        preferredWidth = width;
    }

    /** Takes the text typed in the open text box. */
    public void commit() {
        if (box != null && !box.getString().equals(text)) {
            text = box.getString();
            fire(13, this);
        }
    }

    boolean activate() {
        if (enabled) {
            Renderer.editText(this);
        }
        return true;
    }

    /** The title of the text box: the caption, else the label's text. */
    String title() {
        return caption.length() > 0 || label == null ? caption : label.getText();
    }

    private int captionHeight() {
        return caption.length() == 0 ? 0 : font().getLineHeight();
    }

    protected void measure(int width, int height) {
        int lines = multiline ? 2 : 1;
        int w = preferredWidth > 0 ? preferredWidth : width;
        setSize(resolveSize(w, width), captionHeight() + lines * font().getLineHeight() + 4 + getVerticalInset());
    }

    public void paint(Graphics g) {
        if (shouldPaint(g)) {
            int x = bounds.getX() + padX;
            int y = bounds.getY() + padY;
            Painter f = font();
            g.setColor(Resources.TEXT_COLOR);
            int ch = captionHeight();
            if (ch > 0) {
                f.drawString(g, x + 2, y, 0, caption);
            }
            g.setColor(Resources.FIELD_BACKGROUND);
            g.fillRect(x, y + ch, bounds.width - getHorizontalInset(), bounds.height - ch - getVerticalInset());
            g.setColor(hasState(FOCUSED) ? Resources.ACCENT_COLOR : Resources.BORDER_COLOR);
            g.drawRect(x, y + ch, bounds.width - getHorizontalInset() - 1, bounds.height - ch - getVerticalInset() - 1);
            g.setColor(Resources.FIELD_TEXT_COLOR);
            g.drawString(text, x + 3, y + ch + 2, Graphics.TOP | Graphics.LEFT);
        }
    }
}
