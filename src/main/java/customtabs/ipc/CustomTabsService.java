/*
 * Declares the service-side contract that a client calls, and gives a client-side way to reach it.
 * asInterface returns the local implementation when one lives in the same process, and otherwise
 * wraps the binder in a private proxy. Each proxy method packs the token, the callback's binder
 * and its arguments into a Parcel. It then sends a synchronous transaction with the method's code
 * and reads back either a remote exception or the result. ParcelWriter writes Parcelables that may
 * be null, using an int marker.
 */
package customtabs.ipc;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface {
    /**
     * Written at the head of every proxy transaction so the receiving side can check it with
     * enforceInterface. Each '$' becomes '.'.
     */
    public static final String DESCRIPTOR = "android$support$customtabs$ICustomTabsService".replace('$', '.');

    // Each method is tagged with the transaction code it is sent with.

    // 11
    boolean mayLaunchUrlWithExtras(CustomTabsCallback callback, Uri uri, Bundle b) throws RemoteException;

    // 7
    boolean mayLaunchUrl(CustomTabsCallback customTabsCallback, Uri uri) throws RemoteException;

    // 3
    boolean newSession(CustomTabsCallback customTabsCallback) throws RemoteException;

    // 8
    int postMessage(CustomTabsCallback customTabsCallback, String message, Bundle b) throws RemoteException;

    // 10
    boolean updateVisuals(CustomTabsCallback customTabsCallback, Bundle b) throws RemoteException;

    // 2
    boolean warmup(long flags) throws RemoteException;

    /**
     * Registers itself under DESCRIPTOR so asInterface, called in the same process, hands back
     * this object rather than a proxy.
     */
    public abstract class CustomTabsServiceStub extends Binder implements CustomTabsService {
        public CustomTabsServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. If queryLocalInterface finds an object registered under
         * DESCRIPTOR that implements this interface, it is returned as-is. Any other binder, such
         * as one from another process, is wrapped in a new proxy.
         */
        public static CustomTabsService asInterface(IBinder service) {
            if (service == null) return null;

            IInterface iin = service.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof CustomTabsService)
                return (CustomTabsService) iin;

            return new CustomTabsServiceProxy(service);
        }

        /**
         * Every method follows the same sequence: obtain, write the token, write the arguments,
         * transact, read the exception, read the result, recycle. Only the code and the arguments
         * change.
         */
        private static class CustomTabsServiceProxy implements CustomTabsService {
            private IBinder remote;

            CustomTabsServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean mayLaunchUrlWithExtras(CustomTabsCallback callback, Uri uri, Bundle b) throws RemoteException {
                // Parcels come from a shared pool. The finally block returns both to the pool even
                // when transact or readException throws, and res is only read after a normal
                // return.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean res;
                try {
                    // Must precede all arguments, because the receiver checks the token before
                    // reading anything else.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the callback's binder, or null, so the service can later call back on
                    // it through CustomTabsCallback's transaction codes.
                    data.writeStrongInterface(callback);
                    // Uri and then Bundle, each behind a 1/0 null marker, in the order the
                    // receiver reads them.
                    ParcelWriter.writeParcelable(data, uri, 0);
                    ParcelWriter.writeParcelable(data, b, 0);
                    // Flag 0 makes the call synchronous, so it blocks until the remote side has
                    // filled reply.
                    remote.transact(11, data, reply, 0);
                    // Rethrows any exception the remote side wrote into reply. On success, the
                    // next int is the result, and any nonzero value maps to true.
                    reply.readException();
                    res = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public boolean mayLaunchUrl(CustomTabsCallback callback, Uri uri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    ParcelWriter.writeParcelable(data, uri, 0);
                    remote.transact(7, data, reply, 0);
                    reply.readException();
                    res = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public boolean newSession(CustomTabsCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    res = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public int postMessage(CustomTabsCallback callback, String message, Bundle b) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    data.writeString(message);
                    ParcelWriter.writeParcelable(data, b, 0);
                    remote.transact(8, data, reply, 0);
                    reply.readException();
                    // Unlike the boolean methods, the int is returned unchanged.
                    res = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public boolean updateVisuals(CustomTabsCallback callback, Bundle b) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    ParcelWriter.writeParcelable(data, b, 0);
                    remote.transact(10, data, reply, 0);
                    reply.readException();
                    res = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Carries only the long flags, with no callback binder, unlike every other
                    // method here.
                    data.writeLong(flags);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    res = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }
        }
    }

    public abstract class ParcelWriter {
        /**
         * Uses the same marker format as the callback side's reader: 1 followed by the payload, or
         * 0 alone for null.
         */
        private static void writeParcelable(Parcel out, Parcelable value, int flags) {
            if (value != null) {
                out.writeInt(1);
                value.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }
    }
}
