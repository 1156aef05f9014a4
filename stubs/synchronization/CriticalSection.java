// Stand-in for an event store's critical section (not served): the work run inside it.
package synchronization;

public interface CriticalSection {
    interface Work {
        Object execute();
    }
}
