/*
 * Adds nothing to GridLayout; both constructors pass every argument straight through.
 */
package app.tournament;

/**
 * A grid of components.
 */
public class Grid extends GridLayout {
    public Grid(int[] columns, int[] rows) {
        super(columns, rows);
    }

    public Grid(int[] columns, int[] rows, boolean wrap, boolean autoSize) {
        super(columns, rows, wrap, autoSize);
    }
}
