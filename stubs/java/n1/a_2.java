// Stand-in for the sign-in client library's safe-parcelable base (not served under this name).
package n1;

import android.os.Parcelable;

public abstract class a_2 implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
