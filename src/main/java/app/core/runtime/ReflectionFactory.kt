package app.core.runtime

/**
 * Turns runtime objects into their readable forms; [instance] is the one installed.
 */
open class ReflectionFactory {
    open fun renderLambdaToString(lambda: LambdaBase<*>): String {
        val text = (lambda.javaClass.genericInterfaces.firstOrNull() ?: lambda.javaClass.genericSuperclass).toString()
        return if (text.startsWith(FUNCTION_PREFIX)) text.substring(FUNCTION_PREFIX.length) else text
    }

    companion object {
        private const val FUNCTION_PREFIX = "app.core.runtime."

        @JvmField
        var instance: ReflectionFactory = ReflectionFactory()
    }
}
