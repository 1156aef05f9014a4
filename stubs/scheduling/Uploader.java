// Stand-in for the event transport's uploader, which keeps its event store private: the store it
// uploads from.
package scheduling;

import eventstore.EventStore;

public final class Uploader {
    public final EventStore store;

    public Uploader(EventStore store) {
        this.store = store;
    }
}
