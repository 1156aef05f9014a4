package app.core.runtime

/**
 * A [ReflectionClass] backed by a plain [Class], usable without Kotlin reflection.
 * [equals], [hashCode] and [toString] are implemented in terms of the wrapped class.
 */
class ClassReference(jClass: Class<*>) : ReflectionClass {
    /**
     * Equality and hashing depend only on this wrapped class.
     */
    override val referenceClass: Class<*> = jClass

    /**
     * Two references to the same class are equal even if they are separate instances.
     */
    override fun equals(other: Any?): Boolean = other is ClassReference && referenceClass == other.referenceClass

    override fun hashCode(): Int = referenceClass.hashCode()

    /**
     * The suffix marks that the text comes from the plain class.
     */
    override fun toString(): String =
        referenceClass.toString() + " (Kotlin reflection is not available)"
}
