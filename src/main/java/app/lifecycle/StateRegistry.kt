package app.lifecycle

/**
 * The owner whose state a [LifecycleStateObserver] follows.
 */
open class StateRegistry
