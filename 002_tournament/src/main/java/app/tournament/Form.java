package app.tournament;

/**
 * The fields of an input form, one under another.
 */
public class Form extends FrameContainer {
}
