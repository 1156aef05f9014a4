package app.lifecycle

import androidx.lifecycle.l_2

/**
 * Gives consumers the registry that this owner's state is saved into.
 */
interface SavedStateRegistryOwner : l_2 {
    val savedStateRegistry: SavedStateRegistry
}
