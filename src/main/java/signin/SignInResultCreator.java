/*
 * Restores a SignInResult from a safe parcel. Field 1 becomes the version code, 2 the status code
 * and 3 the Intent; other ids are skipped until the end offset from the object header.
 */
package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInResultCreator implements Parcelable.Creator
{
    @Override
    public Object[] newArray(final int size) {
        return new SignInResult[size];
    }
    
    @Override
    public Object createFromParcel(final Parcel parcel) {
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        // A parcel missing field 1 yields version 0, unlike the no-argument constructor's version
        // 2. A missing field 2 leaves status 0, which getStatus reports as success.
        int versionCode = 0;
        Intent resultIntent = null;
        int statusCode = 0;
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            final int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    }
                    else {
                        resultIntent = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
                    }
                }
                else {
                    statusCode = SafeParcelReader.readInt(parcel, header);
                }
            }
            else {
                versionCode = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws unless parsing stopped exactly at that end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInResult(versionCode, statusCode, resultIntent);
    }
}
