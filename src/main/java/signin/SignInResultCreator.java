package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class SignInResultCreator implements Parcelable.Creator
{
    @Override
    public Object[] newArray(final int size) {
        return new SignInResult[size];
    }
    
    @Override
    public Object createFromParcel(final Parcel parcel) {
        // Reads fields by id until the recorded end, so field order does not matter.
        final int end = n1.b_2.y(parcel);
        int versionCode = 0;
        Intent resultIntent = null;
        int statusCode = 0;
        while (parcel.dataPosition() < end) {
            final int header = n1.b_2.r(parcel);
            final int fieldId = n1.b_2.l(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        // Unknown field ids are skipped, letting newer writers add fields.
                        n1.b_2.x(parcel, header);
                    }
                    else {
                        resultIntent = n1.b_2.e(parcel, header, Intent.CREATOR);
                    }
                }
                else {
                    statusCode = n1.b_2.t(parcel, header);
                }
            }
            else {
                versionCode = n1.b_2.t(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the end position.
        n1.b_2.k(parcel, end);
        // Fields absent from the parcel keep their defaults: 0, 0 and null.
        return new SignInResult(versionCode, statusCode, resultIntent);
    }
}
