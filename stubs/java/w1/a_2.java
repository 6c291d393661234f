// Stand-in for the sign-in client library's binder proxy base: calls go to the remote binder with
// the interface descriptor in front, and the remote's exception, if any, is thrown here.
package w1;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class a_2 {
    private final IBinder remote;
    private final String descriptor;

    protected a_2(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    /** A new call's parcel, with the interface token written. */
    protected final Parcel D() {
        final Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /** Sends the call and reads the reply's exception marker; recycles both parcels. */
    protected final void o0(int code, Parcel data) throws RemoteException {
        final Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
