package app.ads;

import app.events.Event;
import app.events.EventListener;

/**
 * Accepts any event, including a null one, and does nothing.
 */
public final class MainNavListener implements EventListener {
    @Override
    public final void onEvent(Event item) {
        // Nothing to do when the event arrives.
    }
}
