/*
 * Reports a count as an int through one method.
 */
package app.tournament;

public interface Counter {
    int count();
}
