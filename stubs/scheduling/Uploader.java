// Stand-in for an event transport's uploader (not served): the event store it uploads from.
package scheduling;

import eventstore.EventStore;

public final class Uploader {
    public final EventStore store;

    public Uploader(EventStore store) {
        this.store = store;
    }
}
