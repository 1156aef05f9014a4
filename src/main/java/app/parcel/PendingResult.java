/*
 * Holds only a type bound to Result and a nested no-argument result callback.
 */
package app.parcel;

public abstract class PendingResult<R extends Result> {
    public interface Callback{
        void onResult();
    }
}
