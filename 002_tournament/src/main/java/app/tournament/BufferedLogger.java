/*
 * Keeps a bounded in-memory log and echoes each message to the console. Every level method goes
 * through writeLine, which prefixes the message as configured in Constants, stores it in entries
 * and prints it: errors to System.err, all other levels to System.out. The stored lines can be
 * read back with toString or written out through the file connection API by saveLogToFile.
 * lineBuffer is reused across calls, so writeLine is not meant to run from several threads at
 * once.
 */
package app.tournament;

import java.io.DataOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class BufferedLogger implements LogSink {
    /**
     * Stored lines in arrival order, oldest at index 0, each already carrying its prefix.
     */
    public Vector entries = new Vector();
    /**
     * Counts every line written since construction, even when line numbers are not printed.
     */
    private int lineCount;
    StringBuffer lineBuffer = new StringBuffer();

    public BufferedLogger() {
        this.lineCount = 0;
    }


    private static Vector toVector(Enumeration enumeration) {
        Vector vector = new Vector();
        while (enumeration.hasMoreElements()) {
            vector.addElement(enumeration.nextElement());
        }
        return vector;
    }

    /**
     * The prefix is built in this order: line number, thread name, level tag, timestamp. Each part
     * is added only when its Constants switch is on.
     */
    private void writeLine(PrintStream out, String str, String level) {
        StringBuffer buffer = this.lineBuffer;
        // Cleared first because the buffer is shared with earlier calls.
        buffer.setLength(0);
        if (Constants.logLineNumbers) {
            buffer.append('#');
            buffer.append(this.lineCount);
            buffer.append(' ');
        }
        // Incremented whether or not the number is shown, so numbers stay consistent if the switch
        // is turned on later.
        this.lineCount++;
        if (Constants.logThreadNames) {
            String thr = Thread.currentThread().getName();
            buffer.append(thr);
            buffer.append('>');
        }
        if (Constants.logLevels) {
            buffer.append(level);
        }
        if (Constants.logTimestamps) {
            String formatTime = Tools.formatTime(System.currentTimeMillis());
            buffer.append('[');
            buffer.append(formatTime);
            buffer.append(']');
        }
        // With every switch off the buffer is empty and the message is stored unchanged, with no
        // copy made.
        if (buffer.length() > 0) {
            buffer.append(str);
            str = buffer.toString();
            buffer.setLength(0);
        }
        // Drops the oldest lines until there is room for one more. With maxLogLines 3 and three
        // lines stored, one is removed and the new one added, leaving three.
        while (this.entries.size() >= Constants.maxLogLines) {
            this.entries.removeElementAt(0);
        }
        this.entries.addElement(str);
        out.println(str);
    }

    @Override
    public final void debug(String msg) {
        writeLine(System.out, msg, "[D]");
    }

    @Override
    public final void error(String msg) {
        writeLine(System.err, msg, "[E]");
    }

    @Override
    public final void info(String msg) {
        writeLine(System.out, msg, "[I]");
    }

    /**
     * Not part of LogSink; callers need a BufferedLogger reference to use it.
     */
    public final void warning(String msg) {
        writeLine(System.out, msg, "[W]");
    }

    /**
     * Plain log calls are recorded at debug level.
     */
    public final void log(String msg) {
        debug(msg);
    }

    /**
     * Returns a message for the user instead of throwing. The debug lines written here, up to
     * "writing log", join entries before the write loop, so they appear at the end of the saved
     * file.
     */
    public final String saveLogToFile(String fileName) {
        FileConnection file = null;
        DataOutputStream out = null;
        try {
            String sep = System.getProperty("file.separator");
            debug(new StringBuffer("file.separator='").append(sep).append('\'').toString());
            Enumeration rootNameEnum = FileSystemRegistry.listRoots();
            while (rootNameEnum.hasMoreElements()) {
                Object root = rootNameEnum.nextElement();
                debug(new StringBuffer("root: ").append(root).toString());
            }
            String str = System.getProperty("fileconn.dir.memorycard");
            debug(new StringBuffer("root = ").append(str).toString());
            // Without the memory-card property, the URL is "file:" plus three separators plus the
            // first listed root. If there are no roots, elementAt(0) throws and the error branch
            // returns a message.
            if (str == null) {
                Vector roots = toVector(FileSystemRegistry.listRoots());
                str = new StringBuffer("file:").append(sep).append(sep).append(sep).append((String) roots.elementAt(0)).toString();
            }
            debug(new StringBuffer("root = ").append(str).toString());
            StringBuffer fullFileName = new StringBuffer(new StringBuffer().append(str).append(fileName).toString());
            // Every '/' in the whole URL, including the root part, is replaced by the first
            // character of the platform separator.
            if (!(sep == null || sep.equals("/"))) {
                for (int j = 0; j < fullFileName.length(); j++) {
                    if (fullFileName.charAt(j) == '/') {
                        fullFileName.setCharAt(j, sep.charAt(0));
                    }
                }
            }
            debug(new StringBuffer("opening file: ").append((Object) fullFileName).toString());
            file = (FileConnection) Connector.open(fullFileName.toString());
            // An existing file is deleted and recreated, so the save replaces the old content.
            if (file.exists()) {
                debug(new StringBuffer("deleting old file: ").append((Object) fullFileName).toString());
                file.delete();
            }
            debug(new StringBuffer("creating file: ").append((Object) fullFileName).toString());
            file.create();
            debug("opening data output stream");
            out = file.openDataOutputStream();
            debug("writing log");
            // Each entry is written as UTF-8 bytes followed by byte 10, a line feed.
            for (int i = 0; i < this.entries.size(); i++) {
                String entry = (String) this.entries.elementAt(i);
                byte[] buffer = entry.getBytes("UTF-8");
                out.write(buffer, 0, buffer.length);
                out.write(10);
            }
            out.flush();
            out.close();
            debug("closing data output stream");
            file.close();
            debug("all done");
            return new StringBuffer("Log was successfully saved to ").append(fileName).toString();
        } catch (Throwable e) {
            error(new StringBuffer("Error storing log to file: ").append(e).toString());
            try {
                if (out != null) {
                    out.close();
                }
                if (file != null) {
                    file.close();
                }
            } catch (Throwable t) {
            }
            return new StringBuffer("Error storing log to ").append(fileName).append(": ").append(e).toString();
        }
    }

    /**
     * Joins every stored line, each ending in "\n", with the newest last.
     */
    @Override
    public final String toString() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < this.entries.size(); i++) {
            text.append(this.entries.elementAt(i));
            text.append("\n");
        }
        return text.toString();
    }
}
