/*
 * Converts an input object into an output object through one method.
 */
package app.tournament;

public interface Transformer {
    Object transform(Object input);
}
