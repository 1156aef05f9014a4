package app.random

/**
 * Keeps one [java.util.Random] per thread.
 */
class ImplStorage : ThreadLocal<java.util.Random>() {
    override fun initialValue(): java.util.Random = java.util.Random()
}
