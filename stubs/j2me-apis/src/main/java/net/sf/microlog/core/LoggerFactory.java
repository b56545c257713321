/*
 * Stand-in for microlog's net.sf.microlog.core.LoggerFactory (microlog is served by no registry
 * here): hands out one logger per name.
 */
package net.sf.microlog.core;

import java.util.Hashtable;

public final class LoggerFactory {
    private static final Hashtable loggers = new Hashtable();

    private LoggerFactory() {
    }

    public static synchronized Logger getLogger(String name) {
        Logger logger = (Logger) loggers.get(name);
        if (logger == null) {
            logger = new Logger(name);
            loggers.put(name, logger);
        }
        return logger;
    }
}
