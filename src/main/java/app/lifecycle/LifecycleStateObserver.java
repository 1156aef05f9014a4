/*
 * Observes lifecycle events for a StateRegistry and branches only on ON_START and ON_STOP. Each of
 * those branches calls only getClass on the registry, and every other event falls through.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;

public final class LifecycleStateObserver implements LifecycleEventObserver {
    public final StateRegistry owner;

    public LifecycleStateObserver(StateRegistry owner) {
        this.owner = owner;
    }


    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // This check runs on every event, so a null owner throws even for events that the branches
        // ignore.
        Intrinsics.checkNotNullParameter(owner, "this$0");

        if (event == Lifecycle.Event.ON_START) {
            owner.getClass();
        } else if (event == Lifecycle.Event.ON_STOP) {
            owner.getClass();
        }
    }
}
