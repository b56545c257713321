/*
 * Orders two objects by an int: negative, zero or positive.
 */
package app.tournament;

public interface ObjectComparator {
    int compare(Object first, Object second);
}
