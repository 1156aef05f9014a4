package app.util.func

/**
 * The invoke operator lets instances be called like functions, and lambdas convert to this type.
 */
fun interface BinaryFunction<P1, P2, R> {

    operator fun invoke(p1: P1, p2: P2): R
}
