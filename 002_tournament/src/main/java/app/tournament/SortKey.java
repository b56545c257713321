package app.tournament;

/**
 * What a table is sorted by.
 */
public class SortKey {
}
