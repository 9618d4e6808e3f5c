/*
 * Defines a binder interface that delivers one int code and an optional Bundle, and the Stub and
 * Proxy classes that carry it between processes. asInterface hands a caller in another process a
 * Proxy. The Proxy's onReceiveResult writes the interface token, the code, a presence flag and the
 * Bundle into a parcel and sends it one-way. The receiving Stub's onTransact checks the token,
 * reads the fields back in the same order and calls its own onReceiveResult. Inside one process
 * asInterface returns the Stub itself, so nothing is parceled.
 */
package app.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {

    /**
     * The descriptor is built once when the class loads. Both sides must use the identical string,
     * because enforceInterface compares it with the token written by writeInterfaceToken.
     */
    String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    void onReceiveResult(int code, Bundle data);

    abstract class ParcelUtils {

        /**
         * Reads the presence int that Proxy.onReceiveResult writes. A value of 0 yields null and
         * reads nothing more. Any other value lets the creator parse the object from the bytes
         * that follow.
         */
        private static Object readNullableParcelable(Parcel in, Parcelable.Creator<?> creator) {
            int isNotNull = in.readInt();
            if (isNotNull != 0) {
                return creator.createFromParcel(in);
            }
            return null;
        }

    }

    abstract class Stub extends Binder implements IResultReceiver {

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
            // finds it and same-process callers skip the binder round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IResultReceiver interface,
         * generating a proxy if needed.
         */
        public static IResultReceiver asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IResultReceiver))) {
                return ((IResultReceiver) iin);
            }
            return new IResultReceiver.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the call range carry an interface token. INTERFACE_TRANSACTION lies
            // outside that range and is answered below without a check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            switch (code) {
                case IBinder.FIRST_CALL_TRANSACTION: {
                    int _arg0;
                    // The read order must match the Proxy's write order: the code first, then the
                    // presence flag and the Bundle.
                    _arg0 = data.readInt();
                    Bundle _arg1;
                    _arg1 = (Bundle) ParcelUtils.readNullableParcelable(data, Bundle.CREATOR);
                    this.onReceiveResult(_arg0, _arg1);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IResultReceiver {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // With FLAG_ONEWAY and a null reply parcel, transact returns without waiting,
                    // and the Stub writes nothing back.
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // A dead remote drops the one-way result, as a one-way call does.
                } finally {
                    // Recycling in finally returns the parcel to the pool whether the send
                    // succeeded or threw RemoteException.
                    data.recycle();
                }
            }

        }


    }

}
