package app.tournament;

/**
 * An extra part of a table setting (none are offered).
 */
public final class OptionExtra {
}
