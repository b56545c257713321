package app.tournament;

/**
 * Lines of a message window, one under another.
 */
public class MessageList extends FrameContainer {
    public void addItem(Event item) {
        add(item);
    }
}
