/*
 * Checks that the buffered logger keeps only its newest lines and saves them to a file one line
 * each, and that turning tracing off prints which logging path the exception tracer uses.
 */
package app.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/** BufferedLogger's memory and file, and the trace listener ExceptionTracer picks. */
public class LoggingTest {
    @Test
    public void keepsTheLastLinesAndSavesThemOnePerLine() throws Exception {
        Emulator.device();
        BufferedLogger log = new BufferedLogger();
        for (int i = 0; i < Constants.maxLogLines + 5; i++) {
            log.info("line " + i);
        }
        assertEquals(Constants.maxLogLines, log.entries.size());
        assertTrue(((String) log.entries.elementAt(0)).endsWith("line 5"));
        assertTrue(log.saveLogToFile("test.log").startsWith("Log was successfully saved"));
        File saved = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/test.log");
        byte[] bytes = Files.readAllBytes(saved.toPath());
        String text = new String(bytes, "UTF-8");
        // The saved text may hold no NUL characters, and the newest line, number maxLogLines + 4,
        // must end with a newline.
        assertEquals(-1, text.indexOf('\0'));
        assertTrue(text.contains("line " + (Constants.maxLogLines + 4) + "\n"));
    }

    @Test
    public void tracesExceptionsThroughMicrolog() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output goes into a buffer only for this call and is restored in finally, so a
        // failure doesn't leave later tests printing into the buffer.
        System.setOut(new PrintStream(printed));
        try {
            ExceptionTracer.disableTrace();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("using microlog"));
    }
}
