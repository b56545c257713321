package app.tournament;

/**
 * Receiver for decoded chat messages.
 */
public interface ChatListener {

    /**
     * A chat line.
     */
    void onChatLine(int level, String sender, String recipient, String code, String message);
}
