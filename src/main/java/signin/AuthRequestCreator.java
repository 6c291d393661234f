/*
 * Rebuilds an AuthRequest from a safe parcel by walking field headers up to the object's end
 * offset. Field 1 becomes the version code and field 2 the account info.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.zat;

public final class AuthRequestCreator implements Parcelable.Creator
{
    @Override
    public Object[] newArray(final int size) {
        return new AuthRequest[size];
    }
    
    @Override
    public Object createFromParcel(final Parcel parcel) {
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        zat accountInfo = null;
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            final int fieldId = SafeParcelReader.getFieldId(header);
            // Unknown ids are skipped rather than rejected. A missing field keeps its default of 0
            // or null, and a repeated id keeps the last value read.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
                else {
                    accountInfo = SafeParcelReader.createParcelable(parcel, header, zat.CREATOR);
                }
            }
            else {
                versionCode = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Checks that reading finished exactly at the end offset taken from the object header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AuthRequest(versionCode, accountInfo);
    }
}
