/*
 * Listens for Connector session events and only stores a runtime owner and the main activity. It
 * declares no callback bodies of its own.
 */
package app.ads;

import com.zentazo.imei_toolbox.Activities.MainActivity;

import app.core.runtime.RuntimeOwner;
import app.service.Connector;

public final class MainCallbackBinding implements Connector.Session.Listener {
    public final RuntimeOwner owner;
    public final MainActivity activity;

    public MainCallbackBinding(RuntimeOwner owner, MainActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

}
