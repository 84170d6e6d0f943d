/*
 * Passes each result sent to this ResultReceiver on to the one listener set with setListener; any
 * result that arrives while no listener is set is discarded.
 */
package com.zenrevo.bollyjolly.Service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class DownloadResultReceiver extends ResultReceiver {
    private ResultListener listener;

    public DownloadResultReceiver(Handler handler) {
        super(handler);
    }

    /**
     * Sets onResult() callback listener
     *
     * @param listener
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Checked so that a result sent before setListener is called, or after the listener is set
        // to null, is ignored.
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
    }

    /**
     * Result callback listener interface
     */
    public interface ResultListener {
        public void onResult(int resultCode, Bundle resultData);
    }
}
