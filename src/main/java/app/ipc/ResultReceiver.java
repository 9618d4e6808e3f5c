/*
 * Wraps a binder-backed result callback in a Parcelable so it can be passed inside intents or
 * bundles. Writing it to a parcel creates a LocalReceiver stub on first use and writes that
 * binder. Reading it from a parcel wraps the binder through asInterface, which yields the stub
 * itself in the same process or a proxy in another one. Results that reach the stub go to
 * onReceiveResult, which subclasses override: they are posted to handler when it is set, or run
 * directly on the calling thread otherwise.
 */
package app.ipc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {

    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    final boolean local;
    final Handler handler;
    IResultReceiver receiver;

    ResultReceiver(Parcel in) {
        this.local = false;
        this.handler = null;

        this.receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lock ensures that concurrent writes create only one LocalReceiver, so every parcel
        // carries the same binder. A receiver that was read from a parcel is written out
        // unchanged, which forwards results to the original owner.
        synchronized (this) {
            if (receiver == null) {
                receiver = new LocalReceiver();
            }

            dest.writeStrongBinder(receiver.asBinder());
        }
    }

    class ResultRunnable implements Runnable {

        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            onReceiveResult(resultCode, resultData);
        }

    }

    class LocalReceiver extends IResultReceiver.Stub {

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // The field is read once into a local, and that single value decides between posting
            // and a direct call.
            Handler h = handler;
            if (h != null) {
                h.post(new ResultRunnable(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }

    }

}
