/*
 * Update-check service kept as a lazy singleton. Registering the first UpdateListener sends a
 * query with the update source, app version, platform and optional device id. The reply arrives in
 * onChatLine. Level 2 always shows a dialog. Level 1 shows a dialog only when the stored version
 * is empty or ranks above the reported one, and stores the version and URL first. Any other level
 * clears the stored version and reports true. Dialog answers come back through
 * UpdateDialogListener, which calls notifyListener.
 */
package app.tournament;

/**
 * Update checking service implementation.
 */
public final class UpdateChecker extends ServiceBase implements ChatListener {
  /** Creates the protocol handler for this service. */
  @Override
  protected Connector createConnector() {
    return new ProtocolHandler(Transport.create(), this);
  }

  @Override
  protected boolean requiresLogin() {
    return true;
  }

  static Class classUpdateListener;

  private static UpdateChecker instance;

  private UpdateChecker() {
    super(6, false);
  }

  /**
   * A missing class is turned into NoClassDefFoundError, an unchecked error, so callers need no
   * try block.
   */
  private static Class loadClass(String classname) {
    try {
      return Class.forName(classname);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /** Returns the service singleton. */
  public static UpdateChecker getInstance() {
    // Created on first use; later calls return the same instance.
    if (instance == null) {
      instance = new UpdateChecker();
    }
    return instance;
  }

  /**
   * The changelog is appended after a blank line only when it is non-empty. Level 2 uses style -12
   * and other levels use -10. The URL, level and mandatory flag go to UpdateDialogListener, which
   * acts on the reply.
   */
  private void showUpdateInfo(String message, String changelog, String url, boolean mandatory, int level) {
    String title = message;
    if (changelog != null && changelog.length() > 0) {
      title += ("\n\n_changelog:\n" + changelog);
    }

    int style = level == 2 ? -12 : -10;
    EventHandler eh = new UpdateDialogListener(this, url, level, mandatory);

    ScreenRegistry.show("_info", title, new String[0], new int[0], eh,
            false, 3, 0, style, Style.DEFAULT, 100099);
  }

  /** Registers a listener with this service. */
  public static void register(UpdateListener listener) {
    ServiceBase base = UpdateChecker.getInstance();
    // The listener class is looked up once and cached in classUpdateListener.
    Class klass = classUpdateListener == null ?
            (classUpdateListener = UpdateChecker.loadClass("app.tournament.UpdateListener")) :
            classUpdateListener;
    // The query goes out only when registerListener returns true, so a registration that returns
    // false sends nothing.
    boolean created = base.registerListener(klass, listener, false);
    if (created) {
      String platform = Constants.isLite() ? "android_jme" : "jme";
      ProtocolHandler handler = (ProtocolHandler) UpdateChecker.getInstance().connector;
      String appId = Constants.UPDATE_SOURCE;
      String version = Profiler.getAppVersion();
      String deviceId = Platform.getDeviceId();
      // Query: update source, app version, platform and, if known, the device id.
      MessageBuilder builder = MessageBuilder.create();
      builder.put(1, appId);
      builder.put(2, version);
      builder.put(3, platform);
      if (deviceId != null) {
        builder.put(4, deviceId);
      }
      byte[] data = builder.build();
      // The encoded query is wrapped as field 1 of the request.
      MessageBuilder request = MessageBuilder.create();
      request.addField(1, data);
      handler.sender.send(handler, request.build());
    }
  }

  /**
   * Asks whether to update; a reply with result 3 opens the stored URL through InfoListener.
   */
  public static void promptUpdate() {
    ScreenRegistry.show("_info", "_wanttoupdate", new String[0], new int[0], new InfoListener(),
            false, 3, 0, -10, Style.DEFAULT, 100099);
  }

  @Override
  public void onChatLine(int level, String title, String version, String note, String url) {
    String title2 = title;
    String url2 = url;
    // On Android, the URL is replaced with the MIDlet URL, and the title with a key for a regular
    // update (level 1) or a critical one.
    if (Constants.isAndroid()) {
      url2 = Constants.getMidletUrl();
      title2 = level == 1 ? "_msgregularupdate" : "_msgcriticalupdate";
    }
    if (level == 2) {
      showUpdateInfo(title2, note, url2, false, level);
    } else if (level == 1) {
      String prevVersion = FeatureFlags.getStoredVersion();
      // For example, a stored version of "" triggers the dialog. So does a stored version that
      // compareVersions ranks above the reported one. Otherwise the listener gets true without a
      // dialog.
      if (prevVersion.length() == 0 || Geometry.compareVersions(prevVersion, version) > 0) {
        FeatureFlags.setStoredVersion(version);
        FeatureFlags.setStoredUrl(url2);
        showUpdateInfo(title2, note, url2, true, level);
      } else {
        notifyListener(true);
      }
    } else {
      // For levels other than 1 or 2, the stored version is reset to empty and the listener gets
      // true.
      FeatureFlags.setStoredVersion("");
      notifyListener(true);
    }
  }

  void notifyListener(boolean applyResult) {
    Class klass = classUpdateListener == null ?
            (classUpdateListener = UpdateChecker.loadClass("app.tournament.UpdateListener")) :
            classUpdateListener;
    UpdateListener listener = (UpdateListener) getListener(klass);
    // Without a registered listener the result is dropped.
    if (listener != null) {
      listener.applyResult(applyResult);
    }
  }
}
