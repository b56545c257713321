/*
 * Loads and holds the app's language strings, sprites and bitmap fonts. load must run before the
 * getters: it sets up language data, then reads one boot resource stream in a fixed order (image
 * count, sprites, fonts, a font index), then starts the renderer and related subsystems.
 * loadProgress rises from 0 to 100 while this happens: 10 after the language setup, 10 to 60
 * across sprites, 60 to 80 across fonts, then 100. Language names and codes are read lazily from
 * the language resource file on first request.
 */
package app.tournament;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class ResourceLoader {
    private static Sprite[] images;
    private static BitmapFont[] fonts;
    private static ResourceFile langResources = null;
    private static ResourceFile imageResources = null;
    private static String[] langNames = null;
    private static String[] langCodes = null;
    private static int loadProgress = 0;
    private static int loadStep = 0;

    static int getLoadProgress() {
        return loadProgress;
    }

    static void load(MIDlet midlet) {
        loadProgress = 0;
        initLangResources();
        // English strings are loaded before the saved language whenever the saved language is not
        // English.
        Strings.init(langResources.codes);
        String savedLang = FeatureFlags.readSavedLanguage();
        if (!"en".equals(savedLang)) {
            loadLanguage("en");
        }
        setLanguage(savedLang);
        loadProgress = 10;
        // All sprite, font and renderer data come from entry 0 of this one stream, so each read
        // below must follow the file's layout exactly.
        DataInputStream is = new ResourceFile("/res/boot.irf").open(0);
        int numImages = 0;
        try {
            numImages = is.readInt();
        } catch (IOException e) {
            throw new RuntimeException("Can't read images count from \"" + "sprites.res" + "\"");
        }
        images = new Sprite[numImages];
        for (int i = 0; i < images.length; i++) {
            images[i] = readSprite(is);
            // Uses integer division. With 5 images, the first sprite gives 1*50/5+10 = 20 and the
            // last gives 60.
            loadProgress = ((i + 1) * 50) / numImages + 10;
        }
        loadProgress = 60;
        // Fonts follow the last sprite in the same stream.
        readFonts(is);
        loadProgress = 80;
        Display display = Display.getDisplay(midlet);
        try {
            // A failure from here on is only printed; load still sets progress to 100.
            int fontIndex = is.readInt();
            FeatureFlags.initFeatures();
            Menus.init(FeatureFlags.getSettings());
            Renderer.init(display, Constants.displayWidth, Constants.displayHeight, is, fontIndex, Constants.displayFlags, 100);
            MoveHelper.init(FeatureFlags.initFeatures());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        loadProgress = 100;
    }

    /**
     * Layout is an int length followed by that many encoded image bytes. Any failure returns null.
     */
    private static Image readImage(DataInputStream stream) {
        Image image = null;
        try {
            int size = stream.readInt();
            byte[] data = readBytes(stream, size);
            image = Image.createImage(data, 0, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    public static Sprite getImage(int index) {
        // Returns null before load has run or for a sprite that failed to read. Otherwise it
        // returns copy() of the cached sprite.
        return (images == null || images[index] == null) ? null : images[index].copy();
    }

    /**
     * The strings are loaded before the platform is told of the change, and the choice is saved
     * last.
     */
    public static final void setLanguage(String lang) {
        loadLanguage(lang);
        Platform.applyLanguage(lang);
        ClientLock.release();
        FeatureFlags.saveLanguage(lang);
    }

    /**
     * Keeps reading until size bytes are in or the stream ends or throws. On an early end, the
     * rest of the array stays zero.
     */
    private static byte[] readBytes(DataInputStream is, int size) {
        byte[] image = new byte[size];
        int offset = 0;
        do {
            try {
                int read = is.read(image, offset, size - offset);
                offset += read;
                if (read < 0) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        } while (offset < image.length);
        return image;
    }

    /**
     * Layout is a byte x, a byte y and a short frame count, then that many images. Exactly one
     * frame uses the single-image Sprite constructor. Any read failure returns null, which leaves
     * that slot in images empty.
     */
    private static Sprite readSprite(DataInputStream is) {
        Sprite sprite = null;
        try {
            byte x = is.readByte();
            byte y = is.readByte();
            short frameCount = is.readShort();
            if (frameCount == 1) {
                sprite = new Sprite(readImage(is), x, y);
            } else {
                Image[] frameImages = new Image[frameCount];
                for (int frame = 0; frame < frameCount; frame++) {
                    frameImages[frame] = readImage(is);
                }
                sprite = new Sprite(frameImages, x, y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sprite;
    }

    public static BitmapFont getFont(int index) {
        return fonts[index];
    }

    private static final void loadLanguage(String lang) {
        Strings.load(openLangStream(lang), lang);
    }

    /**
     * Layout is a short count, then count images, then a start char, an end char, a short width
     * and a short height for each charset. A packed flag byte follows, then width*height mask
     * bytes for each charset; for example, 8 by 12 gives 96. A failure part way through returns
     * the array with only the charsets built so far.
     */
    private static Charset[] readCharsets(DataInputStream stream) {
        Charset[] charsets = null;
        try {
            short i;
            short charCount = stream.readShort();
            charsets = new Charset[charCount];
            Image[] images = new Image[charCount];
            for (i = (short) 0; i < charCount; i = (short) (i + 1)) {
                images[i] = readImage(stream);
            }
            int[] charStartCodes = new int[charCount];
            int[] charEndCodes = new int[charCount];
            int[] charWidths = new int[charCount];
            int[] charHeights = new int[charCount];
            int[] maskSizes = new int[charCount];
            for (i = (short) 0; i < charCount; i = (short) (i + 1)) {
                charStartCodes[i] = stream.readChar();
                charEndCodes[i] = stream.readChar();
                charWidths[i] = stream.readShort();
                charHeights[i] = stream.readShort();
                maskSizes[i] = charWidths[i] * charHeights[i];
            }
            boolean packed = stream.readByte() != 0;
            for (i = (short) 0; i < charCount; i = (short) (i + 1)) {
                charsets[i] = new Charset(images[i], readIntArray(stream, maskSizes[i]), charStartCodes[i], charEndCodes[i], charWidths[i], charHeights[i], packed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return charsets;
    }

    private static final void initLangResources() {
        if (langResources == null) {
            langResources = new ResourceFile("/res/lang.irf");
        }
    }

    /**
     * The names array is parallel to the codes array. An entry that does not begin with the UTF
     * marker "lang", or that fails to read, gets the name "ULANG".
     */
    private static final void loadLangNames() {
        initLangResources();
        langCodes = langResources.codes;
        int n = langCodes.length;
        langNames = new String[n];
        for (int i = 0; i < n; i++) {
            DataInputStream stream = langResources.open(i);
            String name = "ULANG";
            try {
                if (stream.readUTF().equals("lang")) {
                    name = stream.readUTF();
                }
            } catch (IOException e) {
            }
            langNames[i] = name;
        }
    }

    public static final String[] getLangNames() {
        if (langNames == null) {
            loadLangNames();
        }
        return langNames;
    }

    /**
     * Reads arraySize signed bytes, each widened to an int in -128..127, into positions 0 to
     * arraySize-1. For 3, it stores arr[0], arr[1] and arr[2], then returns. A read error returns
     * the array with the rest still zero.
     */
    private static int[] readIntArray(DataInputStream stream, int arraySize) {
        int[] arr = new int[arraySize];
        int i = 0;
        while (true) {
            int i2 = i;
            int size = arraySize;
            arraySize = i2;
            if (size <= 0) {
                return arr;
            }
            i = arraySize + 1;
            try {
                arr[arraySize] = stream.readByte();
            } catch (Exception e) {
                e.printStackTrace();
                return arr;
            }
            arraySize = size - 1;
        }
    }

    public static final String[] getLangCodes() {
        if (langCodes == null) {
            loadLangNames();
        }
        return langCodes;
    }

    /**
     * If the requested language cannot be opened, English is opened instead.
     */
    private static final DataInputStream openLangStream(String lang) {
        initLangResources();
        try {
            return langResources.open(lang);
        } catch (Exception e) {
            return langResources.open("en");
        }
    }

    /**
     * Each font is a charset block followed by a flag byte. A nonzero flag builds the font from
     * the default font's charsets and, if that font is combined, uses this block's first charset
     * as its fallback. A zero flag builds the font from this block alone.
     */
    private static void readFonts(DataInputStream stream) {
        try {
            int numFonts = stream.readInt();
            fonts = new BitmapFont[numFonts];
            for (int i = 0; i < fonts.length; i++) {
                Charset[] charsets = readCharsets(stream);
                try {
                    if (stream.readByte() != 0) {
                        fonts[i] = new BitmapFont(BitmapFont.getDefault().charsets);
                        // A nonzero flag with no charsets throws IllegalArgumentException. Only
                        // IOException is caught here, so this escapes from load.
                        if (charsets == null || charsets.length <= 0) {
                            throw new IllegalArgumentException("Cant create mixed CombinedFont, charsets=" + charsets);
                        }
                        if (fonts[i].combined) {
                            fonts[i].fallback = charsets[0];
                        }
                    } else {
                        fonts[i] = new BitmapFont(charsets);
                    }
                } catch (IOException e) {
                    String msg = "Error during loading font: " + e;
                    AppLog.get().error(msg);
                    throw new RuntimeException(msg);
                }
                // Spreads fonts over 60 to 80. With 4 fonts, the first gives 1*20/4+60 = 65.
                loadProgress = ((i + 1) * 20) / numFonts + 60;
            }
        } catch (IOException e2) {
            // Only a failure reading the font count reaches here; read errors for a single font
            // are handled inside the loop.
            throw new RuntimeException("Can't read fonts amount from \"" + "fonts.res" + "\"");
        }
    }
}
