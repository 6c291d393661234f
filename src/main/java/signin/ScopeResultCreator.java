package signin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ScopeResultCreator implements Parcelable.Creator
{
    @Override
    public Object[] newArray(final int size) {
        return new ScopeResult[size];
    }
    
    @Override
    public Object createFromParcel(final Parcel parcel) {
        // Reads fields by id up to the recorded end; unknown ids are skipped.
        final int end = n1.b_2.y(parcel);
        ArrayList<String> scopes = null;
        String serverAuthCode = null;
        while (parcel.dataPosition() < end) {
            final int header = n1.b_2.r(parcel);
            final int fieldId = n1.b_2.l(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    n1.b_2.x(parcel, header);
                }
                else {
                    serverAuthCode = n1.b_2.f(parcel, header);
                }
            }
            else {
                scopes = n1.b_2.h(parcel, header);
            }
        }
        n1.b_2.k(parcel, end);
        // Missing fields leave scopes and serverAuthCode null.
        return new ScopeResult(scopes, serverAuthCode);
    }
}
