/*
 * Startup sequence in a constructor: it initialises the tracker, startup and table-opener modules,
 * then applies the platform base font to the small and large fonts, refreshes the current table,
 * and only then calls Startup.start.
 */
package app.tournament;

import javax.microedition.lcdui.Font;

public final class Bootstrap {
  protected Bootstrap() {
    System.out.println("Bootstrap initialization...");

    Tracker.init();
    Startup.init();
    TableOpener.init();

    Font baseFont = Font.getFont(Style.FONT_FACE, Style.FONT_STYLE, Resources.FONT_SIZE);

    ResourceLoader.getFont(FontIds.SMALL).apply(baseFont);
    ResourceLoader.getFont(FontIds.LARGE).apply(baseFont);

    // The current table is refreshed after the fonts are applied and before Startup.start, which
    // runs last.
    TableRefresher.refresh(TableRefresher.current(), true);

    Startup.start();
  }
}
