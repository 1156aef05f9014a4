/*
 * A lifecycle owner that also exposes a SavedStateRegistry for its components.
 */
package app.lifecycle

import androidx.lifecycle.LifecycleOwner

interface SavedStateRegistryOwner : LifecycleOwner {
    val savedStateRegistry: SavedStateRegistry
}
