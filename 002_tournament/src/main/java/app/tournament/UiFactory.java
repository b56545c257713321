package app.tournament;

/**
 * Makes the common parts of the payment and transfer screens: titles, captions, labels, buttons,
 * panels and lists.
 */
public final class UiFactory {

    /** A bold centred title. */
    public static Frame createTitle(String text) {
        BoldLabel title = new BoldLabel(text);
        title.setAlignment(3);
        return title;
    }

    /** A bold caption over a part of a form. */
    public static Frame createCaption(String text) {
        return new BoldLabel(text);
    }

    public static Label createLabel(String text) {
        return new TextLabel(text);
    }

    /** A wrapped text, in the style's colour and font when one is given. */
    public static Frame createText(String text, LabelStyle style) {
        MultilineLabel label = new MultilineLabel(text);
        if (style != null) {
            label.textColor = style.textColor;
            label.setPainter(style.painter);
        }
        return label;
    }

    public static Button createButton(String text, int id) {
        Button button = new Button(text);
        button.setId(id);
        return button;
    }

    /** Adds to container a row of the label and a button with the text; returns the button. */
    public static ButtonFrame createButtonRow(FrameContainer container, TextLabel label, String text) {
        FrameContainer row = new FrameContainer();
        row.setVertical(false);
        ButtonFrame button = new ButtonFrame(text);
        row.append(label).append(button);
        container.add(row);
        return button;
    }

    public static JmTransferPanel createPanel() {
        return new JmTransferPanel();
    }

    /** Rows to choose from, one per text, each with its index as id; numbered ones start "1. ". */
    public static Frame createList(String[] texts, boolean numbered) {
        FrameContainer list = new FrameContainer();
        for (int i = 0; i < texts.length; i++) {
            TextLabel row = new TextLabel(numbered ? (i + 1) + ". " + texts[i] : texts[i]);
            row.setFocusable(true);
            row.setId(i);
            list.add(row);
        }
        return list;
    }
}
