package signin;

import android.os.Parcel;
import android.os.Parcelable;

import m1.k0_2;

public final class SignInResponseCreator implements Parcelable.Creator
{
    @Override
    public Object[] newArray(final int size) {
        return new SignInResponse[size];
    }
    
    @Override
    public Object createFromParcel(final Parcel parcel) {
        // Reads fields by id up to the end, skipping unknown ids.
        final int end = n1.b_2.y(parcel);
        int versionCode = 0;
        j1.b_2 connectionResult = null;
        k0_2 resolveAccountResponse = null;
        while (parcel.dataPosition() < end) {
            final int header = n1.b_2.r(parcel);
            final int fieldId = n1.b_2.l(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        n1.b_2.x(parcel, header);
                    }
                    else {
                        resolveAccountResponse = n1.b_2.e(parcel, header, k0_2.CREATOR);
                    }
                }
                else {
                    connectionResult = n1.b_2.e(parcel, header, j1.b_2.CREATOR);
                }
            }
            else {
                versionCode = n1.b_2.t(parcel, header);
            }
        }
        n1.b_2.k(parcel, end);
        // Missing fields leave version 0 and null objects; callers should check for null.
        return new SignInResponse(versionCode, connectionResult, resolveAccountResponse);
    }
}
