// Stand-in for an analytics event store (not served): records dropped events, purges its events.
package eventstore;

import eventlog.DropRecord;

public interface EventStore {

    void recordDroppedEvent(long count, DropRecord.Reason reason, String logSource);

    void purge();

    /**
     * A step run over a query result of the store.
     */
    interface Operation {
        Object apply(Object input);
    }
}
