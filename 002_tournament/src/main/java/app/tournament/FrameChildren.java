/*
 * Declares operations to insert at an index, fetch by index, remove, test for and count child
 * frames.
 */
package app.tournament;

/**
 * Light-weight frame children manager.
 */
public interface FrameChildren {
    void insertChild(Frame frame, int index);
    Frame getChild(int index);
    void removeChild(Frame frame);
    boolean containsChild(Frame frame);
    int getChildCount();
}
