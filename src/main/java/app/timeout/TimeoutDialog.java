package app.timeout;

/**
 * Told by a {@link TimeoutWatcher} that its wait ran out.
 */
public interface TimeoutDialog {
    void onTimeout();
}
