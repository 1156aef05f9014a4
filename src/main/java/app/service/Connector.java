package app.service;

/**
 * A connection to a service, with the sessions it opens.
 */
public interface Connector {
    interface Session {
        /**
         * Receives the events of a session.
         */
        interface Listener {
        }
    }
}
