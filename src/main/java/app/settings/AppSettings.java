package app.settings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings shared by the whole app while it runs: the phones offered for IMEI generation and the
 * premium flag that billing sets and the ad rule and the IMEI checker read.
 */
public final class AppSettings {
    public static AppSettings instance;

    /**
     * Phone model -> a base IMEI of that model; its type allocation code is kept when generating.
     */
    public final Map<String, String> imeiMap = new LinkedHashMap<>();

    public boolean isPremium;
}
