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

    {
        imeiMap.put("Samsung Galaxy S21", "352780111234564");
        imeiMap.put("Samsung Galaxy A52", "356905122345671");
        imeiMap.put("iPhone 12", "353307113456786");
        imeiMap.put("Google Pixel 6", "358032135678903");
        imeiMap.put("Xiaomi Redmi Note 10", "867425056789010");
        imeiMap.put("Motorola Moto G8", "359029108901238");
    }

    public boolean isPremium;
}
