/*
 * Exposes two objects, a first and a second, through accessors.
 */
package app.tournament;

public interface Pair {
    Object first();

    Object second();
}
