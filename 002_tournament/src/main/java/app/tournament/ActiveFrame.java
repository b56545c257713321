package app.tournament;

/**
 * Frame that, while enabled, moves the focus among frames on key actions.
 */
public final class ActiveFrame extends FrameBase {

    /**
     * Whether key handling by this frame is enabled.
     */
    public boolean enabled;

    /**
     * Creates new active frame.
     */
    public ActiveFrame() {
        this(0);
    }

    /**
     * Creates new active frame.
     *
     * @param enableDisableAnchoring the value to initialize the frame with
     */
    public ActiveFrame(int enableDisableAnchoring) {
        // Key handling stays off until enabled is set.
        enabled = false;
        init(enableDisableAnchoring);
    }

    /**
     * Moves the focus on key actions 1, 2, 5 and 6 when enabled and a frame is focused; other keys are handled
     * by the superclass.
     */
    @Override
    public final boolean handleKey(int keyCode) {
        boolean isHandled = false;
        if (enabled && ClientLock.isFocusable(this)) {
            final Frame current = ClientLock.getFocusedFrame(this);

            if (current != null) {
                switch (keyCode) {
                    case 1:
                        ClientLock.previousFocus(this);
                        break;
                    case 2:
                        ClientLock.nextFocus();
                        break;
                    case 6:
                        ClientLock.exitChild(this);
                        break;
                    case 5:
                        ClientLock.enterChild();
                        break;
                    default:
                        break;
                }
                // After moving forward or into a child, focus returns to the previous frame when
                // this frame is no longer an ancestor of the focus root.
                if ((keyCode == 2) || (keyCode == 5)) {
                    if (!ClientLock
                            .isAncestor(this, ClientLock.getFocusRoot())) {
                        ClientLock.focus(current);
                    }
                }
                // Only the four keys above count as handled; any other key goes to the superclass.
                isHandled = keyCode == 1 || keyCode == 2 || keyCode == 5 || keyCode == 6;
            }
        }
        return isHandled || super.handleKey(keyCode);
    }
}
