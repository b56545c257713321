package app.tournament;

/**
 * Supertype of the listeners a service keeps by their interface class.
 */
public interface BaseListener {
}
