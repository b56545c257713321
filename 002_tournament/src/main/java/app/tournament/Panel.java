package app.tournament;

/**
 * A container whose first child is its content.
 */
public class Panel extends FrameContainer {
    public Frame content;

    public Panel() {
    }

    public Panel(Event content) {
        add(content);
    }

    public void insertChild(Frame child, int index) {
        super.insertChild(child, index);
        content = getChild(0);
    }
}
