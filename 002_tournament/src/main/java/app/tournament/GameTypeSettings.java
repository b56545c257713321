package app.tournament;

import java.util.Vector;

/**
 * The game-type parameter of a table as a choice: parameter names and types, and the values with
 * their labels.
 */
public final class GameTypeSettings {
    public String[] names;
    public int[] types;
    public Vector labels = new Vector();
    public Vector values = new Vector();
}
