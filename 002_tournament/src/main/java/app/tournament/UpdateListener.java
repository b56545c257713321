package app.tournament;

/**
 * Update listener interface.
 */
public interface UpdateListener extends BaseListener {
  /**
   * Receives the flag passed to UpdateChecker.notifyListener.
   */
  void applyResult(boolean applyResult);
}
