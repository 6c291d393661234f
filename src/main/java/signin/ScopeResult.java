/*
 * Pairs a list of scope strings with a server auth code and reports a status derived from the code
 * alone. A non-null code means success and null means canceled, whatever the scope list holds. The
 * object is written as safe-parcel fields 1 and 2 and rebuilt by ScopeResultCreator.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

public final class ScopeResult extends AbstractSafeParcelable implements Result
{
    public static final Parcelable.Creator<ScopeResult> CREATOR;
    private final List<String> scopes;
    private final String serverAuthCode;
    
    static {
        CREATOR = new ScopeResultCreator();
    }
    
    public ScopeResult(final List<String> scopes, final String serverAuthCode) {
        this.scopes = scopes;
        this.serverAuthCode = serverAuthCode;
    }
    
    @Override
    public final Status getStatus() {
        return (this.serverAuthCode != null) ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        final int start = SafeParcelWriter.beginObjectHeader(parcel);
        // The false arguments leave null values out of the parcel, so a null list or code reads
        // back as null.
        SafeParcelWriter.writeStringList(parcel, 1, this.scopes, false);
        SafeParcelWriter.writeString(parcel, 2, this.serverAuthCode, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
