package syvolin.mobile.net;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.ArrayDeque;
import java.util.Queue;

import syvolin.mobile.net.utils.OnErrorListener;
import syvolin.mobile.net.utils.RequestError;

/**
 * Runs its tasks one after another, in the order they were added, each when the one before has
 * ended. An error goes to the owner's onError and stops the chain.
 */
public class NetChain implements OnErrorListener {
    public final Activity activity;
    public final Fragment fragment;
    private final OnErrorListener owner;
    private final Queue<NetTask> pending = new ArrayDeque<>();
    private boolean running = false;
    private boolean stopped = false;

    public <T extends Activity & OnErrorListener> NetChain(T activity) {
        this.activity = activity;
        this.fragment = null;
        this.owner = activity;
    }

    public <T extends Fragment & OnErrorListener> NetChain(T fragment) {
        this.activity = null;
        this.fragment = fragment;
        this.owner = fragment;
    }

    /**
     * Starts the task at once when nothing runs, otherwise queues it.
     */
    public void add(NetTask task) {
        if (stopped) return;
        task.$chain = this;
        pending.add(task);
        if (!running) next();
    }

    /**
     * Called by a task after it has reported; starts the next one.
     */
    public void endTask() {
        running = false;
        if (!stopped) next();
    }

    @Override
    public void onError(RequestError error) {
        stopped = true;
        pending.clear();
        owner.onError(error);
    }

    private void next() {
        NetTask task = pending.poll();
        if (task != null) {
            running = true;
            task.execute((String[]) null);
        }
    }
}
