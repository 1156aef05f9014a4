/*
 * Rebuilds a Scope from a safe-parcel: fields are read by id until the end position, then the two
 * collected values go to the Scope constructor.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int i = 0;
        String str = null;
        int end = SafeParcelReader.o(parcel);
        while (parcel.dataPosition() < end) {

            int header = parcel.readInt();
            // The cast keeps the header's low 16 bits as the field id; id 1 fills the int, id 2
            // the string, and any other id is handed to SafeParcelReader.n and not stored. Missing
            // fields stay 0 and null.
            char type = (char) header;
                if(type == 1){
                    i = SafeParcelReader.k(parcel, header);
                }else if(type == 2){
                    str = SafeParcelReader.d(parcel, header);
                }
                else{
                    SafeParcelReader.n(parcel, header);
                }
            }

        SafeParcelReader.h(parcel, end);
        return new Scope(str, i);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Scope[size];
    }

}
