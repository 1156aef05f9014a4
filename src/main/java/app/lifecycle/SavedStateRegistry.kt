package app.lifecycle

import android.annotation.SuppressLint
import android.os.Bundle
import app.collections.LinkedEntryMap

@SuppressLint("RestrictedApi")
class SavedStateRegistry {
    var restoredState: Bundle? = null
    /** Internal flag to guard illegal calls to the registry. */
    var isCreated = false
    var isRestored = false
    val providers: LinkedEntryMap<String, SavedStateProvider> = LinkedEntryMap<String, SavedStateProvider>()

    /**
     * Each key's bundle can be taken once: it is removed after reading, so a repeat call returns
     * null. When the last key goes, restoredState becomes null.
     */
    fun consumeRestoredStateForKey(key: String?): Bundle? {
        check(isCreated) {
            ("You can consumeRestoredStateForKey "
                    + "only after super.onCreate of corresponding component")
        }

        return restoredState?.run {
            getBundle(key).also {
                remove(key)
                if (isEmpty) {
                    restoredState = null
                }
            }
        }
    }

    fun registerSavedStateProvider(key: String?, provider: SavedStateProvider) {
        // A non-null previous provider means the key was already taken, and require then throws
        // IllegalArgumentException.
        val previous: SavedStateProvider? = providers.put(key, provider)
        require(previous == null) { "SavedStateProvider with the given key is already registered" }
    }


    fun interface OnRecreateListener {
        fun onRecreated(owner: SavedStateRegistryOwner)
    }

    /**
     * Interface marking a class capable of saving state inside [SavedStateRegistry].
     */
    fun interface SavedStateProvider {
        /**
         * Called to retrieve a state from an implementing class.
         * @return State you want to save.
         */
        fun saveState(): Bundle
    }
}
