/*
 * Starts the client once in an emulator from its descriptor, then waits under the client lock
 * until the main menu (screen 0) is registered. The tests then check the loaded resources, the
 * main menu entries, the English fallback for a missing language and how a language is saved, and
 * choosing a language from settings. All tests share the static menus and the global language, so
 * the tests that read translated text set the language first.
 */
package app.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The client started as MicroEmulator starts it: loading, the main menu, the language. */
public class ClientStartTest {
    static Menus menus;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("src/test/resources/client.jad");
        // Polls up to 200 times at 50 ms, about 10 seconds; reading the registry under ClientLock
        // keeps it from racing the client thread that builds the screens.
        for (int i = 0; i < 200 && menus == null; i++) {
            Thread.sleep(50);
            synchronized (ClientLock.getLock()) {
                menus = (Menus) ScreenRegistry.find(0);
            }
        }
        assertNotNull("main menu", menus);
    }

    @Test
    public void loadsResourcesThenShowsMenuZero() {
        assertEquals(100, ResourceLoader.getLoadProgress());
        assertNotNull(ResourceLoader.getImage(53));
        assertNotNull(ResourceLoader.getFont(FontIds.LARGE));
        // Only images 0 to 53 exist, so asking for 54 must throw ArrayIndexOutOfBoundsException.
        try {
            ResourceLoader.getImage(54);
            throw new AssertionError("54 sprites shipped");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        synchronized (ClientLock.getLock()) {
            FrameContainer main = (FrameContainer) ((TabPane) menus.content).getChild(0);
            // Entry 506 is present only when tournaments are enabled; each id is followed by one
            // space, so the string ends in a space.
            String ids = TableOpener.getTournamentsEnabled() ? "504 533 534 506 22 511 48 2 230 40 21 3 4 " : "504 533 534 22 511 48 2 230 40 21 3 4 ";
            StringBuffer shown = new StringBuffer();
            for (int i = 0; i < main.getChildCount(); i++) {
                shown.append(main.getChild(i).getId()).append(' ');
            }
            assertEquals(ids, shown.toString());
            assertTrue(menus.shown);
        }
    }

    @Test
    public void languageFallsBackToEnglishAndIsKept() {
        synchronized (ClientLock.getLock()) {
            ResourceLoader.setLanguage("xx");
            // Under the unknown code "xx", keys resolve in English, and tokens with no
            // translation, such as x_y and _nokey, stay as written.
            assertEquals("Error: My country x_y _nokey", Strings.get("_err: _mycountry x_y _nokey"));
            assertEquals("ru", ResourceLoader.getLangCodes()[1]);
            ResourceLoader.setLanguage("ru");
            // _update has no Russian text, so it falls back to English.
            assertEquals("Назад Update", Strings.get("_back _update"));
            assertEquals("ru", FeatureFlags.readSavedLanguage());
        }
    }

    @Test
    public void settingsFromTheMainMenuListsTheLanguagesAndLoadsTheChosenOne() {
        synchronized (ClientLock.getLock()) {
            ResourceLoader.setLanguage("en");
            FrameContainer main = (FrameContainer) ((TabPane) menus.content).getChild(0);
            int settingsEntry = 0;
            // Looks the settings entry up by id 3, because its position moves when 506 is shown.
            while (main.getChild(settingsEntry).getId() != 3) {
                settingsEntry++;
            }
            menus.onEvent(1, (Event) null, (Event) main.getChild(settingsEntry));
            SettingsScreen settings = (SettingsScreen) ScreenRegistry.current();
            FrameContainer list = (FrameContainer) settings.content;
            assertEquals("Русский", ((RadioButton) list.getChild(1)).getText());
            assertTrue(((RadioButton) list.getChild(0)).isChecked());
            ClientLock.focus(list.getChild(1));
            // Soft key 7 confirms the focused row; the asserts expect result 1, screen 3 gone and
            // Russian saved and loaded.
            settings.softKey(7);
            assertEquals(1, settings.result);
            assertNull(ScreenRegistry.find(3));
            assertEquals("ru", FeatureFlags.readSavedLanguage());
            assertEquals("Главное", Strings.get("_mainmenu"));
        }
    }
}
