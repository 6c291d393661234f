/*
 * Holds a version code, an integer status code and an optional Intent. The Status it exposes
 * depends only on the status code. It is written as safe-parcel fields 1 to 3 and restored by
 * SignInResultCreator.
 */
package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SignInResult extends AbstractSafeParcelable implements Result
{
    public static final Parcelable.Creator<SignInResult> CREATOR;
    final int versionCode;
    private int statusCode;
    private Intent resultIntent;
    
    static {
        CREATOR = new SignInResultCreator();
    }
    
    /**
     * Defaults to version 2, status 0 and no Intent, so getStatus on a fresh instance returns
     * success.
     */
    public SignInResult() {
        this(2, 0, null);
    }
    
    SignInResult(final int versionCode, final int statusCode, final Intent resultIntent) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.resultIntent = resultIntent;
    }
    
    @Override
    public final Status getStatus() {
        // Status code 0 maps to RESULT_SUCCESS; any other code maps to RESULT_CANCELED.
        return (this.statusCode == 0) ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        final int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.writeInt(parcel, 2, this.statusCode);
        // A null Intent writes no field 3 and reads back as null.
        SafeParcelWriter.writeParcelable(parcel, 3, this.resultIntent, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
