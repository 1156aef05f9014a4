// Stand-in for the consent SDK's main-thread helper (not served): a handler on the main looper.
package consentform;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThread() {
    }
}
