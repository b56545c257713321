/*
 * Brings up one MicroEmulator instance per JVM for tests. init builds a headless EmulatorContext
 * with a no-UI display, J2SE input, display and fonts, resources from the test classpath and
 * platform requests refused, then wraps it in Common. It passes in-memory RMS and the file system
 * implementation ahead of any caller arguments. device() stops there, while start adds the JAD and
 * MIDlet arguments and then launches the MIDlet. Common is given Device as the device class, whose
 * UI factory runs PaintSafeDispatcher on a daemon event thread and leaves every screen type to the
 * stock J2SE factory.
 */
package app.tournament;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.ui.AlertUI;
import org.microemu.device.ui.CanvasUI;
import org.microemu.device.ui.CommandUI;
import org.microemu.device.ui.EventDispatcher;
import org.microemu.device.ui.FormUI;
import org.microemu.device.ui.ListUI;
import org.microemu.device.ui.TextBoxUI;
import org.microemu.device.ui.UIFactory;

/**
 * MicroEmulator's default device for tests, set up as its Headless start does (RMS in memory, the
 * JSR-75 file system); start also runs the client's MIDlet with a JAD's properties.
 */
final class Emulator {
    /**
     * Set by the first init and never cleared, so both entry points share one emulator and later
     * calls reuse the first call's parameters.
     */
    private static Common common;

    /**
     * Creates the emulator with only the default parameters and starts no MIDlet; it does nothing
     * if the emulator already exists.
     */
    static synchronized void device() {
        init(new String[0]);
    }

    /** Starts ClientMIDlet as MicroEmulator does, with the properties of the JAD at jadPath. */
    static synchronized void start(String jadPath) {
        init(new String[]{"--usesystemclassloader", "--propertiesjad", jadPath, "app.tournament.ClientMIDlet"});
        // Called on every start, including when init returned early because an earlier call had
        // already set common up.
        common.initMIDlet(false);
    }

    private static void init(String[] args) {
        // The guard, together with the synchronized callers, lets only the first call build a
        // context.
        if (common != null) {
            return;
        }
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent display = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return display;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                // Resources resolve against this class, that is, from the test classpath.
                return Emulator.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                // Returning false answers every platform request as not handled.
                return false;
            }
        };
        common = new Common(context);
        // The fixed options come first and the caller's follow, so start yields --rms memory
        // --impl org.microemu.cldc.file.FileSystem --usesystemclassloader --propertiesjad <jad>
        // app.tournament.ClientMIDlet.
        List params = new ArrayList(Arrays.asList(new String[]{"--rms", "memory", "--impl", "org.microemu.cldc.file.FileSystem"}));
        params.addAll(Arrays.asList(args));
        // Passing Device.class makes Common use the subclass below instead of a plain J2SEDevice.
        common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                Device.class);
    }

    /** J2SEDevice whose event thread's queue survives a repaint racing the thread's own paint. */
    public static class Device extends J2SEDevice {
        /**
         * super.getUIFactory() calls J2SEDevice's own factory, not the override below, so the
         * delegate is the stock factory and no recursion occurs; as a field initializer it runs
         * after the superclass constructor.
         */
        private final UIFactory j2se = super.getUIFactory();
        private final UIFactory ui = new UIFactory() {
            public EventDispatcher createEventDispatcher(Display display) {
                // Each Display gets its own dispatcher thread, and daemon status keeps a leftover
                // event thread from holding the JVM open once the tests end.
                EventDispatcher dispatcher = new PaintSafeDispatcher();
                Thread thread = new Thread(dispatcher, "event-thread");
                thread.setDaemon(true);
                thread.start();
                return dispatcher;
            }

            // Every UI kind other than the dispatcher passes straight to the stock J2SE factory.
            public AlertUI createAlertUI(Alert alert) {
                return j2se.createAlertUI(alert);
            }

            public CanvasUI createCanvasUI(Canvas canvas) {
                return j2se.createCanvasUI(canvas);
            }

            public CommandUI createCommandUI(Command command) {
                return j2se.createCommandUI(command);
            }

            public FormUI createFormUI(Form form) {
                return j2se.createFormUI(form);
            }

            public ListUI createListUI(javax.microedition.lcdui.List list) {
                return j2se.createListUI(list);
            }

            public TextBoxUI createTextBoxUI(TextBox textBox) {
                return j2se.createTextBoxUI(textBox);
            }
        };

        /**
         * Overridden so that callers of the device receive the wrapping factory rather than j2se.
         */
        public UIFactory getUIFactory() {
            return ui;
        }
    }

    /**
     * MicroEmulator's put reads the scheduled paint twice under one lock while the event thread
     * clears it under another, so a repaint may meet null; nothing was queued then, so it is put again.
     */
    static class PaintSafeDispatcher extends EventDispatcher {
        public void put(Event event) {
            try {
                // A second NullPointerException is not caught and reaches the caller.
                super.put(event);
            } catch (NullPointerException raced) {
                super.put(event);
            }
        }
    }
}
