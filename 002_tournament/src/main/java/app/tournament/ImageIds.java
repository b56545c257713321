/*
 * Fixed sprite indexes into the boot image set, as int constants; those shown run from 8 to 17
 * without gaps.
 */
package app.tournament;

/**
 * The sprites of boot.irf by index (the board's are 50 to 53).
 */
public final class ImageIds {
    public static final int spinner = 8;
    public static final int paySystemIcons = 9;
    public static final int TOURNAMENT_STATE = 10;
    public static final int REGISTERED = 11;
    public static final int SEATED = 12;
    public static final int APPROVED = 13;
    public static final int RESUMED = 14;
    public static final int POSTPONE_REQUESTED = 15;
    public static final int POSTPONED = 16;
    public static final int RAKE_SET = 17;
}
