package app.tournament;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

/**
 * MicroEmulator's default device for tests, set up as its Headless start does (RMS in memory, the
 * JSR-75 file system); start also runs the client's MIDlet with a JAD's properties.
 */
final class Emulator {
    private static Common common;

    static synchronized void device() {
        init(new String[0]);
    }

    /** Starts ClientMIDlet as MicroEmulator does, with the properties of the JAD at jadPath. */
    static synchronized void start(String jadPath) {
        init(new String[]{"--usesystemclassloader", "--propertiesjad", jadPath, "app.tournament.ClientMIDlet"});
        common.initMIDlet(false);
    }

    private static void init(String[] args) {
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
                return Emulator.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        common = new Common(context);
        List params = new ArrayList(Arrays.asList(new String[]{"--rms", "memory", "--impl", "org.microemu.cldc.file.FileSystem"}));
        params.addAll(Arrays.asList(args));
        common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
    }
}
