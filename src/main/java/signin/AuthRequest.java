package signin;

import android.os.Parcel;
import android.os.Parcelable;

import m1.i0_2;

/**
 * Parcelable request holding a version and the account info sent to the sign-in service.
 */
public final class AuthRequest extends n1.a_2
{
    public static final Parcelable.Creator<AuthRequest> CREATOR;
    final int versionCode;
    final i0_2 accountInfo;
    
    static {
        CREATOR = new AuthRequestCreator();
    }
    
    AuthRequest(final int versionCode, final i0_2 accountInfo) {
        this.versionCode = versionCode;
        this.accountInfo = accountInfo;
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        // Field ids here must match those read in AuthRequestCreator.
        final int start = n1.c_2.a(parcel);
        n1.c_2.k(parcel, 1, this.versionCode);
        n1.c_2.p(parcel, 2, this.accountInfo, flags, false);
        n1.c_2.b(parcel, start);
    }
}
