package signin;

import android.os.Parcel;
import android.os.Parcelable;

import m1.k0_2;

/**
 * Parcelable response pairing a connection result with a resolve-account response.
 */
public final class SignInResponse extends n1.a_2
{
    public static final Parcelable.Creator<SignInResponse> CREATOR;
    final int versionCode;
    private final j1.b_2 connectionResult;
    private final k0_2 resolveAccountResponse;
    
    static {
        CREATOR = new SignInResponseCreator();
    }
    
    SignInResponse(final int versionCode, final j1.b_2 connectionResult, final k0_2 resolveAccountResponse) {
        this.versionCode = versionCode;
        this.connectionResult = connectionResult;
        this.resolveAccountResponse = resolveAccountResponse;
    }
    
    public final j1.b_2 getConnectionResult() {
        return this.connectionResult;
    }
    
    public final k0_2 getResolveAccountResponse() {
        return this.resolveAccountResponse;
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        // Field ids 1 to 3 must match SignInResponseCreator; both objects may be null.
        final int start = n1.c_2.a(parcel);
        n1.c_2.k(parcel, 1, this.versionCode);
        n1.c_2.p(parcel, 2, this.connectionResult, flags, false);
        n1.c_2.p(parcel, 3, this.resolveAccountResponse, flags, false);
        n1.c_2.b(parcel, start);
    }
}
