// Stand-in for an analytics event log's drop record (not served): why events were dropped.
package eventlog;

public final class DropRecord {
    public enum Reason {
        MAX_RETRIES_REACHED
    }

    private DropRecord() {
    }
}
