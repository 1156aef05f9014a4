/*
 * Anything reporting a result exposes its Status through getStatus.
 */
package app.parcel;

import com.google.android.gms.common.api.Status;

public interface Result {
    Status getStatus();
}
