/*
 * Supplies the java.util.Random held by its own ImplStorage, read again on each access.
 */
package app.random

class StoredRandomProvider : RandomProvider() {

    private val implStorage = ImplStorage()

    override val random: java.util.Random
        get() = implStorage.get()
}
