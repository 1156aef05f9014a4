/*
 * Provides static readers that decode unsigned and fixed-point numbers from a ByteBuffer, along
 * with value wrapping, emptiness checks and coroutine exception routing. It also implements
 * several SDK callbacks: it pretty-prints ad request signals, supplies the ad request timeout as
 * an int and lists three registrar components. The readers advance the buffer's position, so
 * callers must invoke them in the order the fields appear. handleCoroutineException prefers a
 * handler stored in the task context and falls back to ExceptionDispatcher.
 */
package ads;

import measurement.AdConfigHolder;
import measurement.PlainValueWrapper;
import measurement.SerializableValueWrapper;
import measurement.ValueWrapper;

import errors.ThrowableUtils;

import support.GlobalRegistry;
import support.LoggableComponent;

import coroutines.TaskContext;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import concurrent.ContextExceptionHandler;
import concurrent.ExceptionDispatcher;

import ads.measurement.Component;
import adsdk.ComponentDefaults;
import ads.measurement.ComponentRegistrar;
import ads.measurement.ConfigComponent;
import ads.measurement.ExecutorFactory;
import ads.measurement.IntBox;
import ads.measurement.IntSupplier;
import ads.measurement.LifecycleHandler;
import ads.measurement.LoggerComponent;
import ads.measurement.ResultConverter;
import ads.measurement.ServiceComponent;
import ads.measurement.ZeroArgFactory;

import logging.Logger;

public class AdUtils implements LoggableComponent, ResultConverter, ComponentRegistrar, LifecycleHandler {
    /**
     * Reads four bytes in the buffer's own byte order and advances its position. For example, an
     * int of -1 becomes 4294967295.
     */
    public static long readUInt32(ByteBuffer buffer) {
        long v = buffer.getInt();
        if (v < 0) {
            // Map the signed int onto its unsigned 32-bit value
            v = 0x100000000L + v;
        }
        return v;
    }

    /**
     * Reads two unsigned 32-bit words, high word first: a high word of 1 and a low word of 2 give
     * 4294967298. If the high word is 2^31 or more, the shifted value turns negative and the
     * method throws after consuming only the first four bytes.
     */
    public static long readUInt64(ByteBuffer buffer) {
        long v1 = readUInt32(buffer);
        v1 = v1 << 32;
        if (v1 < 0) {
            throw new RuntimeException(
                    "I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt");
        }
        long v2 = readUInt32(buffer);
        return v1 + v2;
    }

    /**
     * Assembles the four bytes big-endian whatever the buffer's byte order. Bytes 40 00 00 00 give
     * 2^30 and a result of 1.0. The value is a signed int, so a first byte of 0x80 or more gives a
     * negative result.
     */
    public static double readFixed30(ByteBuffer buffer) {
        byte[] buff = new byte[4];
        buffer.get(buff);
        int bites =
                buff[0] << 24 & 0xFFFF0000 | buff[1] << 16 & 0xFF0000 | buff[2] << 8 & 0xFF00 | buff[3] & 0xFF;
        return bites / Math.pow(2, 30);
    }

    /**
     * Uses the same big-endian assembly as readFixed30 but with 16 fraction bits: bytes 00 01 00
     * 00 give 65536 and a result of 1.0.
     */
    public static double readFixed16(ByteBuffer buffer) {
        byte[] buff = new byte[4];
        buffer.get(buff);
        int bites =
                buff[0] << 24 & 0xFFFF0000 | buff[1] << 16 & 0xFF0000 | buff[2] << 8 & 0xFF00 | buff[3] & 0xFF;
        return bites / Math.pow(2, 16);
    }

    public static ValueWrapper wrap(ValueWrapper wrapper) {
        // Already wrapped values are returned as they are
        if (!(wrapper instanceof PlainValueWrapper) && !(wrapper instanceof SerializableValueWrapper)) {
            // Wrappers that implement Serializable get the serializable wrapper, so that property
            // carries through to the wrapped result.
            return wrapper instanceof Serializable ? new SerializableValueWrapper(wrapper) : new PlainValueWrapper(wrapper);
        }
        return wrapper;
    }

    /**
     * Logs the signals with a two-space indent and returns the same object unchanged, so the call
     * can sit inside a conversion chain.
     */
    @Override public Object logAdSignals(Object arg0) throws JSONException {
        JSONObject adSignals = (JSONObject) arg0;
        Logger.info("Ad request signals:");
        Logger.info(adSignals.toString(2));
        return adSignals;
    }

    @Override public Object get() {
        List registered = GlobalRegistry.entries;
        // The long timeout is narrowed by intValue, which keeps only its low 32 bits.
        return Long.valueOf(AdConfigHolder.instance.provide().getAdRequestTimeout()).intValue();
    }

    /**
     * A whitespace-only string counts as empty. A Set, a primitive array, a number or any other
     * type is never reported empty.
     */
    public static boolean isEmptyValue(Object value) {
        if (value == null) return true;
        if ((value instanceof String) && ((String) value).trim().length() == 0) return true;

        if (value instanceof Map<?, ?>) return ((Map<?, ?>) value).isEmpty();
        if (value instanceof List<?>) return ((List<?>) value).isEmpty();
        if (value instanceof Object[]) return ((Object[]) value).length == 0;
        return false;
    }

    @Override public Component[] getComponents() {
        int initMarker = ComponentDefaults.initMarker;
        return new Component[] {new ConfigComponent(), new LoggerComponent(), new ServiceComponent()};
    }

    @Override public void onCleared() {
    }

    public static final AdUtils defaultInstance = new AdUtils();
    public static final AdUtils jsonInstance = new AdUtils();
    public static final AdUtils bufferInstance = new AdUtils();
    public static final ZeroArgFactory zeroFactory = new ZeroArgFactory(0);
    public static final IntSupplier intSupplier = new IntSupplier(0);
    public static final IntBox intBox = new IntBox(1);
    public static final AdUtils nullInstance = new AdUtils();
    public static final ExecutorFactory executorFactory = new ExecutorFactory(3);

    /**
     * If the context holds a ContextExceptionHandler, it handles the exception and nothing else
     * runs. If there is no handler, or the lookup or handler throws, the exception goes to
     * ExceptionDispatcher instead.
     */
    public static final void handleCoroutineException(TaskContext context, Throwable exception) {
        try {
            ContextExceptionHandler handler = context.get(ContextExceptionHandler.Key.instance);
            if (handler != null) {
                handler.handleException(context, exception);
                return;
            }
        }
        catch(Throwable reportNotFoundReason) {
            // The identity check avoids wrapping the exception, and adding it as suppressed to
            // itself, when the handler simply rethrows the same exception.
            if(exception != reportNotFoundReason) {
                RuntimeException reportNotFoundReason1 = new RuntimeException("Exception while trying to handle coroutine exception", reportNotFoundReason);
                ThrowableUtils.addSuppressed(reportNotFoundReason1, exception);
                exception = reportNotFoundReason1;
            }

            ExceptionDispatcher.dispatch(context, exception);
            return;
        }
        ExceptionDispatcher.dispatch(context, exception);
    }
}
