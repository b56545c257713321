package app.tournament;

import javax.microedition.lcdui.Font;

/**
 * The system font the client's fonts draw with, and the plain dialog style.
 */
public final class Style {
    public static final int FONT_FACE = Font.FACE_PROPORTIONAL;
    public static final int FONT_STYLE = Font.STYLE_PLAIN;
    public static final int DEFAULT = 0;
}
