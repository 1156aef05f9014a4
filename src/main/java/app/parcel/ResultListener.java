/*
 * A Result-typed listener notified, without arguments, through onChanged.
 */
package app.parcel;

public interface ResultListener<R extends Result> {
    void onChanged();
}
