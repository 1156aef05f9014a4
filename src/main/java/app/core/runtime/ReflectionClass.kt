package app.core.runtime

/**
 * A class as seen by code that may run without Kotlin reflection.
 */
interface ReflectionClass {
    val referenceClass: Class<*>
}
