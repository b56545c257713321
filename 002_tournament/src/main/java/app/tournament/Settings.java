package app.tournament;

/**
 * Applies the saved table options (animation, move confirmation) to the open table.
 */
public final class Settings {
    public static void apply() {
        AbstractTable t = ErrorReporter.getCurrentGame();
        if (t instanceof BackgammonGameLogic) {
            BackgammonGameLogic g = (BackgammonGameLogic) t;
            g.animationEnabled = FeatureFlags.getBoolean(FeatureFlags.commonStore, "1.0.0", "animation", false, false);
            g.confirmMoveEnabled = FeatureFlags.getBoolean(FeatureFlags.commonStore, "1.0.0", "confirmmove", true, false);
        }
    }
}
