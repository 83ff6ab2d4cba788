/*
 * Runs Runnables one at a time on the given looper's thread. Tasks arrive as MESSAGE_NEW_TASK
 * messages and are appended to a shared list. A MESSAGE_POP message reposts itself every 100 ms
 * and runs the head task only while needPop is true. Running a task clears needPop, so the next
 * task waits until someone calls notifyPop().
 */
package com.netease.ntespm.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public class TaskHandler extends Handler {
    private static final String TAG = "SocketPushManager";
    static final int MESSAGE_NEW_TASK = 0;
    static final int MESSAGE_POP = 1;
    public static final String ACTION_SUBSCRIBER = "ACTION_SUBSCRIBER";
    public static final String ACTION_UNSUBSCRIBER = "ACTION_UNSUBSCRIBER";
    public static final String ACTION_CLOSE = "ACTION_CLOSE";
    public static final String ACTION_OPEN = "ACTION_REOPEN";

    private ArrayList<Runnable> mTaskList = new ArrayList<>();
    private boolean needPop = true;

    TaskHandler(Looper looper) {
        super(looper);
    }

    public void clear() {
        synchronized (this) {
            mTaskList.clear();
        }
        removeMessages(MESSAGE_NEW_TASK);
        // Resets the gate so the next task does not wait for a notifyPop() from a task that was
        // just discarded.
        notifyPop();
        sendMessageDelayed(obtainMessage(MESSAGE_POP), 100);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_NEW_TASK:
                synchronized (this) {
                    if (mTaskList != null && mTaskList.size() > 0) {
                        for (int i = 0; i < mTaskList.size(); i++) {
                            // Compares by identity. If a Runnable that is already queued arrives
                            // again, the whole queue is dropped, so [a, b] plus a becomes [a].
                            if (((Runnable) msg.obj) == mTaskList.get(i)) {
                                mTaskList.clear();
                                needPop = true;
                                break;
                            }
                        }
                    }
                    mTaskList.add(((Runnable) msg.obj));
                }
                break;
            case MESSAGE_POP:
                // Run the next task only after the previous one called notifyPop()
                if (mTaskList != null && mTaskList.size() > 0 && needPop) {
                    // Closed before running, so later polls skip until the task calls notifyPop().
                    needPop = false;
                    synchronized (this) {
                        try {
                            Runnable r = mTaskList.remove(0);
                            r.run();
                        } catch (IndexOutOfBoundsException e) {

                        }
                    }
                }
                // Reposted on every poll, whether or not a task ran.
                sendMessageDelayed(obtainMessage(MESSAGE_POP), 100);
                break;
        }
    }

    public void notifyPop() {
        needPop = true;
    }
}
