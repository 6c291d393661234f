/*
 * Defines a one-method binder callback through which a service reports a status code and message
 * to a client. It provides a stub for the receiving side and a private proxy for the sending side.
 * The single call uses transaction code 1, is one-way, and carries an int followed by a string,
 * which the stub reads back in that order.
 */
package vpn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VpnServiceCallback extends IInterface {
    void onStatusChanged(int code, final String message) throws RemoteException;

    public abstract static class VpnServiceCallbackStub extends Binder implements VpnServiceCallback {

        public VpnServiceCallbackStub() {
            // Registers this object under the callback descriptor, so an in-process asInterface
            // returns it unwrapped.
            this.attachInterface(this, "com.valnoria.xspeedvpn.IxSpeedServiceCallback");
        }

        /**
         * Uses the same lookup as the service stub: null stays null, a local implementation is
         * returned as is, and anything else is wrapped in a proxy.
         */
        public static VpnServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.valnoria.xspeedvpn.IxSpeedServiceCallback");
                return localInterface != null && localInterface instanceof VpnServiceCallback ? (VpnServiceCallback)localInterface : new VpnServiceCallbackProxy(binder);
            }
        }

        public static VpnServiceCallback getDefaultImpl() {
            return VpnServiceCallbackProxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 checks the token and dispatches. INTERFACE_TRANSACTION returns the
            // descriptor, and every other code goes to Binder's default handling.
            if (code != 1) {
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.valnoria.xspeedvpn.IxSpeedServiceCallback");
                return true;
            } else {
                data.enforceInterface("com.valnoria.xspeedvpn.IxSpeedServiceCallback");
                // Java evaluates arguments left to right, so the int is read before the string, in
                // the order the proxy wrote them.
                this.onStatusChanged(data.readInt(), data.readString());
                return true;
            }
        }

        private static class VpnServiceCallbackProxy implements VpnServiceCallback {
            public static VpnServiceCallback defaultImpl;
            private IBinder remote;

            VpnServiceCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onStatusChanged(int code, final String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valnoria.xspeedvpn.IxSpeedServiceCallback");
                    data.writeInt(code);
                    data.writeString(message);
                    // With FLAG_ONEWAY the sender does not wait for the client to handle the
                    // status, and no reply parcel is used.
                    if (!this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY) && VpnServiceCallbackStub.getDefaultImpl() != null) {
                        VpnServiceCallbackStub.getDefaultImpl().onStatusChanged(code, message);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }
        }
    }

}
