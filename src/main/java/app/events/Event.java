package app.events;

/**
 * Something that happened and is handed to an {@link EventListener}.
 */
public interface Event {
}
