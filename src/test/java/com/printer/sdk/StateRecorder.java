/*
 * Stands in for a port's Handler by taking the what code of each message at sendMessageAtTime,
 * which Handler's sendMessage and sendEmptyMessage calls end in, and never queueing the message.
 * The copy-on-write list lets a test read states while port threads add to it.
 */
package com.printer.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A Handler for the tests that keeps the what of every message a port posts. */
public class StateRecorder extends Handler {
    public final List<Integer> states = new CopyOnWriteArrayList<>();

    public StateRecorder() {
        super(Looper.getMainLooper());
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        states.add(msg.what);
        return true;
    }
}
