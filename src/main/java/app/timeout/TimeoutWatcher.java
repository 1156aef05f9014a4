/*
 * Runs a thread, started by its own constructor, that waits up to the given milliseconds for a
 * one-count latch. If the wait expires or is interrupted and the dialog is still reachable, it
 * calls onTimeout and sets timedOut. Counting the latch down in time ends the thread without
 * touching the dialog.
 */
package app.timeout;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Notifies the dialog when the latch is not released within the given time.
public final class TimeoutWatcher extends Thread {
    public final long timeoutMillis;

    /**
     * Held weakly so the waiting thread does not keep the dialog alive; once collected, get
     * returns null and no callback happens.
     */
    public final WeakReference<TimeoutDialog> dialogRef;

    public final CountDownLatch latch;

    public boolean timedOut;

    public TimeoutWatcher(TimeoutDialog timeoutDialog, long milliSeconds) {
        this.dialogRef = new WeakReference<>(timeoutDialog);
        this.timeoutMillis = milliSeconds;
        this.latch = new CountDownLatch(1);
        this.timedOut = false;
        start();
    }

    public final void run() {
        try {
            if (!this.latch.await(this.timeoutMillis, TimeUnit.MILLISECONDS)) {
                TimeoutDialog dialog = this.dialogRef.get();
                if (dialog != null) {
                    dialog.onTimeout();
                    this.timedOut = true;
                }
            }
        } catch (InterruptedException e) {
            TimeoutDialog dialog = this.dialogRef.get();
            if (dialog != null) {
                dialog.onTimeout();
                this.timedOut = true;
            }
        }
    }
}
