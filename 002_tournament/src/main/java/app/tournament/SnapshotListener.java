package app.tournament;

import javax.microedition.lcdui.Image;

/**
 * Listener for snapshot data. When receiving data, scales the image to two thirds of the screen width and displays it
 * in a "Snapshot" dialog.
 */
final class SnapshotListener implements DataListener {
  private final TableScreen table;

  SnapshotListener(TableScreen table) {
    this.table = table;
  }

  @Override
  public void onData(byte[] data) {
    // Null or empty data shows nothing.
    if (data != null && data.length > 0) {
      SnapshotDialog sc = new SnapshotDialog(this);

      System.out.println("test#1: " + data.length);

      Image img = Image.createImage(data, 0, data.length);

      System.out.println("test#2");
      Event imgItem = new ImageItem(GraphicsUtil.scaleImage(img,
              ClientLock.getWidth() * 2 / 3, -1));
      System.out.println("test#3");

      imgItem.setAlignment(3);

      // The border is set before the item is added and laid out.
      Layout.setSoftKey(-14);

      sc.initScreen(imgItem, "Snapshot", 545454548, -14, false);
      sc.relayout();
      System.out.println("test#4");
      // The dialog is pushed before it is shown.
      ScreenRegistry.setParent(sc, null);
      ScreenRegistry.show(sc, false, ScreenRegistry.defaultTransition, true);
    }
  }
}
