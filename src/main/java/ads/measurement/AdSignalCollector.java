/*
 * Collects device, timing and touch signals for one ad slot into a shared SignalBuilder. A single
 * SignalConfig is created lazily under a lock and registers reflective methods, some of them gated
 * by flags read from ClientSingletons. initialize then creates the static trackers for
 * connectivity, sensors and touch timing according to those flags. Each collect method stamps
 * tracker times and creates a builder. The click and full-signal paths first write touch fields
 * synchronously under the instance monitor; then every path hands a list of Callable tasks to the
 * config's executor and waits for them. The config, the trackers and initTimeSeconds are static
 * and shared by every instance, so initialize must run before any collect method reads
 * touchTracker while its flag is on.
 */
package ads.measurement;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import client.ClientSingletons;

import com.google.android.gms.internal.ads.zzapx;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class AdSignalCollector extends BaseSignalCollector {
	/**
	 * Set only at the end of a successful initialize; once true, later initialize calls do
	 * nothing.
	 */
	public static boolean initialized;
	/**
	 * Monitor for the double-checked creation of the shared config in getConfig; it is created
	 * once in the static block.
	 */
	public static final Object lock;

	/**
	 * Wall-clock seconds at the first initialize, passed to every TimeSignalTask; it stays 0 until
	 * initialize has run.
	 */
	public static long initTimeSeconds;

	/**
	 * Created only when the sensor flag is on and the config has an executor; it stays null
	 * otherwise, so every reader checks for null first.
	 */
	public static SensorTracker tracker;

	/**
	 * Null when the connection flag is off or initialize got a null context; it is passed to
	 * ConnectionTask as it is.
	 */
	public static ConnectivityMonitor connectivityMonitor;
	/**
	 * Created only when the touch-timing flag is on; the collect methods dereference it under that
	 * same flag without a null check.
	 */
	public static TouchTimingTracker touchTracker;

	/**
	 * Handed to ProbeTask on the click path; this class neither reads nor writes its entries
	 * itself.
	 */
	public final HashMap viewMap;

	/**
	 * Written into every builder; collectSignals and collectBasicSignals skip it when it is null
	 * or empty, collectClickSignals always sets it.
	 */
	public final String slotId;
	/**
	 * Forwarded to getConfig, where it matters only to the call that first creates the shared
	 * config.
	 */
	public boolean collectAll;

	/**
	 * Created lazily by the first trackView call; stays null if trackView never ran, and is passed
	 * to TrackViewTask as it is.
	 */
	public ViewabilityTracker viewTracker;

	static {
		lock = new Object();
	}

	public AdSignalCollector(Context context, String slotId, boolean collectAll) {
		super(context);
		viewMap = new HashMap();
		this.collectAll = false;
		this.slotId = slotId;
		this.collectAll = collectAll;
	}

	/**
	 * Returns the shared config, building it at most once with double-checked locking, so only the
	 * first caller's context and collectAll take effect. A disabled config registers no methods
	 * but is still cached, so later calls do not retry creation. Flag lookups in this method that
	 * throw IllegalStateException count as off.
	 */
	public static SignalConfig getConfig(Context context, boolean collectAll) {
		if (BaseSignalCollector.config == null) {
			synchronized (lock) {
				if (BaseSignalCollector.config == null) {
					SignalConfig created = SignalConfig.create(context, collectAll);
					if (created.enabled) {
						// Registers the reflective methods used by the signal tasks; flag lookups
						// that fail with IllegalStateException count as disabled.
						boolean earlyMethodEnabled;
						try {
							earlyMethodEnabled = (Boolean) ClientSingletons.instance.flagStore.get(Flags.EARLY_METHOD_ENABLED);
						} catch (IllegalStateException e) {
							earlyMethodEnabled = false;
						}
						if (earlyMethodEnabled) {
							// Each loadMethod stores a method under a pair of keys, and findMethod
							// later retrieves it by the same pair; the trailing Class arguments
							// give its parameter types, and a call without them registers a
							// no-argument method.
							created.loadMethod("ur1wWzm07KFp5aj44TDEIuUjbS9V6NavcHSiG0lHHU/yG6yEidWR82DFCwTKHto2",
									"aSmJl4c7CtVz9JkeIcDBZ/Kj6vqkLQFZbUZtU+ukuRE=");
						}
						created.loadMethod("efrQ0sGKVYMZW222BEFL753MyP31799kJQMPn+z3445g6t5BZAI/4KPq2lgXOGx0",
								"smhLPQPq7weYjJLs6xPWVlgiXzbAC98JrYvOQNZxzJw=", Context.class);
						created.loadMethod("ezKyjV3pOxcjnhuTjOa0zu2Qumx85QXNvimBfLEmLlZ1QK7OFsHn9wdgYUBC+DkJ",
								"9O91vB1Tx9irEYi74QELIN/uUM8eeAPrUe0OXG+Z3Dw=", Context.class);
						created.loadMethod("dX8O7KFxpFHvHTEglHpabAlxiF9wrSXFtXmKRiAAlQ6vwtxfJ9OzCN5DmXOjUTzj",
								"+dbsK/pafXe0Vy9U2R7i2bQK8Bd2CbbXk++6fWcvb1t=", Context.class);
						created.loadMethod("ZV9U0l8aL3rTBjn3du012qEmEskFPzzotaDLbJmmEQ/UygzvinL1gumMP7vPjKMu",
								"UB6izthNGkb9mDaaKtCvSHOLckOvnhducGpg9uutpdE=", Context.class);
						created.loadMethod("GyeRat2zLI9hScUPGMz8e7polUWzH42M3yBHu3HZQpwGal8+50vO7eslb08SK/z6",
								"7YtFY5QRVkLJZVhTNTBLAp+guD8cYvxZQy6BTY/NW80=", Context.class);
						created.loadMethod("X52sOr+z2dkRiqEfj0JCiv4khay5Ubecv8CORCgDudzKbgnEYauTP+icQ02q2Lyb",
								"UEtCQmcBwh78/XlySMsHk7K32uWtJGoH8yaeXIT4xKk=", Context.class, boolean.class);
						created.loadMethod("wHXNuJsnEPeUIoPjzVbNaOIrgZaCPvLBa5jFMi+xR+AHripU4UOYB4r4La1FMKf1",
								"8g8I9/yJ4sMtBv7RWsXSe3kpg3ggblAtureMpDSND9c=", Context.class);
						created.loadMethod("+PUe/Bo89sf2G34aqO00rRzaKsq7o0OpS4NDwAq+eG8N0KPCavOqSF+z8gJXCwO2",
								"Bd5IFk6kNrCkVEpdpKkEYWZDDQNV1mGphKAE6kcemAk=", Context.class);
						// This pair is the one getTouchSignals looks up, and it is invoked with a
						// MotionEvent and DisplayMetrics to match these parameter types.
						created.loadMethod("YOt2rPf15iaFmqHrSpksDlkdxkb9Z8ASlEC7aJeNpzmARbcud+8hDO+lF6aeg7Jx",
								"w2u7TuerK/cXHHPrEAqT7kMcga9z/bm6+Y1x2Wl49NE=", MotionEvent.class,
								DisplayMetrics.class);
						// Looked up by getMotionSignals, which passes the last MotionEvent and the
						// instance's DisplayMetrics.
						created.loadMethod("8U29xB8vP7qtpy9wpOB9nqt0dCjM1KMzQCqlYFG2+YApy1sXZlgQQuJ+BoLl6Zy2",
								"vGSfq25ymobe+rC3z1hsfVZyyOP6KQkpXCDfz8C01Uk=", MotionEvent.class,
								DisplayMetrics.class);
						created.loadMethod("g0cc3VvJbYAR57k2qQYdGvr+10wWSMlihs14ZSzWao6D72zqBuS6lCyY4eN0VncH",
								"A/1/a6cIunjVKcfjTWaUhF/YC+ghW2/pRPm2wEgQDUY=");
						created.loadMethod("W3cYR57HocoUayVoABE2BF3MJDmtK45XFvy8sWu4ahUv/YsEqLw65vvRvEkdWRkq",
								"3wisutPL8V5I7U+JRgu2Rx7Yt0udQY14uQUHIS7jZH4=");
						created.loadMethod("JP5H9PPJmAWcf4FaXFdNakNRdvCELrTIQ6V0B0bc6z5sa29yXPGH8G/SRqf6/0S5",
								"JW+D/gWeuvzT6dYn+JvBYaCHrWIG87Ej+hI1xuigJj4=");
						created.loadMethod("JFacTOyifZMgHmUMozEaYJZEslhrB+gkhyvja41WXT/3Xd5HNxr7XgX+vM3U2jVQ",
								"gmUQeTZ9jHJIBKzuN44Ocb+F6ukcbzrZbb+8U2D9Q9w=");
						created.loadMethod("FE/AwvPuS2fVDyEQbSdeH3H7qMmNGiOFbKbz/uglhL4C6tgzSeGZcKtsh8101K/2",
								"40mOpolDwUSdywGWVsx9l/cXaPvX6x+o+DJlhE/I0ws=");
						created.loadMethod("KuFXpBIAADlHPMjF5HivY4oJcHNfseRSNYALRPTYaAmSmzNTk7rKLZFELHesRCvn",
								"UZIZzYumYfQ7ipTJ8leBqyK4L25CaWr1Zlo7yvdjsVs=");
						created.loadMethod("J6HEHKlEEISOomS0uI84+pwD+TSU6YR14n8a7UQ8xGc7TIkdzfRNq0F8NiTFMYqG",
								"MWD6PKVs7wAtdUsgGqCu8K2pvOVLdW4SQRmN5rdNWB4=", Context.class, boolean.class,
								String.class);
						// Looked up by computeStackSignal, which passes a StackTraceElement array
						// matching this single parameter type.
						created.loadMethod("6L2bIQR1BewY+P/NQil+VcuWc9NkgBa/lq9+B5Gx29KDlcEYwRUUSNFvliEp9pfx",
								"xKSEepGlK8LZ26KBDey0tBOLXuc56JuSzqpQyDMOf0w=", StackTraceElement[].class);
						created.loadMethod("jHwhbFtZnbxXGll7f4Qz7IS7rpFvtO8LKs500U9PfgI2AYA9nrNA0JDQr1FOVsE9",
								"c8xbXrCuiRsC1zCvt901oPEe8/YXD2gucC+qYV7UntQ=", View.class, DisplayMetrics.class,
								boolean.class, boolean.class);
						created.loadMethod("vZBYw36LWU4tAHl10BlyIFROJ76C1WM/kBGhZqDCtMcGTJmyTV+Lxg3Q3kwfCDaA",
								"LHgtWvkS0fO4xwN9l9mE2rAscqCyIu6kq0lFWaqfbc0=", Context.class, boolean.class);
						created.loadMethod("EFZLS4uREaKFkVXz6d7qSxUiV4LbdbgCoLJZmMBl2bz+U8kZYxcstU/iujm/c3Wr",
								"BoRRGEGPsG6YJKVeeMVn7T7mQYz+rhafUZuy1yYDYXk=", View.class, Activity.class,
								boolean.class);
						created.loadMethod("VYg0dczIfAzS1Cd7CbiPsYIQnpshmkg1blOxouWQAoGj3FHCVsSLsfvLggtJTdcO",
								"a8wNgaPOuiYExHfN11zNTmcWIOXkrPOhzEMUVqqVXlS=", long.class);
						created.loadMethod("O4OWFWPTCXIb/OuL2Ic6R7ixCxyHC7sSYDan4a9I7rDNiyyvhyS2rSIwqkQ7iQHo",
								"OtaoYhfdrMo/gWTZdtPBF9iGK0YYSc26zwUNAH7zXzs=");
						boolean advertisingIdEnabled;
						try {
							advertisingIdEnabled = (Boolean) ClientSingletons.instance.flagStore.get(Flags.ADVERTISING_ID_ENABLED);
						} catch (IllegalStateException e) {
							advertisingIdEnabled = false;
						}
						// Registered under the same flag that makes buildTasks add
						// AdvertisingIdTask.
						if (advertisingIdEnabled) {
							created.loadMethod("Nk5qwHTVr7ONwI7KuwXDX+LZXf0z+2cvk1rL5NC2NR2eieW4cznZ5w15N3PwtmPS",
									"Oaiaupg00C2L4p2Fuhs9NquZDLTrPhq134EDjywyKio=", Context.class);
						}
						created.loadMethod("ZEsXOnlpYhDBP1xkKzTakk0Wb9XBivYmxmhYb3m/18PiQqUjeujGBbujmpHosEJp",
								"6sAfWErxAzpeNBoOVGhPVeduSI41+fJmQOIR3IUPyAQ=", Context.class);
						boolean connectionSignalsEnabled;
						try {
							// The && short-circuits, so below API 26 the flag is never read and
							// the method is not registered.
							connectionSignalsEnabled = Build.VERSION.SDK_INT >= 26
									&& (Boolean) ClientSingletons.instance.flagStore.get(Flags.CONNECTION_SIGNALS_ENABLED);
						} catch (IllegalStateException e) {
							connectionSignalsEnabled = false;
						}
						if (connectionSignalsEnabled) {
							created.loadMethod("vVogmLD98wXO8SDX0O3mUofRdc3agqOqtvjJar0Q4H3nZR+EGP0W3UT3tXFRsUUo",
									"l3X/SFa5REiUSb5IbqVbDbXbO9hf7sVRLLGxhFyYSmA=", NetworkCapabilities.class,
									long.class, long.class);
						}
						boolean touchTimingEnabled;
						try {
							touchTimingEnabled = (Boolean) ClientSingletons.instance.flagStore.get(Flags.TOUCH_TIMING_ENABLED);
						} catch (IllegalStateException e) {
							touchTimingEnabled = false;
						}
						// The probe method is registered only when touch timing is off, so at most
						// one of these two methods is loaded.
						if (touchTimingEnabled) {
							created.loadMethod("8szVV9OLAUXKTtF/GFMOBTTcSm1fwtCwbYM/rGkpLd4sdq98WrmGpNG1eQ62Zbo2",
									"8E0ratxEIarjkdsT8O8pezFhOnywQdco8RS4h9qrZxs=", long.class, long.class, long.class,
									long.class);
						} else {
							boolean probeEnabled;
							try {
								probeEnabled = (Boolean) ClientSingletons.instance.flagStore.get(Flags.PROBE_ENABLED);
							} catch (IllegalStateException e) {
								probeEnabled = false;
							}
							if (probeEnabled) {
								created.loadMethod("QjmBAj+w/QsWDLeiR/0A5sQyUjAG8/BPt0pqvO0qdB7wzH2WEWnSQr6wwuXj6lao",
										"PuAnmTwAnP6hItOaQwVSn7gxgN2FdviXzl1kBqR8dss=", long[].class, Context.class,
										View.class);
							}
						}
					}

					// Stored only after all registration is done, so the first cached value
					// already holds every method.
					BaseSignalCollector.config = created;
				}
			}
		}

		return BaseSignalCollector.config;
	}

	/**
	 * Invokes the registered method statically with the event and metrics and parses the returned
	 * String into TouchSignals. It throws zzapx when the method is absent, for example because the
	 * config is disabled, or when the event is null, and it wraps reflection failures in zzapx.
	 * metrics may be null and is passed through unchanged.
	 */
	public static TouchSignals getTouchSignals(SignalConfig signalConfig, MotionEvent event, DisplayMetrics metrics)
			throws zzapx {
		Method method = signalConfig.findMethod("YOt2rPf15iaFmqHrSpksDlkdxkb9Z8ASlEC7aJeNpzmARbcud+8hDO+lF6aeg7Jx",
				"w2u7TuerK/cXHHPrEAqT7kMcga9z/bm6+Y1x2Wl49NE=");
		if (method != null && event != null) {
			try {
				// The null receiver means the registered method must be static, and its result is
				// cast to String before parsing.
				TouchSignals signals = new TouchSignals(((String) method.invoke(null, new Object[] { event, metrics })));
				return signals;
			} catch (IllegalAccessException | InvocationTargetException e) {
				throw new zzapx(e);
			}
		}

		// Reached when the method is missing or the event is null; callers in fillSignals catch
		// this and leave the related fields unset.
		throw new zzapx();
	}

	/**
	 * Runs once per process, guarded by the class monitor. Flag reads here are not wrapped for
	 * IllegalStateException, so such an exception propagates before initialized is set, and a
	 * later call starts over.
	 */
	public static synchronized void initialize(Context context, boolean collectAll) {
		if (!AdSignalCollector.initialized) {
			// Integer division truncates: 12_345_678 ms becomes 12_345 seconds.
			AdSignalCollector.initTimeSeconds = System.currentTimeMillis() / 1000;
			AdSignalCollector.config = AdSignalCollector.getConfig(context, collectAll);
			ClientSingletons singletons = ClientSingletons.instance;
			if ((Boolean) singletons.flagStore.get(Flags.CONNECTION_SIGNALS_ENABLED)) {
				// "connectivity" is the value of Context.CONNECTIVITY_SERVICE; a null context
				// leaves the monitor null.
				AdSignalCollector.connectivityMonitor =
						context != null ? new ConnectivityMonitor((ConnectivityManager) context.getSystemService(
								"connectivity")) : null;
			}

			ExecutorService executor = AdSignalCollector.config.executor;
			// The sensor tracker needs the config's executor, so it is skipped whenever the config
			// has none.
			if ((Boolean) singletons.flagStore.get(Flags.SENSOR_TRACKING_ENABLED) && executor != null) {
				String[] sensorTypes = SensorTracker.SENSOR_TYPES;
				AdSignalCollector.tracker = new SensorTracker(context, executor, sensorTypes);
			}

			if ((Boolean) singletons.flagStore.get(Flags.TOUCH_TIMING_ENABLED)) {
				AdSignalCollector.touchTracker = new TouchTimingTracker();
			}

			// Set last, so a failure in any earlier step leaves this false.
			AdSignalCollector.initialized = true;
		}
	}

	/**
	 * Returns without running anything when there is no config, no executor or an empty list.
	 * invokeAll blocks until every task finishes or the flag-given timeout passes, and it cancels
	 * the tasks still unfinished at that point. The returned futures are discarded, so task
	 * results travel only through the shared builder and task exceptions are not surfaced.
	 */
	public static final void awaitTasks(List tasks) {
		if (AdSignalCollector.config == null) {
			return;
		}

		ExecutorService executor = AdSignalCollector.config.executor;
		if (executor == null) {
			return;
		}

		if (!tasks.isEmpty()) {
			try {
				// The timeout is stored in the flag store as a Long and unboxed here; a value of
				// 300 waits at most 300 ms.
				executor.invokeAll(tasks,
						((Long) ClientSingletons.instance.flagStore.get(Flags.TASK_TIMEOUT_MILLIS)).longValue(),
						TimeUnit.MILLISECONDS);
				return;
			} catch (InterruptedException e) {
				Object[] args = new Object[1];
				char[] alphabet = SignalUtils.ALPHABET;
				StringWriter writer = new StringWriter();
				e.printStackTrace(new PrintWriter(writer));
				args[0] = writer.toString();
				// The Object[] is passed as the varargs array, so %s receives the printed stack
				// trace of the interrupt.
				Log.d("na", String.format("class methods got exception: %s", args));
			}
		}
	}

	@Override
	public final void trackView(View view) {
		if (!(Boolean) ClientSingletons.instance.flagStore.get(Flags.VIEW_TRACKING_ENABLED)) {
			return;
		}

		if (this.viewTracker == null) {
			SignalConfig current = BaseSignalCollector.config;
			this.viewTracker = new ViewabilityTracker(current.context, current.viewConfig);
		}

		this.viewTracker.track(view);
	}

	@Override
	public final long computeStackSignal(StackTraceElement[] elements) throws zzapx {
		Method method = BaseSignalCollector.config.findMethod("6L2bIQR1BewY+P/NQil+VcuWc9NkgBa/lq9+B5Gx29KDlcEYwRUUSNFvliEp9pfx", "xKSEepGlK8LZ26KBDey0tBOLXuc56JuSzqpQyDMOf0w=");
		if (method != null && elements != null) {
			try {
				return new StackSignalResult(((String) method.invoke(null, new Object[] { elements }))).value;
			} catch (IllegalAccessException | InvocationTargetException e) {
				throw new zzapx(((Throwable) e));
			}
		}

		throw new zzapx();
	}

	@Override
	public final SignalBuilder collectSignals(Context context, View view, Activity activity) {
		if (AdSignalCollector.tracker != null) {
			SensorTracker sensorTracker = AdSignalCollector.tracker;
			if (sensorTracker.running) {
				// Wall-clock time, which buildTasks later reduces by startMillis to get elapsed
				// time while the tracker is running.
				sensorTracker.lastMillis = System.currentTimeMillis();
			}
		}

		if ((Boolean) ClientSingletons.instance.flagStore.get(Flags.TOUCH_TIMING_ENABLED)) {
			TouchTimingTracker timing = AdSignalCollector.touchTracker;
			// The previous stamp is kept so two consecutive calls can be compared: stamps of 5_000
			// and then 7_500 leave previous at 5_000 and current at 7_500. uptimeMillis keeps
			// counting forward even if the wall clock is changed.
			timing.previousSignalsMillis = timing.signalsMillis;
			timing.signalsMillis = SystemClock.uptimeMillis();
		}

		SignalBuilder builder = SignalsProto.newBuilder();
		// TextUtils.isEmpty treats both null and "" as empty.
		if (!TextUtils.isEmpty(this.slotId)) {
			builder.setSlotId(this.slotId);
		}

		this.fillSignals(AdSignalCollector.getConfig(context, this.collectAll), builder, view, activity, true);
		return builder;
	}

	@Override
	public final SignalBuilder collectBasicSignals(Context context) {
		if (AdSignalCollector.tracker != null) {
			SensorTracker sensorTracker = AdSignalCollector.tracker;
			if (sensorTracker.running) {
				sensorTracker.lastMillis = System.currentTimeMillis();
			}
		}

		if ((Boolean) ClientSingletons.instance.flagStore.get(Flags.TOUCH_TIMING_ENABLED)) {
			TouchTimingTracker timing = AdSignalCollector.touchTracker;
			// Uses its own pair of stamps, separate from the one collectSignals shifts, so the two
			// paths do not overwrite each other's timings.
			timing.previousBasicMillis = timing.basicMillis;
			timing.basicMillis = SystemClock.uptimeMillis();
		}

		SignalBuilder builder = SignalsProto.newBuilder();
		if (!TextUtils.isEmpty(this.slotId)) {
			builder.setSlotId(this.slotId);
		}

		SignalConfig signalConfig = AdSignalCollector.getConfig(context, this.collectAll);
		if (signalConfig.executor != null) {
			AdSignalCollector.awaitTasks(this.buildTasks(signalConfig, context, builder));
		}

		return builder;
	}

	@Override
	public final SignalBuilder collectClickSignals(Context context, View view, Activity activity) {
		if (AdSignalCollector.tracker != null) {
			SensorTracker sensorTracker = AdSignalCollector.tracker;
			if (sensorTracker.running) {
				sensorTracker.lastMillis = System.currentTimeMillis();
			}
		}

		if ((Boolean) ClientSingletons.instance.flagStore.get(Flags.TOUCH_TIMING_ENABLED)) {
			AdSignalCollector.touchTracker.recordClick(context, view);
		}

		SignalBuilder builder = SignalsProto.newBuilder();
		builder.setSlotId(this.slotId);
		this.fillSignals(AdSignalCollector.getConfig(context, this.collectAll), builder, view, activity, false);
		return builder;
	}

	@Override
	public final TouchSignals getMotionSignals(MotionEvent event) throws zzapx {
		Method method = BaseSignalCollector.config.findMethod("8U29xB8vP7qtpy9wpOB9nqt0dCjM1KMzQCqlYFG2+YApy1sXZlgQQuJ+BoLl6Zy2", "vGSfq25ymobe+rC3z1hsfVZyyOP6KQkpXCDfz8C01Uk=");
		if (method != null && event != null) {
			try {
				TouchSignals signals = new TouchSignals(((String) method.invoke(null, new Object[] { event, this.displayMetrics
				})));
				return signals;
			} catch (IllegalAccessException | InvocationTargetException e) {
				throw new zzapx(e);
			}
		}

		throw new zzapx();
	}

	/**
	 * Builds, but does not run, the task list for collectBasicSignals, giving every task the same
	 * builder and session id. A disabled config sets status flag 16384 and returns an empty list,
	 * so awaitTasks does nothing. Flag reads after the connection check are not guarded, so an
	 * IllegalStateException propagates to the caller.
	 */
	public ArrayList buildTasks(SignalConfig signalConfig, Context context, SignalBuilder builder) {
		// -2147483648 is Integer.MIN_VALUE, used as the session id whenever the config has no
		// session handle.
		int sessionId = signalConfig.sessionHandle != null ? SessionIds.current() : -2147483648;
		ArrayList tasks = new ArrayList();
		if (!signalConfig.enabled) {
			builder.setStatusFlags(16384);
			return ((ArrayList) tasks);
		}

		tasks.add(new DeviceInfoTask(signalConfig, builder, sessionId, context));
		tasks.add(new TimeSignalTask(signalConfig, builder, AdSignalCollector.initTimeSeconds, sessionId));
		tasks.add(new ScreenSignalTask(signalConfig, builder, sessionId));
		tasks.add(new NetworkSignalTask(signalConfig, builder, sessionId));
		tasks.add(new BatterySignalTask(signalConfig, builder, sessionId));
		tasks.add(new LocationSignalTask(signalConfig, builder, sessionId, context));
		tasks.add(new AppSignalTask(signalConfig, builder, sessionId));
		tasks.add(new SensorSignalTask(signalConfig, builder, sessionId));
		tasks.add(new ClipboardTask(signalConfig, builder, sessionId));
		tasks.add(new MemorySignalTask(signalConfig, builder, sessionId));
		tasks.add(new OrientationTask(signalConfig, builder, sessionId));
		tasks.add(new StorageTask(signalConfig, builder, sessionId));
		tasks.add(new ProcessTask(signalConfig, builder, sessionId));
		tasks.add(new AudioSignalTask(signalConfig, builder, sessionId));
		tasks.add(new DisplayTask(signalConfig, builder, sessionId));
		// ConnectionTask needs API 24 and the connection flag; it receives the static monitor even
		// when that monitor is null.
		if (Build.VERSION.SDK_INT >= 24) {
			if ((Boolean) ClientSingletons.instance.flagStore.get(Flags.CONNECTION_SIGNALS_ENABLED)) {
				SensorTracker sensorTracker = AdSignalCollector.tracker;
				long eventTime;
				long elapsed;
				if (sensorTracker != null) {
					// Elapsed is lastMillis minus startMillis while running: start 10_000 and last
					// 12_500 give 2_500; a tracker that is not running gives -1.
					elapsed = sensorTracker.running ? sensorTracker.lastMillis - sensorTracker.startMillis : -1;
					eventTime = sensorTracker.eventTime;
					// Reset after reading, so a given event time is handed to at most one
					// ConnectionTask built here.
					sensorTracker.eventTime = -1;
				}
				else {
					elapsed = -1;
					eventTime = -1;
				}

				tasks.add(new ConnectionTask(signalConfig, builder, sessionId, AdSignalCollector.connectivityMonitor, elapsed, eventTime));
			}
		}

		ClientSingletons singletons = ClientSingletons.instance;
		if ((Boolean) singletons.flagStore.get(Flags.ADVERTISING_ID_ENABLED)) {
			tasks.add(new AdvertisingIdTask(signalConfig, builder, sessionId));
		}

		// AccountTask is added whenever the config is enabled, with no flag check.
		tasks.add(new AccountTask(signalConfig, builder, sessionId));
		if ((Boolean) singletons.flagStore.get(Flags.IDENTIFIER_SIGNALS_ENABLED)) {
			tasks.add(new IdentifierTask(signalConfig, builder, sessionId));
		}

		return ((ArrayList) tasks);
	}

	/**
	 * A disabled config sets status flag 16384 and queues only a SummaryTask. An enabled config
	 * copies touch state into the builder under the instance monitor, then builds the task list
	 * outside it. If the config has no executor, the enabled list stays empty and awaitTasks runs
	 * nothing. isSignalRequest chooses between TrackViewTask and the probe and touch tasks.
	 */
	public final void fillSignals(SignalConfig signalConfig, SignalBuilder builder, View view, Activity activity, boolean isSignalRequest) {
		boolean enabled = signalConfig.enabled;
		int sourceFlag = 1;
		List tasks;
		if (!enabled) {
			builder.setStatusFlags(16384);
			tasks = Arrays.asList(new Callable[] { new SummaryTask(signalConfig, builder) });
		}
		else {
			// Every touch counter and the last event are read inside one critical section on this
			// instance.
			synchronized (this) {
				// Each proto write copies the message first if the builder was already built.
				try {
					// A null lastMotionEvent or a missing method throws zzapx here, and the catch
					// below skips all five top-level touch fields.
					TouchSignals lastSignals = getTouchSignals(signalConfig, this.lastMotionEvent, this.displayMetrics);
					Long x = lastSignals.x;
					if (x != null) {
						long value = x;
						if (builder.isBuilt) {
							builder.copyOnWrite();
							builder.isBuilt = false;
						}
						SignalsProto.setX((SignalsProto) builder.instance, value);
					}

					Long y = lastSignals.y;
					if (y != null) {
						long value = y;
						if (builder.isBuilt) {
							builder.copyOnWrite();
							builder.isBuilt = false;
						}
						SignalsProto.setY((SignalsProto) builder.instance, value);
					}

					Long size = lastSignals.size;
					if (size != null) {
						long value = size;
						if (builder.isBuilt) {
							builder.copyOnWrite();
							builder.isBuilt = false;
						}
						SignalsProto.setSize((SignalsProto) builder.instance, value);
					}

					// Pressure and duration are copied only when touchEnabled is set, even when
					// the parsed values are present.
					if (this.touchEnabled) {
						Long pressure = lastSignals.pressure;
						if (pressure != null) {
							long value = pressure;
							if (builder.isBuilt) {
								builder.copyOnWrite();
								builder.isBuilt = false;
							}
							SignalsProto.setPressure((SignalsProto) builder.instance, value);
						}

						Long duration = lastSignals.duration;
						if (duration != null) {
							long value = duration;
							if (builder.isBuilt) {
								builder.copyOnWrite();
								builder.isBuilt = false;
							}
							SignalsProto.setDuration((SignalsProto) builder.instance, value);
						}
					}
				}
				catch (zzapx ignored) {
				}

				TouchSignalsBuilder touchBuilder = TouchSignalsProto.newBuilder();
				// Scaled fields are written only after at least one touch, and only when the
				// metrics exist with a non-zero density; otherwise the nested message gets none of
				// them.
				if (this.touchCount > 0L) {
					DisplayMetrics metrics = this.displayMetrics;
					char[] alphabet = SignalUtils.ALPHABET;
					if (metrics != null && metrics.density != 0.0F) {
						long pathLength = SignalUtils.scaleByDensity(this.pathLength, metrics);
						if (touchBuilder.isBuilt) {
							touchBuilder.copyOnWrite();
							touchBuilder.isBuilt = false;
						}
						TouchSignalsProto.setPathLength((TouchSignalsProto) touchBuilder.instance, pathLength);
						long deltaX = SignalUtils.scaleByDensity(this.endX - this.startX, this.displayMetrics);
						if (touchBuilder.isBuilt) {
							touchBuilder.copyOnWrite();
							touchBuilder.isBuilt = false;
						}
						TouchSignalsProto.setDeltaX((TouchSignalsProto) touchBuilder.instance, deltaX);
						long deltaY = SignalUtils.scaleByDensity(this.endY - this.startY, this.displayMetrics);
						if (touchBuilder.isBuilt) {
							touchBuilder.copyOnWrite();
							touchBuilder.isBuilt = false;
						}
						TouchSignalsProto.setDeltaY((TouchSignalsProto) touchBuilder.instance, deltaY);
						long startX = SignalUtils.scaleByDensity(this.startX, this.displayMetrics);
						if (touchBuilder.isBuilt) {
							touchBuilder.copyOnWrite();
							touchBuilder.isBuilt = false;
						}
						TouchSignalsProto.setStartX((TouchSignalsProto) touchBuilder.instance, startX);
						long startY = SignalUtils.scaleByDensity(this.startY, this.displayMetrics);
						if (touchBuilder.isBuilt) {
							touchBuilder.copyOnWrite();
							touchBuilder.isBuilt = false;
						}
						TouchSignalsProto.setStartY((TouchSignalsProto) touchBuilder.instance, startY);
						if (this.touchEnabled) {
							MotionEvent event = this.lastMotionEvent;
							if (event != null) {
								// Raw minus local X is the view's screen offset for this event:
								// start 100, end 140, rawX 560, x 60 give 100 - 140 + 500 = 460
								// before scaling. A scaled result of zero is not written, so the
								// field stays unset.
								long rawOffsetX = SignalUtils.scaleByDensity(
										this.startX - this.endX + event.getRawX() - this.lastMotionEvent.getX(),
										this.displayMetrics);
								if (rawOffsetX != 0L) {
									if (touchBuilder.isBuilt) {
										touchBuilder.copyOnWrite();
										touchBuilder.isBuilt = false;
									}
									TouchSignalsProto.setRawOffsetX((TouchSignalsProto) touchBuilder.instance, rawOffsetX);
								}

								long rawOffsetY = SignalUtils.scaleByDensity(
										this.startY - this.endY + this.lastMotionEvent.getRawY() - this.lastMotionEvent.getY(),
										this.displayMetrics);
								if (rawOffsetY != 0L) {
									if (touchBuilder.isBuilt) {
										touchBuilder.copyOnWrite();
										touchBuilder.isBuilt = false;
									}
									TouchSignalsProto.setRawOffsetY((TouchSignalsProto) touchBuilder.instance, rawOffsetY);
								}
							}
						}
					}
				}

				try {
					// A failure here skips the remaining motion fields, including the averages,
					// but the long-press count below is still recorded.
					TouchSignals motionSignals = getMotionSignals(this.lastMotionEvent);
					Long x = motionSignals.x;
					if (x != null) {
						long value = x;
						if (touchBuilder.isBuilt) {
							touchBuilder.copyOnWrite();
							touchBuilder.isBuilt = false;
						}
						TouchSignalsProto.setX((TouchSignalsProto) touchBuilder.instance, value);
					}

					Long y = motionSignals.y;
					if (y != null) {
						long value = y;
						if (touchBuilder.isBuilt) {
							touchBuilder.copyOnWrite();
							touchBuilder.isBuilt = false;
						}
						TouchSignalsProto.setY((TouchSignalsProto) touchBuilder.instance, value);
					}

					long size = motionSignals.size;
					if (touchBuilder.isBuilt) {
						touchBuilder.copyOnWrite();
						touchBuilder.isBuilt = false;
					}
					TouchSignalsProto.setSize((TouchSignalsProto) touchBuilder.instance, size);
					if (this.touchEnabled) {
						Long duration = motionSignals.duration;
						if (duration != null) {
							long value = duration;
							if (touchBuilder.isBuilt) {
								touchBuilder.copyOnWrite();
								touchBuilder.isBuilt = false;
							}
							TouchSignalsProto.setDuration((TouchSignalsProto) touchBuilder.instance, value);
						}

						Long pressure = motionSignals.pressure;
						if (pressure != null) {
							long value = pressure;
							if (touchBuilder.isBuilt) {
								touchBuilder.copyOnWrite();
								touchBuilder.isBuilt = false;
							}
							TouchSignalsProto.setPressure((TouchSignalsProto) touchBuilder.instance, value);
						}

						Long toolFlag = motionSignals.toolFlag;
						if (toolFlag != null) {
							// Any non-zero tool value is stored as 2 and zero as 1, so the field
							// never holds the raw value.
							int flag = toolFlag.longValue() != 0L ? 2 : 1;
							if (touchBuilder.isBuilt) {
								touchBuilder.copyOnWrite();
								touchBuilder.isBuilt = false;
							}
							TouchSignalsProto.setToolFlag((TouchSignalsProto) touchBuilder.instance, flag);
						}

						long pressDuration = this.pressDuration;
						if (pressDuration > 0L) {
							DisplayMetrics metrics = this.displayMetrics;
							char[] alphabet = SignalUtils.ALPHABET;
							Long averageDistance;
							if (metrics != null && metrics.density != 0.0F) {
								// Math.round rounds half up: a total distance of 250 over a press
								// duration of 4 gives 62.5, stored as 63. Without usable metrics
								// the field is cleared rather than left with an older value.
								averageDistance = Math.round((double) this.totalDistance / (double) pressDuration);
							}
							else {
								averageDistance = null;
							}

							if (averageDistance != null) {
								long value = averageDistance;
								if (touchBuilder.isBuilt) {
									touchBuilder.copyOnWrite();
									touchBuilder.isBuilt = false;
								}
								TouchSignalsProto.setAverageDistance((TouchSignalsProto) touchBuilder.instance, value);
							}
							else {
								if (touchBuilder.isBuilt) {
									touchBuilder.copyOnWrite();
									touchBuilder.isBuilt = false;
								}
								TouchSignalsProto.clearAverageDistance((TouchSignalsProto) touchBuilder.instance);
							}

							// Same rounding: a move duration of 9 over a press duration of 4 gives
							// 2.25, stored as 2.
							long averageMove = Math.round((double) this.moveDuration / (double) this.pressDuration);
							if (touchBuilder.isBuilt) {
								touchBuilder.copyOnWrite();
								touchBuilder.isBuilt = false;
							}
							TouchSignalsProto.setAverageMoveDuration((TouchSignalsProto) touchBuilder.instance, averageMove);
						}

						Long extraX = motionSignals.extraX;
						if (extraX != null) {
							long value = extraX;
							if (touchBuilder.isBuilt) {
								touchBuilder.copyOnWrite();
								touchBuilder.isBuilt = false;
							}
							TouchSignalsProto.setExtraX((TouchSignalsProto) touchBuilder.instance, value);
						}

						Long extraY = motionSignals.extraY;
						if (extraY != null) {
							long value = extraY;
							if (touchBuilder.isBuilt) {
								touchBuilder.copyOnWrite();
								touchBuilder.isBuilt = false;
							}
							TouchSignalsProto.setExtraY((TouchSignalsProto) touchBuilder.instance, value);
						}

						// sourceFlag starts at 1 and becomes 2 only for a non-zero value,
						// following the same mapping as the tool flag.
						Long sourceValue = motionSignals.sourceFlag;
						if (sourceValue != null) {
							if (sourceValue.longValue() != 0L) {
								sourceFlag = 2;
							}

							if (touchBuilder.isBuilt) {
								touchBuilder.copyOnWrite();
								touchBuilder.isBuilt = false;
							}
							TouchSignalsProto.setSourceFlag((TouchSignalsProto) touchBuilder.instance, sourceFlag);
						}
					}
				}
				catch (zzapx ignored) {
				}

				// Sits outside the try above, so it is recorded even when the motion signals
				// failed.
				long longPressCount = this.longPressCount;
				if (longPressCount > 0L) {
					if (touchBuilder.isBuilt) {
						touchBuilder.copyOnWrite();
						touchBuilder.isBuilt = false;
					}
					TouchSignalsProto.setLongPressCount((TouchSignalsProto) touchBuilder.instance, longPressCount);
				}

				// The nested touch message is built and attached on every enabled call, even when
				// it has no fields set.
				TouchSignalsProto touchSignals = (TouchSignalsProto) touchBuilder.build();
				if (builder.isBuilt) {
					builder.copyOnWrite();
					builder.isBuilt = false;
				}
				SignalsProto.setTouchSignals((SignalsProto) builder.instance, touchSignals);
				// Counts of zero are not written, so the top-level fields stay unset rather than
				// holding 0.
				long touchCount = this.touchCount;
				if (touchCount > 0L) {
					if (builder.isBuilt) {
						builder.copyOnWrite();
						builder.isBuilt = false;
					}
					SignalsProto.setTouchCount((SignalsProto) builder.instance, touchCount);
				}

				long pressDuration = this.pressDuration;
				if (pressDuration > 0L) {
					if (builder.isBuilt) {
						builder.copyOnWrite();
						builder.isBuilt = false;
					}
					SignalsProto.setPressDuration((SignalsProto) builder.instance, pressDuration);
				}

				long scrollCount = this.scrollCount;
				if (scrollCount > 0L) {
					if (builder.isBuilt) {
						builder.copyOnWrite();
						builder.isBuilt = false;
					}
					SignalsProto.setScrollCount((SignalsProto) builder.instance, scrollCount);
				}

				long flingCount = this.flingCount;
				if (flingCount > 0L) {
					if (builder.isBuilt) {
						builder.copyOnWrite();
						builder.isBuilt = false;
					}
					SignalsProto.setFlingCount((SignalsProto) builder.instance, flingCount);
				}

				try {
					// The last event is left out of the history: four stored events give history
					// entries for indexes 0 to 2, and an empty list gives -1 and skips the block.
					int historyCount = this.motionEvents.size() - 1;
					if (historyCount > 0) {
						if (builder.isBuilt) {
							builder.copyOnWrite();
							builder.isBuilt = false;
						}
						// Cleared before adding, so calling again on the same builder does not
						// append a second copy of the history.
						SignalsProto.clearTouchHistory((SignalsProto) builder.instance);
						for (int index = 0; index < historyCount; index++) {
							// Uses the static shared config rather than the signalConfig
							// parameter; in practice both are the value getConfig returned.
							TouchSignals historySignals = getTouchSignals(BaseSignalCollector.config,
									(MotionEvent) this.motionEvents.get(index), this.displayMetrics);
							TouchSignalsBuilder historyBuilder = TouchSignalsProto.newBuilder();
							long historyX = historySignals.x;
							if (historyBuilder.isBuilt) {
								historyBuilder.copyOnWrite();
								historyBuilder.isBuilt = false;
							}
							TouchSignalsProto.setX((TouchSignalsProto) historyBuilder.instance, historyX);
							long historyY = historySignals.y;
							if (historyBuilder.isBuilt) {
								historyBuilder.copyOnWrite();
								historyBuilder.isBuilt = false;
							}
							TouchSignalsProto.setY((TouchSignalsProto) historyBuilder.instance, historyY);
							TouchSignalsProto historyProto = (TouchSignalsProto) historyBuilder.build();
							if (builder.isBuilt) {
								builder.copyOnWrite();
								builder.isBuilt = false;
							}
							SignalsProto.addTouchHistory((SignalsProto) builder.instance, historyProto);
						}
					}
				}
				catch (zzapx e) {
					// A failure partway through clears the history, so the message never carries a
					// partial list.
					if (builder.isBuilt) {
						builder.copyOnWrite();
						builder.isBuilt = false;
					}
					SignalsProto.clearTouchHistory((SignalsProto) builder.instance);
				}
			}

			// Filled only when the config has an executor; otherwise it stays empty and awaitTasks
			// returns at once.
			ArrayList taskList = new ArrayList<>();
			if (signalConfig.executor != null) {
				int sessionId;
				if (signalConfig.sessionHandle != null) {
					sessionId = SessionIds.current();
				}
				else {
					sessionId = Integer.MIN_VALUE;
				}

				// All tasks write to the same builder, and invokeAll may run them concurrently, so
				// position in this list does not order their writes.
				taskList.add(new SummaryTask(signalConfig, builder));
				taskList.add(new ScreenSignalTask(signalConfig, builder, sessionId));
				taskList.add(new TimeSignalTask(signalConfig, builder, AdSignalCollector.initTimeSeconds, sessionId));
				taskList.add(new MemorySignalTask(signalConfig, builder, sessionId));
				taskList.add(new SensorSignalTask(signalConfig, builder, sessionId));
				taskList.add(new ClipboardTask(signalConfig, builder, sessionId));
				taskList.add(new OrientationTask(signalConfig, builder, sessionId));
				taskList.add(new AppSignalTask(signalConfig, builder, sessionId));
				taskList.add(new StorageTask(signalConfig, builder, sessionId));
				taskList.add(new ProcessTask(signalConfig, builder, sessionId));
				taskList.add(new AudioSignalTask(signalConfig, builder, sessionId));
				// The Throwable is created here only to capture the current call stack for
				// StackTask; it is never thrown.
				taskList.add(new StackTask(signalConfig, builder, sessionId, new Throwable().getStackTrace()));
				taskList.add(new ViewTask(signalConfig, builder, sessionId, view));
				taskList.add(new DisplayTask(signalConfig, builder, sessionId));
				ClientSingletons singletons = ClientSingletons.instance;
				if ((Boolean) singletons.flagStore.get(Flags.CLICK_SIGNALS_ENABLED)) {
					taskList.add(new ClickTask(signalConfig, builder, sessionId, view, activity));
				}

				if ((Boolean) singletons.flagStore.get(Flags.IDENTIFIER_SIGNALS_ENABLED)) {
					taskList.add(new IdentifierTask(signalConfig, builder, sessionId));
				}

				// Signal requests add TrackViewTask, which receives viewTracker as it is, null if
				// trackView never ran.
				if (isSignalRequest) {
					if ((Boolean) singletons.flagStore.get(Flags.VIEW_TRACKING_ENABLED)) {
						taskList.add(new TrackViewTask(signalConfig, builder, sessionId, this.viewTracker));
					}
				}
				else {
					// Unlike the click and identifier reads above, these two flag reads treat
					// IllegalStateException as off.
					boolean probeEnabled;
					try {
						probeEnabled = (Boolean) singletons.flagStore.get(Flags.PROBE_ENABLED);
					}
					catch (IllegalStateException e) {
						probeEnabled = false;
					}

					if (probeEnabled) {
						taskList.add(new ProbeTask(signalConfig, builder, sessionId, this.viewMap, view));
					}

					boolean touchTimingEnabled;
					try {
						touchTimingEnabled = (Boolean) ClientSingletons.instance.flagStore.get(Flags.TOUCH_TIMING_ENABLED);
					}
					catch (IllegalStateException e) {
						touchTimingEnabled = false;
					}

					if (touchTimingEnabled) {
						// Receives the static touchTracker, which stays null unless initialize
						// created it.
						taskList.add(new TouchTask(signalConfig, builder, sessionId, AdSignalCollector.touchTracker));
					}
				}
			}

			tasks = taskList;
		}

		// Called outside the synchronized block, so the instance monitor is not held while the
		// tasks run.
		AdSignalCollector.awaitTasks(tasks);
	}
}
