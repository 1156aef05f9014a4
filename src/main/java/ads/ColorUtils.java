/*
 * Gathers color, logging, keyset and byte-parsing helpers together with SDK callbacks, with no
 * shared mutable state apart from a per-thread XYZ scratch array. The color helpers resolve theme
 * attributes to color ints through ThemeResolver and ShareHelper, and compute luminance or blend
 * alpha through ColorHelper. The logging methods all route through isLoggable with one fixed tag.
 * readTimestamp parses a header from a ByteReader in a strict order and returns a sentinel
 * whenever a check fails.
 */
package ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import content.ShareHelper;

import measurement.AdSignalsHolder;

import graphics.ColorHelper;

import support.GlobalRegistry;
import support.LoggableComponent;

import theme.ThemeResolver;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.KeyAgreement;

import sdk.KeysetReader;

import ads.measurement.ByteReader;
import ads.measurement.ByteSourceFactory;
import ads.measurement.ConfigListener;
import ads.measurement.KeyAlgorithmProvider;
import ads.measurement.KeysetData;
import adsdk.KeysetHolder;
import adsdk.ParseRegistry;
import ads.measurement.ReleasableResource;
import ads.measurement.ResultConverter;

public final class ColorUtils implements LoggableComponent, ResultConverter, ConfigListener, KeyAlgorithmProvider {
    /**
     * Inputs 0 to 8 step up by one, and 9 or any other value returns 0, so repeated calls cycle
     * from 0 to 9.
     */
    public static int toNextValue(int current) {
        switch (current) {
            case 0: {
                return 1;
            }
            case 1: {
                return 2;
            }
            case 2: {
                return 3;
            }
            case 3: {
                return 4;
            }
            case 4: {
                return 5;
            }
            case 5: {
                return 6;
            }
            case 6: {
                return 7;
            }
            case 7: {
                return 8;
            }
            case 8: {
                return 9;
            }
        }
        return 0;
    }

    @Override public void onCleared() {
    }

    @Override public Object get() {
        List registered = GlobalRegistry.entries;
        return AdSignalsHolder.instance.provide().getValue();
    }

    /**
     * Priorities 4 and above (Log.INFO, including warnings at 5) always pass. Lower ones, such as
     * debug at 3 and verbose at 2, pass only when the platform enables the tag.
     */
    public boolean isLoggable(int priority) {
        return 4 <= priority || Log.isLoggable("FirebaseCrashlytics", priority);
    }

    public void logDebug(String message) {
        if(this.isLoggable(3)) {
            Log.d("FirebaseCrashlytics", message, null);
        }
    }

    public void logVerbose(String message) {
        if(this.isLoggable(2)) {
            Log.v("FirebaseCrashlytics", message, null);
        }
    }

    public void logWarning(String message, Exception exception) {
        if(this.isLoggable(5)) {
            Log.w("FirebaseCrashlytics", message, exception);
        }
    }

    public static int resolveColorAttr(Context context, int attrResId, int fallbackColor) {
        TypedValue tv = ThemeResolver.resolveTypedValue(context, attrResId);
        if (tv != null) {
            // A nonzero resourceId means the attribute points to a color resource, which is then
            // loaded. Otherwise data already holds the color int. An unresolved attribute returns
            // fallbackColor.
            return tv.resourceId != 0 ? ShareHelper.getColor(context, tv.resourceId) : tv.data;
        }
        return fallbackColor;
    }

    public static int resolveViewColor(View view, int attrResId) {
        Context context = view.getContext();
        String cls = view.getClass().getCanonicalName();
        // The view's canonical class name is passed to the resolver, and tv is used without a null
        // check.
        TypedValue tv = ThemeResolver.resolveTypedValueForView(attrResId, view.getContext(), cls);
        return tv.resourceId != 0 ? ShareHelper.getColor(context, tv.resourceId) : tv.data;
    }

    public static boolean isLightColor(int color) {
        // A color of 0 returns false without any computation.
        if (color != 0) {
            // Each thread reuses one three-element array, so no allocation happens per call.
            ThreadLocal xyzCache = ColorHelper.xyzCache;
            double[] xyz = (double[]) xyzCache.get();
            if (xyz == null) {
                xyz = new double[3];
                xyzCache.set(xyz);
            }
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            if (xyz.length != 3) {
                throw new IllegalArgumentException("outXyz must have a length of 3.");
            }
            // Linearize the sRGB channels before converting to XYZ
            double r = red / 255.0;
            r = r < 0.04045 ? r / 12.92 : Math.pow((r + 0.055) / 1.055, 2.4);
            double g = green / 255.0;
            g = g < 0.04045 ? g / 12.92 : Math.pow((g + 0.055) / 1.055, 2.4);
            double b = blue / 255.0;
            b = b < 0.04045 ? b / 12.92 : Math.pow((b + 0.055) / 1.055, 2.4);
            xyz[0] = (0.1805 * b + (0.3576 * g + 0.4124 * r)) * 100.0;
            double luminance = xyz[1] = (0.0722 * b + (0.7152 * g + 0.2126 * r)) * 100.0;
            xyz[2] = (b * 0.9505 + (g * 0.1192 + r * 0.0193)) * 100.0;
            // Light means relative luminance Y above 50. White gives Y of 100 and returns true.
            // Grey 128 linearizes to about 0.216, giving Y of about 21.6 and returning false.
            return luminance / 100.0d > 0.5d;
        }
        return false;
    }

    public static int withAlpha(float alpha, int backgroundColor, int color) {
        // The color's own alpha is scaled: 0.5 applied to alpha 255 rounds 127.5 up to 128. The
        // result is then composited over backgroundColor.
        color = ColorHelper.applyAlpha(color, Math.round(alpha * Color.alpha(color)));
        return ColorHelper.compositeColor(color, backgroundColor);
    }

    public static KeysetHolder readKeyset(KeysetReader reader) throws IOException, GeneralSecurityException {
        KeysetData keyset;
        try {
            // The stream is closed in the finally block even if parsing throws. The keyset is
            // built only after a successful parse.
            keyset = KeysetData.parseFrom((InputStream) reader.inputStream, ParseRegistry.EMPTY);
        } finally {
            ((InputStream) reader.inputStream).close();
        }
        return KeysetHolder.create(keyset);
    }

    public static final ColorUtils defaultInstance = new ColorUtils();
    public static final ColorUtils secondInstance = new ColorUtils();
    public static final ByteSourceFactory xyzBuffer = new ByteSourceFactory(0);
    public static final ColorUtils thirdInstance = new ColorUtils();

    @Override public void releaseHolder(Object holder) {
        ((ReleasableResource)holder).release();
    }

    /**
     * Returns -9223372036854775807 (Long.MIN_VALUE + 1) on every failed check. The checks are, in
     * order: fewer than 5 bytes remaining after skipping delta, bit 0x800000 set, a stream index
     * mismatch, no payload flag, a length byte below 7 or fewer than 7 bytes left, and the 0x10
     * flag missing.
     */
    public static long readTimestamp(ByteReader byteReader, int delta, int expectedStreamIndex) {
        byteReader.skipBytes(delta);
        if (byteReader.limit - byteReader.position < 5) return -9223372036854775807L;

        int bite = byteReader.readInt();
        if ((8388608 & bite) != 0) return -9223372036854775807L;

        // The stream index is held in bits 8 to 20 of the int, which is 13 bits.
        int streamIndex = (bite >> 8) & 8191;
        if (streamIndex != expectedStreamIndex) return -9223372036854775807L;

        boolean hasPayload = (bite & 0x20) != 0;
        // The length byte is read only when the 0x20 flag is set, and bytes read before a failed
        // check stay consumed.
        if (hasPayload && (byteReader.readUnsignedByte() >= 7) && byteReader.limit - byteReader.position >= 7) {

            if ((byteReader.readUnsignedByte() & 0x10) == 16) {

                byte[] timestampBuff = new byte[6];
                byteReader.readBytes(timestampBuff, 0, 6);
                long byte0 = timestampBuff[0] & 0xffL;
                long byte1 = timestampBuff[1] & 0xffL;
                long byte2 = timestampBuff[2] & 0xffL;
                long byte3 = timestampBuff[3] & 0xffL;
                long byte4 = timestampBuff[4] & 0xffL;

                // Builds a 33-bit value from 40 bits: for example, bytes 00 00 00 01 80 give 2
                // from byte3 plus 1 from the top bit of byte4, which is 3.
                return (byte0 << 25) |
                        (byte1 << 17) |
                        (byte2 << 9) |
                        (byte3 + byte3) |
                        (byte4 >> 7);
            }
        }
        return -9223372036854775807L;
    }

    /**
     * A size of 0 returns the shared immutable empty list, so adding to it throws
     * UnsupportedOperationException. A positive size returns an empty ArrayList with that
     * capacity, and a negative size throws IllegalArgumentException.
     */
    public static List newList(int size) {
        if (size == 0) {
            return Collections.emptyList();
        }
        return new ArrayList(size);
    }

    @Override public Object getInstance(String algo, Provider provider) throws NoSuchAlgorithmException {
        // A null provider uses the default provider search. NoSuchAlgorithmException propagates to
        // the caller.
        if(provider == null) {
            return KeyAgreement.getInstance(algo);
        }

        return KeyAgreement.getInstance(algo, provider);
    }
}
