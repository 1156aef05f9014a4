/*
 * A single-method callback that receives each Event passed to onEvent.
 */
package app.events;

public interface EventListener {
    void onEvent(Event item);
}
