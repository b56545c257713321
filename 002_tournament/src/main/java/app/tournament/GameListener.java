/*
 * Callbacks that GameMessageDecoder fires, one for each reporting submessage it parses. A boxed
 * argument is null when its field was absent from that submessage.
 */
package app.tournament;

/**
 * Receiver for decoded game server messages.
 */
public interface GameListener {

    void onStatus(int phase, Long scoreA, Long scoreB, Long scoreC);

    void onMove(int kind, MoveInfo info);

    void onCount(Integer count);

    void onPlayer(PlayerInfo info);

    void onRoll(PlayerRef player, Integer value, Long count);

    void onChat(PlayerRef player, Integer chain, String message, Integer count);

    void onPlayerMove(PlayerRef player, MoveInfo info);

    void onPlayerInfo(PlayerRef player, PlayerInfo info);

    void onStart();

    void onEnd();
}
