package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

/**
 * Parcelable carrying granted scopes and an optional server auth code.
 */
public final class ScopeResult extends n1.a_2 implements k1.j_2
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
    public final Status f() {
        // Success depends only on a server auth code being present, not on scopes.
        return (this.serverAuthCode != null) ? Status.r:Status.v;
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        // Field 1 holds the scope list and field 2 the auth code, matching ScopeResultCreator.
        final int start = n1.c_2.a(parcel);
        n1.c_2.s(parcel, 1, this.scopes, false);
        n1.c_2.q(parcel, 2, this.serverAuthCode, false);
        n1.c_2.b(parcel, start);
    }
}
