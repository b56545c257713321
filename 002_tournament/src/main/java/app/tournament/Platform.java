package app.tournament;

import javax.microedition.midlet.MIDlet;

/**
 * The running MIDlet and what the platform tells about the device and the signed-in user.
 */
public final class Platform {
    static MIDlet midlet;
    private static String language;
    private static VipInfo vipStatus;

    /** A JAD/manifest property of the MIDlet, or null when it is not set. */
    public static String getAppProperty(String key) {
        return midlet == null ? null : midlet.getAppProperty(key);
    }

    public static UserSession getSession() {
        return UserSession.current();
    }

    public static String userName() {
        return getSession().userName;
    }

    public static long userId() {
        return getSession().userId;
    }

    /** The language the texts are in now. */
    public static void applyLanguage(String code) {
        language = code;
    }

    public static String getLanguage() {
        return language;
    }

    /** The device id the JAD gives (Device-Id), or null. */
    public static String getDeviceId() {
        return getAppProperty("Device-Id");
    }

    public static VipInfo getVipStatus() {
        return vipStatus;
    }

    public static void setVipStatus(VipInfo status) {
        vipStatus = status;
    }
}
