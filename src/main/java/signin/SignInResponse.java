/*
 * Carries a version code, a connection result and a resolve-account response, written as
 * safe-parcel fields 1 to 3 and read back by SignInResponseCreator. SignInCallbacksStub builds one
 * from the code-8 callback and passes it to onResolveAccount. There, callers read the two objects
 * through the getters.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zav;

public final class SignInResponse extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<SignInResponse> CREATOR;
    final int versionCode;
    private final ConnectionResult connectionResult;
    private final zav resolveAccountResponse;
    
    static {
        CREATOR = new SignInResponseCreator();
    }
    
    /**
     * The constructor is package-private, so code outside the package gets instances through the
     * parcel creator.
     */
    SignInResponse(final int versionCode, final ConnectionResult connectionResult, final zav resolveAccountResponse) {
        this.versionCode = versionCode;
        this.connectionResult = connectionResult;
        this.resolveAccountResponse = resolveAccountResponse;
    }
    
    public final ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }
    
    public final zav getResolveAccountResponse() {
        return this.resolveAccountResponse;
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        final int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        // A null object is left out of the parcel, and the creator then restores that field as
        // null.
        SafeParcelWriter.writeParcelable(parcel, 2, this.connectionResult, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.resolveAccountResponse, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
