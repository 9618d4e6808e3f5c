/*
 * Robolectric tests of ResultReceiver's binder path. Results sent through an IResultReceiver proxy
 * must reach onReceiveResult in order, with their code and bundle. Writing a receiver to a parcel
 * and reading it back must give the same inner receiver object. That receiver's binder must answer
 * the interface transaction with its descriptor.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {

    /** Records what reaches onReceiveResult. */
    static class RecordingReceiver extends ResultReceiver {
        /**
         * Each entry is {resultCode, resultData}, kept in the order of arrival.
         */
        final List<Object[]> results = new ArrayList<>();

        RecordingReceiver() {
            // The superclass is built from a parcel that holds only a null strong binder, rewound
            // to position 0 so it is read from the start.
            super(emptyParcel());
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            results.add(new Object[]{resultCode, resultData});
        }

        private static Parcel emptyParcel() {
            Parcel p = Parcel.obtain();
            p.writeStrongBinder(null);
            p.setDataPosition(0);
            return p;
        }
    }

    /** A binder that only forwards transactions, as a binder of another process would. */
    static class RemoteBinder extends Binder {
        final Binder target;

        RemoteBinder(Binder target) {
            this.target = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                return target.transact(code, data, reply, flags);
            } catch (Exception e) {
                // transact declares RemoteException, so any failure is rethrown unchecked to fail
                // the test.
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void proxySendsResultThroughTransact() {
        RecordingReceiver receiver = new RecordingReceiver();
        Parcel parcel = Parcel.obtain();
        receiver.writeToParcel(parcel, 0);
        Binder local = (Binder) receiver.receiver.asBinder();

        // The wrapper makes the calls below go through parcels and transact instead of a direct
        // method call.
        IResultReceiver proxy = IResultReceiver.Stub.asInterface(new RemoteBinder(local));
        Bundle bundle = new Bundle();
        bundle.putString("key", "value");
        proxy.onReceiveResult(7, bundle);
        proxy.onReceiveResult(3, null);

        // Two calls give two entries, in call order. A null bundle arrives as null, not as an
        // empty Bundle.
        assertEquals(2, receiver.results.size());
        assertEquals(7, receiver.results.get(0)[0]);
        assertEquals("value", ((Bundle) receiver.results.get(0)[1]).getString("key"));
        assertEquals(3, receiver.results.get(1)[0]);
        assertNull(receiver.results.get(1)[1]);
    }

    @Test
    public void parcelRoundTripHandsTheSameReceiverOn() throws Exception {
        RecordingReceiver receiver = new RecordingReceiver();
        Parcel parcel = Parcel.obtain();
        receiver.writeToParcel(parcel, 0);
        // Rewinds the parcel so that createFromParcel reads from the first byte written.
        parcel.setDataPosition(0);

        ResultReceiver copy = ResultReceiver.CREATOR.createFromParcel(parcel);
        // assertSame requires the very same inner receiver object after the round trip, so a call
        // on the copy lands in the original's list.
        assertSame(receiver.receiver, copy.receiver);

        copy.receiver.onReceiveResult(5, null);
        assertEquals(5, receiver.results.get(0)[0]);

        Parcel reply = Parcel.obtain();
        // INTERFACE_TRANSACTION asks the binder for its interface name, which the reply carries as
        // a single string.
        assertTrue(receiver.receiver.asBinder().transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        reply.setDataPosition(0);
        assertEquals(IResultReceiver.DESCRIPTOR, reply.readString());
    }
}
