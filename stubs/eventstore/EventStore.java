// Stand-in for the event transport's event store, whose query step type the library keeps to
// itself: records dropped events, purges its events.
package eventstore;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

public interface EventStore {

    void recordDroppedEvent(long count, LogEventDropped.Reason reason, String logSource);

    void purge();

    /**
     * A step run over a query result of the store.
     */
    interface Operation {
        Object apply(Object input);
    }
}
