package app.tournament;

/**
 * What positions are asked relative to; positions are absolute, so it may be null.
 */
public final class DrawContext {
}
