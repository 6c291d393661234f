/*
 * Defines a binder interface for controlling a remote connection service and supplies both ends of
 * it. A service subclasses the stub to receive calls, and clients get a private proxy from
 * asInterface. Each method maps to a fixed transaction code from 1 to 6, and proxy and stub must
 * write and read the same interface token and arguments in the same order. Callback registration,
 * unregistration and disconnect are one-way calls with no reply. The three int getters block for a
 * reply that carries an exception marker and then the value.
 */
package vpn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VpnServiceApi extends IInterface {
    void disconnect() throws RemoteException;

    int getConnectionDuration() throws RemoteException;

    /**
     * Transaction 6 is the only one that sends an argument: one int, written after the interface
     * token.
     */
    int getSpeedLimit(int value) throws RemoteException;

    int getState() throws RemoteException;

    /**
     * A null callback is sent as a null binder and reaches the service as null.
     */
    void registerCallback(final VpnServiceCallback callback) throws RemoteException;

    void unregisterCallback(final VpnServiceCallback callback) throws RemoteException;

    /**
     * Binder-side base class: a service subclasses it and implements the six methods, which
     * onTransact calls on binder threads for cross-process callers.
     */
    public abstract static class VpnServiceStub extends Binder implements VpnServiceApi {

        public VpnServiceStub() {
            // Attaching this object under the descriptor lets queryLocalInterface hand it back
            // directly to callers in the same process.
            this.attachInterface(this, "com.valnoria.xspeedvpn.IxSpeedService");
        }

        /**
         * Returns null for a null binder. If the binder lives in this process and implements the
         * interface, the local stub comes back as is. Otherwise the result is a new proxy that
         * marshals each call through transact.
         */
        public static VpnServiceApi asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.valnoria.xspeedvpn.IxSpeedService");
                return localInterface != null && localInterface instanceof VpnServiceApi ? (VpnServiceApi)localInterface : new VpnServiceProxy(binder);
            }
        }

        /**
         * Reads the proxy's static fallback, which each proxy method uses when transact returns
         * false.
         */
        public static VpnServiceApi getDefaultImpl() {
            return VpnServiceProxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the platform's descriptor query. It is answered with the
            // interface name and no token check.
            if (code != INTERFACE_TRANSACTION) {
                switch(code) {
                    case 1:
                        // Fails the call unless the caller wrote this same descriptor as its
                        // interface token first.
                        data.enforceInterface("com.valnoria.xspeedvpn.IxSpeedService");
                        // The binder read here is turned back into a callback object, which is a
                        // proxy when it comes from another process.
                        this.registerCallback(VpnServiceCallback.VpnServiceCallbackStub.asInterface(data.readStrongBinder()));
                        return true;
                    case 2:
                        data.enforceInterface("com.valnoria.xspeedvpn.IxSpeedService");
                        this.unregisterCallback(VpnServiceCallback.VpnServiceCallbackStub.asInterface(data.readStrongBinder()));
                        return true;
                    case 3:
                        data.enforceInterface("com.valnoria.xspeedvpn.IxSpeedService");
                        this.disconnect();
                        return true;
                    // Each getter writes the no-exception marker before its value, matching the
                    // proxy's readException followed by readInt.
                    case 4:
                        data.enforceInterface("com.valnoria.xspeedvpn.IxSpeedService");
                        int state = this.getState();
                        reply.writeNoException();
                        reply.writeInt(state);
                        return true;
                    case 5:
                        data.enforceInterface("com.valnoria.xspeedvpn.IxSpeedService");
                        int duration = this.getConnectionDuration();
                        reply.writeNoException();
                        reply.writeInt(duration);
                        return true;
                    case 6:
                        data.enforceInterface("com.valnoria.xspeedvpn.IxSpeedService");
                        // The int argument is read right after the token check, the same position
                        // where the proxy wrote it.
                        int remaining = this.getSpeedLimit(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(remaining);
                        return true;
                    // Unknown codes go to Binder's default handling, which covers the platform's
                    // reserved codes and otherwise returns false.
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.valnoria.xspeedvpn.IxSpeedService");
                return true;
            }
        }

        /**
         * Client-side implementation that holds the remote binder. Each call obtains pooled
         * parcels, writes the token and arguments, and transacts with the method's code. The
         * parcels are recycled in a finally block, so they return to the pool even when transact
         * throws.
         */
        private static class VpnServiceProxy implements VpnServiceApi {
            /**
             * Static and shared by every proxy instance. It starts null; once set, it receives any
             * call whose transact returns false.
             */
            public static VpnServiceApi defaultImpl;
            private IBinder remote;

            VpnServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this wrapper, so passing the proxy on
                // passes the real service object.
                return this.remote;
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valnoria.xspeedvpn.IxSpeedService");
                    // FLAG_ONEWAY makes this oneway with no reply parcel; the fallback runs only if
                    // transact fails and a default exists.
                    if (!this.remote.transact(3, data, null, IBinder.FLAG_ONEWAY) && VpnServiceStub.getDefaultImpl() != null) {
                        VpnServiceStub.getDefaultImpl().disconnect();
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public int getConnectionDuration() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valnoria.xspeedvpn.IxSpeedService");
                    if (!this.remote.transact(5, data, reply, 0) && VpnServiceStub.getDefaultImpl() != null) {
                        return VpnServiceStub.getDefaultImpl().getConnectionDuration();
                    }
                    // Rethrows any exception the service reported before the duration value is
                    // read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getSpeedLimit(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valnoria.xspeedvpn.IxSpeedService");
                    data.writeInt(value);
                    if (!this.remote.transact(6, data, reply, 0) && VpnServiceStub.getDefaultImpl() != null) {
                        return VpnServiceStub.getDefaultImpl().getSpeedLimit(value);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valnoria.xspeedvpn.IxSpeedService");
                    if (!this.remote.transact(4, data, reply, 0) && VpnServiceStub.getDefaultImpl() != null) {
                        return VpnServiceStub.getDefaultImpl().getState();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(VpnServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valnoria.xspeedvpn.IxSpeedService");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // One-way, so the call returns without waiting for the service to handle the
                    // callback.
                    if (!this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY) && VpnServiceStub.getDefaultImpl() != null) {
                        VpnServiceStub.getDefaultImpl().registerCallback(callback);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(VpnServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valnoria.xspeedvpn.IxSpeedService");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (!this.remote.transact(2, data, null, IBinder.FLAG_ONEWAY) && VpnServiceStub.getDefaultImpl() != null) {
                        VpnServiceStub.getDefaultImpl().unregisterCallback(callback);
                        return;
                    }
                } finally {
                    data.recycle();
                }

            }
        }
    }

}
