/*
 * Stand-in for microlog's net.sf.microlog.core.Logger (microlog is served by no registry here):
 * a named logger; the client only obtains it.
 */
package net.sf.microlog.core;

public final class Logger {
    final String name;

    Logger(String name) {
        this.name = name;
    }
}
