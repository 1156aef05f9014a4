/*
 * Groups unrelated static helpers and SDK callbacks in one class. The largest is dispatchResume,
 * which resumes a coroutine continuation either through its dispatcher or inline on a per-thread
 * event loop that tracks nesting in a use counter. Other helpers test MotionEvent source bits,
 * format an object's identity, hash an int, check FIPS status through reflection, create
 * MessageDigest instances and build small collections. The static fields are instances and
 * attribute ids shared by callers.
 */
package ads;

import android.text.TextUtils;
import android.view.MotionEvent;

import measurement.AdSignalsHolder;

import com.zentazo.imei_toolbox.R;

import symbols.SentinelValue;

import results.ResultUtils;

import support.ContextStorage;
import support.GlobalRegistry;
import support.LoggableComponent;

import coroutines.Resumable;
import coroutines.TaskContext;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;

import concurrent.CompletionFailure;
import concurrent.Dispatcher;
import concurrent.EventLoopBase;
import concurrent.EventLoopHolder;
import concurrent.ResultFactory;
import concurrent.TaskJob;
import concurrent.ThreadContextState;
import concurrent.ThreadEventLoop;

import ads.measurement.ChannelAware;
import ads.measurement.ChannelEvent;
import ads.measurement.ChannelListener;
import ads.measurement.ChannelRegistry;
import ads.measurement.ChannelTransformer;
import ads.measurement.Component;
import ads.measurement.ComponentRegistrar;
import ads.measurement.ConfigListener;
import ads.measurement.DeviceEntry;
import ads.measurement.DeviceFilter;
import ads.measurement.DeviceProvider;
import ads.measurement.FeatureFlag;
import ads.measurement.FipsChecker;
import ads.measurement.KeyAlgorithmProvider;
import ads.measurement.LoggerComponent;
import ads.measurement.ReleasableResource;
import ads.measurement.Transformer;
import ads.measurement.ValueHolder;

import dispatch.DispatchingResumable;
import dispatch.ThreadContextAccessor;

public class CardUtils implements LoggableComponent, ComponentRegistrar, ConfigListener, ChannelAware, KeyAlgorithmProvider, ChannelListener {
    /**
     * Every bit of source must be set on the event. Source 0x1002 needs both 0x1000 and 0x0002, so
     * an event carrying only 0x0002 fails.
     */
    public static boolean isFromSource(MotionEvent event, int source) {
        return (event.getSource() & source) == source;
    }

    public static final CardUtils defaultInstance = new CardUtils();
    public static final int[] cardViewAttrs = new int[] {
            android.R.attr.minWidth,
            android.R.attr.minHeight,
            R.attr.cardBackgroundColor,
            R.attr.cardCornerRadius,
            R.attr.cardElevation,
            R.attr.cardMaxElevation,
            R.attr.cardPreventCornerOverlap,
            R.attr.cardUseCompatPadding,
            R.attr.contentPadding,
            R.attr.contentPaddingBottom,
            R.attr.contentPaddingLeft,
            R.attr.contentPaddingRight,
            R.attr.contentPaddingTop};
    public static final CardUtils secondInstance = new CardUtils();
    public static final CardUtils thirdInstance = new CardUtils();
    public static final ChannelRegistry channelRegistry = new ChannelRegistry();
    public static final CardUtils fifthInstance = new CardUtils();
    public static final SentinelValue undefinedSentinel = new SentinelValue("UNDEFINED");

    @Override public Component[] getComponents() {
        return new Component[] {new LoggerComponent()};
    }

    @Override public void onStart() {
    }

    @Override public void onAttached(ChannelEvent eventObject) {
    }

    /**
     * id and bufferLimit are ignored, and each call returns a new ChannelTransformer.
     */
    @Override public Transformer createChannel(int id, int bufferLimit) {
        return new ChannelTransformer();
    }

    @Override public void releaseHolder(Object holder) {
        ((ReleasableResource)holder).destroy();
    }

    /**
     * Anonymous classes have an empty simple name, so the binary name after its last dot is used
     * instead: "a.b.Outer$1" becomes "Outer$1". The output is the name, an opening brace and the
     * identity hash in hex, for example "Foo{1b6d3586".
     */
    public static void appendObjectIdentity(Object obj, StringBuilder result) {
        if (obj == null) {
            result.append("null");
        }
        else {
            String canonicalName = obj.getClass().getSimpleName();
            if (canonicalName.length() <= 0) {
                canonicalName = obj.getClass().getName();
                int pkgIndex = canonicalName.lastIndexOf('.');
                if (pkgIndex > 0) {
                    canonicalName = canonicalName.substring(pkgIndex + 1);
                }
            }

            result.append(canonicalName);
            result.append('{');
            result.append(Integer.toHexString(System.identityHashCode(obj)));
        }
    }

    /**
     * Continuations that are not DispatchingResumable skip all of this and are resumed directly at
     * the end.
     */
    public static void dispatchResume(Resumable continuation, Object result) {
        if(continuation instanceof DispatchingResumable) {
            DispatchingResumable continuationImpl = (DispatchingResumable)continuation;
            // A failed result is stored as a CompletionFailure for the dispatch and queue paths.
            // The inline path passes the original result to the delegate.
            Throwable failure = ResultUtils.getFailure(result);
            Object obj1;
            if(failure == null) {
                obj1 = result;
            }
            else {
                obj1 = new CompletionFailure(failure);
            }

            Dispatcher dispatcher = continuationImpl.dispatcher;
            continuationImpl.getContext();
            boolean dispatchNeeded = dispatcher.isDispatchNeeded();
            boolean cancelled = true;
            // When the dispatcher requires it, the state and label 1 are stored on the
            // continuation, which is then handed to the dispatcher. The method returns without
            // running it.
            if(dispatchNeeded) {
                continuationImpl.result = obj1;
                continuationImpl.label = 1;
                continuationImpl.dispatcher.dispatch(continuationImpl.getContext(), continuationImpl);
            }
            else {
                ThreadLocal<EventLoopBase> threadLoops = EventLoopHolder.threadLoops;
                EventLoopBase eventLoop = threadLoops.get();
                // Each thread lazily gets its own event loop on first use and keeps it in the
                // thread-local.
                if(eventLoop == null) {
                    eventLoop = new ThreadEventLoop(Thread.currentThread());
                    threadLoops.set(eventLoop);
                }
                long useCount = eventLoop.useCount;
                // Already running inside this thread's loop: queue instead of resuming in place
                if(useCount >= 4294967296L) {
                    continuationImpl.result = obj1;
                    continuationImpl.label = 1;
                    eventLoop.dispatchUnconfined(continuationImpl);
                }
                else {
                    // Adding 2^32 records one nested inline use in the high part of useCount, so a
                    // resume reached from inside this block takes the queueing branch.
                    // decrementUseCount undoes the increment on both the normal and failing exits.
                    eventLoop.useCount = useCount + 4294967296L;
                    try {
                        TaskJob job = continuationImpl.getContext().get(TaskJob.Key.instance);
                        // An inactive job means the continuation is cancelled: it is resumed with
                        // a failure built from the job's cancellation exception, and the delegate
                        // is not run.
                        if(job != null && !job.isActive()) {
                            CancellationException cancellationException = job.getCancellationException();
                            continuationImpl.handleCancellation(obj1, cancellationException);
                            continuationImpl.resumeWith(ResultFactory.createFailure(cancellationException));
                        }
                        else {
                            cancelled = false;
                        }

                        if(!cancelled) {
                            Resumable delegate = continuationImpl.delegate;
                            Object countOrElement = continuationImpl.countOrElement;
                            TaskContext delegateContext = delegate.getContext();
                            // The delegate's thread context is switched to countOrElement before
                            // it runs and restored in the finally block.
                            Object oldState = ThreadContextAccessor.updateThreadContext(delegateContext, countOrElement);
                            ThreadContextState capturedState = oldState != ThreadContextAccessor.undefinedMarker ? ContextStorage.captureState(delegate, delegateContext) : null;
                            try {
                                continuationImpl.delegate.resumeWith(result);
                            }
                            finally {
                                if(capturedState != null) {
                                    throw null;
                                }

                                ThreadContextAccessor.restoreThreadContext(delegateContext, oldState);
                            }
                        }

                        // Queued inline tasks, including any queued by nested resumes, are drained
                        // before the loop's use count is released.
                        while(eventLoop.processUnconfinedEvent()) {
                        }
                    }
                    catch(Throwable throwable) {
                        // Failures are passed to handleFailure. If that also throws, the use count
                        // is released before rethrowing so the loop is not left marked as in use.
                        try {
                            continuationImpl.handleFailure(throwable, null);
                        }
                        catch(Throwable rethrown) {
                            eventLoop.decrementUseCount();
                            throw rethrown;
                        }
                    }
                    eventLoop.decrementUseCount();
                }
            }
            return;
        }

        continuation.resumeWith(result);
    }

    /**
     * Multiplies by one constant, rotates left 15 bits, then multiplies by a second constant,
     * keeping the low 32 bits each time. An input of 0 maps to 0.
     */
    public static int murmurHash(int code) {
        return (int) (Integer.rotateLeft((int) (code * -862048943L), 15) * 461845907L);
    }

    /**
     * For mode 1, the result is true only when FipsChecker.isAvailable() is false. For any other
     * mode, the result is true unless FipsChecker.isAvailable() is true and the Conscrypt class
     * does not report a FIPS build.
     */
    public static boolean isConscryptFips(int mode) {
        if (mode - 1 != 0) {
            if (FipsChecker.isAvailable()) {
                Boolean fipsBuild;
                try {
                    fipsBuild = (Boolean) Class.forName("org.conscrypt.Conscrypt").getMethod("isBoringSslFIPSBuild")
                            .invoke(null);
                } catch (Exception e) {
                    // Any reflection failure, such as a missing class or method, is logged at INFO
                    // and treated as "not a FIPS build".
                    FipsChecker.logger.logp(Level.INFO, "com.google.crypto.tink.config.internal.TinkFipsUtil",
                            "checkConscryptIsAvailableAndUsesFipsBoringSsl",
                            "Conscrypt is not available or does not support checking for FIPS build.");
                    fipsBuild = Boolean.FALSE;
                }
                if (!fipsBuild) {
                    return false;
                }
            }
            return true;
        }
        return !FipsChecker.isAvailable();
    }

    /**
     * A null provider uses the default provider search. NoSuchAlgorithmException propagates to the
     * caller.
     */
    @Override public Object getInstance(String algo, Provider provider) throws NoSuchAlgorithmException {
        if(provider == null) {
            return MessageDigest.getInstance(algo);
        }

        return MessageDigest.getInstance(algo, provider);
    }

    @Override public Object get() {
        List registered = GlobalRegistry.entries;
        // The long size is narrowed by intValue, which keeps only its low 32 bits.
        return Long.valueOf(AdSignalsHolder.instance.provide().getSize()).intValue();
    }

    public static void addIfNotEmpty(ArrayList<String> notEmptyIds, ValueHolder stringHolder) {
        String stringValue = (String) stringHolder.get();
        // Null and "" are skipped, but " " is added because TextUtils.isEmpty does not trim.
        if (!TextUtils.isEmpty(stringValue)) {
            notEmptyIds.add(stringValue);
        }
    }

    public static final Set createDeviceSet(DeviceProvider provider, DeviceFilter filter) {
        // The feature flag is read on every call, and both returned sets are immutable.
        if((Boolean) FeatureFlag.instance.get()) {
            return Collections.singleton(new DeviceEntry(provider, filter));
        }

        return Collections.emptySet();
    }
}
