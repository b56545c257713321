/*
 * Content for a GameScreen that keeps a reference to the screen that created it.
 */
package app.tournament;

final class GameScreenContent extends ScreenContent {
    private final GameScreen screen;

    GameScreenContent(GameScreen screen) {
        this.screen = screen;
    }
}
