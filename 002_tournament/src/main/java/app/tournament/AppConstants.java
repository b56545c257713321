package app.tournament;

/**
 * Client-wide settings and constant values.
 */
public final class AppConstants {
}
