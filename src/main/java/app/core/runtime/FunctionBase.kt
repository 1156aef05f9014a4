package app.core.runtime

/**
 * Base interface for functional objects.
 */
interface FunctionBase<out R>
