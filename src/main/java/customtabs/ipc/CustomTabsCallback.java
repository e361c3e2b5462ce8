/*
 * Declares the callback contract as a Binder interface and provides a stub that turns incoming
 * transactions back into method calls. CustomTabsCallbackStub.onTransact checks the interface
 * token, then switches on the transaction code. Each case reads the arguments in a fixed order
 * with ParcelHelper, which handles Parcelables that may be null, and then calls the matching
 * abstract method. Subclasses supply the handlers. Only code 7 sends a value back.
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

public interface CustomTabsCallback extends IInterface {
    /**
     * Built by replacing each '$' with '.'. Callers must write this same token first, because
     * onTransact enforces it for call codes and returns it for INTERFACE_TRANSACTION.
     */
    public static final String DESCRIPTOR = "android$support$customtabs$ICustomTabsCallback".replace('$', '.');

    // Each method is tagged with the transaction code it is dispatched from.

    // 11
    void onActivityResized(Bundle b);

    // 6
    void onRelationshipValidation(int relation, Uri uri, boolean result, Bundle extras);

    // 9
    void onTaskEvent(Bundle b);

    // 5
    void onPostMessage(String message, Bundle b);

    // 7
    Bundle onCustomCommand(String message, Bundle b);

    // 2
    void onNavigationEvent(int navigationEvent, Bundle b);

    // 4
    void onMessageChannelReady(Bundle b);

    // 12
    void onWarmupCompleted(Bundle b);

    // 3
    void onExtraCallback(String callbackName, Bundle b);

    // 10
    void onLayoutChanged(int toolbarSide, int left, int top, int right, int bottom, Bundle b);

    // 8
    void onSizeChanged(int toolbarSide, int height, Bundle b);

    public abstract class ParcelHelper {

        /**
         * Reads the int marker written by writeParcelable. A nonzero marker means the creator
         * reads the payload that follows. A zero marker returns null and consumes nothing more, so
         * reads must mirror the writer exactly.
         */
        private static <T> T readParcelable(Parcel parcel,
                                            Parcelable.Creator<T> parcelableCreator) {
            boolean notNull = parcel.readInt() != 0;
            return notNull ? parcelableCreator.createFromParcel(parcel) : null;
        }

        /**
         * Example: a null Bundle writes just the int 0, while a present one writes 1 followed by
         * its contents.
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

    /**
     * attachInterface registers this object under DESCRIPTOR, so queryLocalInterface in the same
     * process returns it directly rather than going through a proxy.
     */
    public abstract class CustomTabsCallbackStub extends Binder implements CustomTabsCallback {
        public CustomTabsCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // enforceInterface throws SecurityException when the token at the front of data
            // differs from DESCRIPTOR. The check applies only to codes in the user call range.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            // The order of reads in each case is the wire format and must match the sender's
            // writes. Most cases return without touching reply, codes 4 and 5 break to the shared
            // writeNoException below, and unknown codes go to Binder's default handling.
            switch (code) {
                case 2 : {
                    onNavigationEvent(data.readInt(), ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
                case 3 : {
                    onExtraCallback(data.readString(), ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
                case 4 : {
                    onMessageChannelReady(ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    break;
                }
                case 5 : {
                    onPostMessage(data.readString(), ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    break;
                }
                case 6 : {
                    // Reads an int, a nullable Uri, an int that counts as true when nonzero, and a
                    // nullable Bundle.
                    onRelationshipValidation(data.readInt(), ParcelHelper.readParcelable(data, Uri.CREATOR), data.readInt() != 0, ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
                case 7 : {
                    // The reply carries the no-exception header first and then the returned Bundle
                    // with a null marker. Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                    Bundle ret = onCustomCommand(data.readString(), ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, ret, 1);
                    return true;
                }
                case 8 : {
                    onSizeChanged(data.readInt(), data.readInt(), ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
                case 9 : {
                    onTaskEvent(ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
                case 10 : {
                    onLayoutChanged(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
                case 11 : {
                    onActivityResized(ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
                case 12 : {
                    onWarmupCompleted(ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }

            // Calls 4 and 5 acknowledge with an empty reply.
            reply.writeNoException();
            return true;
        }
    }
}
