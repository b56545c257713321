package app.tournament;

/**
 * The content of a pop-up screen: how long it stays and the lock it shows for.
 */
public class ScreenContent extends FrameContainer {
    public int timeout;
    int lockId;

    public void setLockId(int lockId) {
        this.lockId = lockId;
    }
}
