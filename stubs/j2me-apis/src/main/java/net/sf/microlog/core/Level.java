/*
 * Stand-in for microlog's net.sf.microlog.core.Level (microlog is served by no registry here):
 * the logging levels.
 */
package net.sf.microlog.core;

public final class Level {
    public static final Level TRACE = new Level("TRACE");
    public static final Level DEBUG = new Level("DEBUG");
    public static final Level INFO = new Level("INFO");
    public static final Level WARN = new Level("WARN");
    public static final Level ERROR = new Level("ERROR");
    public static final Level FATAL = new Level("FATAL");

    private final String name;

    private Level(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
