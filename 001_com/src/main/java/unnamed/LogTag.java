package unnamed;

/** The Android log tag AppLog writes under. */
public enum LogTag {
    TAG("AppLog");

    private final String tag;

    LogTag(String tag) {
        this.tag = tag;
    }

    public String get() {
        return tag;
    }
}
