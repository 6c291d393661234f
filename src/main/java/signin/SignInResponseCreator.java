/*
 * Rebuilds a SignInResponse by reading safe-parcel field headers until the end offset recorded in
 * the object header. It dispatches on the field id through nested checks: 1 is the version code, 2
 * the connection result, 3 the resolve-account response, and any other id is skipped.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.zav;

public final class SignInResponseCreator implements Parcelable.Creator
{
    @Override
    public Object[] newArray(final int size) {
        return new SignInResponse[size];
    }
    
    @Override
    public Object createFromParcel(final Parcel parcel) {
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        // These are the values used when a field is absent: version 0 and null for both objects.
        int versionCode = 0;
        ConnectionResult connectionResult = null;
        zav resolveAccountResponse = null;
        // If an id appears twice, the later read overwrites the earlier one.
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            final int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    }
                    else {
                        resolveAccountResponse = SafeParcelReader.createParcelable(parcel, header, zav.CREATOR);
                    }
                }
                else {
                    connectionResult = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
                }
            }
            else {
                versionCode = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws if the reader overran or stopped short of the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInResponse(versionCode, connectionResult, resolveAccountResponse);
    }
}
