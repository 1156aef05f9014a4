package app.core.runtime

/**
 * Marks an object that owns runtime callbacks bound to it.
 */
interface RuntimeOwner
