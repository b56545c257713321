package app.tournament;

/**
 * Task that selects an item on a table screen.
 */
final class ScreenSwitchTask implements Task {
  private final TableScreen table;
  private final int index;

  ScreenSwitchTask(TableScreen table, int index) {
    this.table = table;
    this.index = index;
  }

  @Override
  public void run() {
    // The index is fixed when the task is built and passed on unchanged.
    table.selectItem(index);
  }
}
