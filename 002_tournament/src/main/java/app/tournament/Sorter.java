package app.tournament;

/**
 * Orders the rows of a list.
 */
public interface Sorter extends ObjectComparator {
}
