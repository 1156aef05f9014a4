package app.core.runtime

import java.io.Serializable

/**
 * Common base class for lambdas.
 */
abstract class LambdaBase<out R>(arity: Int) :
    FunctionBase<R>, Serializable {

    /**
     * Renders this lambda through the reflection factory.
     */
    override fun toString(): String {
        // The string form comes from whichever reflection factory is installed as the shared
        // instance.
        val refl = ReflectionFactory.instance
        return refl.renderLambdaToString(this)
    }
}
