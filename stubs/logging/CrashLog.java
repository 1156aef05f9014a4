// Stand-in for a crash reporter's logger (not served): writes to the Android log.
package logging;

import android.util.Log;

public final class CrashLog {
    public static final CrashLog INSTANCE = new CrashLog();

    private CrashLog() {
    }

    public void debug(String text) {
        Log.d("FirebaseCrashlytics", text);
    }

    public void warning(String text, Throwable throwable) {
        Log.w("FirebaseCrashlytics", text, throwable);
    }
}
