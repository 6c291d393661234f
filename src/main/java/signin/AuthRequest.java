/*
 * Carries a version code and an account-info object across a binder as a safe parcel, written as
 * field ids 1 and 2. AuthRequestCreator reads the same ids back, so field numbers must stay in
 * step between the two classes.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zat;

public final class AuthRequest extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<AuthRequest> CREATOR;
    final int versionCode;
    final zat accountInfo;
    
    static {
        CREATOR = new AuthRequestCreator();
    }
    
    AuthRequest(final int versionCode, final zat accountInfo) {
        this.versionCode = versionCode;
        this.accountInfo = accountInfo;
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        final int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        // With the final false argument, a null accountInfo writes no field 2, and the reader then
        // leaves it null.
        SafeParcelWriter.writeParcelable(parcel, 2, this.accountInfo, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
