/*
 * Starts the client once in the emulator and waits up to 200 × 50 ms for screen 0 to register.
 * Each test then feeds UpdateChecker an update chat line and inspects the screen in front. The
 * stored version and the front screen carry over from one test to the next, because the client is
 * started only once.
 */
package app.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The update check's answers as the server's reply brings them to the started client. */
public class UpdateCheckTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("src/test/resources/client.jad");
        for (int i = 0; i < 200 && ScreenRegistry.find(0) == null; i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Holds ClientLock's lock while it passes in the chat line and reads the front screen, so the
     * client's own thread can't swap screens between the two steps.
     */
    private static ActionHandler answer(int level, String version) {
        synchronized (ClientLock.getLock()) {
            UpdateChecker.getInstance().onChatLine(level, "_msgregularupdate", version, "fixes", "http://localhost/c.jad");
            return (ActionHandler) ScreenRegistry.current();
        }
    }

    @Test
    public void regularUpdateIsOfferedOncePerVersion() {
        ActionHandler dialog = answer(1, "9.9");
        assertEquals(100099, dialog.getId());
        // Offering a version records it, and a later line with that same version is then ignored.
        assertEquals("9.9", FeatureFlags.getStoredVersion());
        synchronized (ClientLock.getLock()) {
            // Soft key 8 dismisses the dialog, then the same version leaves the front screen
            // unchanged while "10.0" brings the dialog back.
            dialog.softKey(8);
        }
        ActionHandler front = (ActionHandler) ScreenRegistry.current();
        assertSame(front, answer(1, "9.9"));
        assertEquals(100099, answer(1, "10.0").getId());
    }

    @Test
    public void criticalUpdateRefusedEndsTheClient() {
        // Level 2 marks the update critical. Refusing it with soft key 8 shuts the client down
        // rather than just closing the dialog.
        ActionHandler dialog = answer(2, "11.0");
        assertEquals(100099, dialog.getId());
        synchronized (ClientLock.getLock()) {
            dialog.softKey(8);
        }
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof ClientMIDlet);
        assertNotSame(dialog, ScreenRegistry.current());
    }
}
