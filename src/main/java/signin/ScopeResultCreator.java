/*
 * Reads a ScopeResult back from a safe parcel, mapping field 1 to the scope list and field 2 to
 * the server auth code, and skipping any other id.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ScopeResultCreator implements Parcelable.Creator
{
    @Override
    public Object[] newArray(final int size) {
        return new ScopeResult[size];
    }
    
    @Override
    public Object createFromParcel(final Parcel parcel) {
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        // Both values start null, so a parcel that lacks field 2 yields a ScopeResult whose status
        // is canceled.
        ArrayList<String> scopes = null;
        String serverAuthCode = null;
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            final int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
                else {
                    serverAuthCode = SafeParcelReader.createString(parcel, header);
                }
            }
            else {
                scopes = SafeParcelReader.createStringList(parcel, header);
            }
        }
        // Throws if the read position does not land exactly on the end offset from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ScopeResult(scopes, serverAuthCode);
    }
}
