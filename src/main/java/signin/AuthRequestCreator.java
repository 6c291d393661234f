package signin;

import android.os.Parcel;
import android.os.Parcelable;

import m1.i0_2;

public final class AuthRequestCreator implements Parcelable.Creator
{
    @Override
    public Object[] newArray(final int size) {
        return new AuthRequest[size];
    }
    
    @Override
    public Object createFromParcel(final Parcel parcel) {
        // Reads fields by id up to the end; unknown ids are skipped.
        final int end = n1.b_2.y(parcel);
        int versionCode = 0;
        i0_2 accountInfo = null;
        while (parcel.dataPosition() < end) {
            final int header = n1.b_2.r(parcel);
            final int fieldId = n1.b_2.l(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    n1.b_2.x(parcel, header);
                }
                else {
                    accountInfo = n1.b_2.e(parcel, header, i0_2.CREATOR);
                }
            }
            else {
                versionCode = n1.b_2.t(parcel, header);
            }
        }
        n1.b_2.k(parcel, end);
        // Absent fields leave version 0 and null account info.
        return new AuthRequest(versionCode, accountInfo);
    }
}
