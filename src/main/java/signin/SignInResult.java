package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

/**
 * Parcelable result carrying a version, a status code and an optional intent.
 */
public final class SignInResult extends n1.a_2 implements k1.j_2
{
    public static final Parcelable.Creator<SignInResult> CREATOR;
    final int versionCode;
    private int statusCode;
    private Intent resultIntent;
    
    static {
        CREATOR = new SignInResultCreator();
    }
    
    public SignInResult() {
        // Defaults to version 2, status 0 and no intent.
        this(2, 0, null);
    }
    
    SignInResult(final int versionCode, final int statusCode, final Intent resultIntent) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.resultIntent = resultIntent;
    }
    
    @Override
    public final Status f() {
        // Status code 0 maps to Status.r; any other code maps to Status.v.
        return (this.statusCode == 0) ? Status.r:Status.v;
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        // Field ids 1 to 3 written here must match the ids read in SignInResultCreator.
        final int start = n1.c_2.a(parcel);
        n1.c_2.k(parcel, 1, this.versionCode);
        n1.c_2.k(parcel, 2, this.statusCode);
        n1.c_2.p(parcel, 3, this.resultIntent, flags, false);
        n1.c_2.b(parcel, start);
    }
}
