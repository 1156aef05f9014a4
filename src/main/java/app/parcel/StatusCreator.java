/*
 * Rebuilds a Status from a safe-parcel by reading fields by id until the end position, then
 * passing them to the Status constructor.
 */
package app.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import connection.ConnectionInfo;

public final class StatusCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        PendingIntent pendingIntent = null;
        ConnectionInfo connectionInfo = null;
        String message = null;
        int i = 0;
        int i2 = 0;
        int end = SafeParcelReader.o(parcel);
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The field id is the header's low 16 bits; ids 1 to 4 and 1000 are kept, and any
            // other id is handed to SafeParcelReader.n and not stored.
            switch ((char) header) {
                case 1:
                    i = SafeParcelReader.k(parcel, header);
                    break;
                case 2:
                    message = SafeParcelReader.d(parcel, header);
                    break;
                case 3:
                    pendingIntent = SafeParcelReader.c(parcel, header, PendingIntent.CREATOR);
                    break;
                case 4:
                    connectionInfo = SafeParcelReader.c(parcel, header, ConnectionInfo.CREATOR);
                    break;
                case 1000:
                    i2 = SafeParcelReader.k(parcel, header);
                    break;
                default:
                    SafeParcelReader.n(parcel, header);
                    break;
            }
        }
        SafeParcelReader.h(parcel, end);
        // Field 1000 goes first and field 1 second, so the constructor order differs from the id
        // order; absent fields stay 0 or null. Example: a parcel with only id 2 gives Status(0, 0,
        // message, null, null).
        Status status = new Status(i2, i, message, pendingIntent, connectionInfo);
        return status;
    }

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
