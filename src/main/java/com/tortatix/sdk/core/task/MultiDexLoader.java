/*
 * Loads extra dex files through MultiDex.install on a one-thread executor and reports the outcome
 * to a Callback. execute waits until the install task ends. onSuccess is called from inside the
 * task on the worker thread, while onFail is called on the thread that called execute when the
 * wait is interrupted or the task throws.
 */
package com.tortatix.sdk.core.task;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultiDexLoader {

    private static final String TAG = MultiDexLoader.class.getName();

    private Context context;
    private Callback callback;

    public MultiDexLoader(Context context,
            Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void execute() {
        List<InstallTask> tasks = new ArrayList<InstallTask>();
        tasks.add(new InstallTask());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // invokeAny blocks until the single task finishes, so execute returns only after
            // install and onSuccess have run or failed.
            executor.invokeAny(tasks);
        } catch (InterruptedException e) {
            e.printStackTrace();
            callback.onFail();
        } catch (ExecutionException e) {
            // Also reached after onSuccess if onSuccess itself throws.
            e.printStackTrace();
            callback.onFail();
        } finally {
            // Each call creates its own executor, so shutting it down here lets its worker thread
            // end once the task is done.
            executor.shutdown();
        }
    }

    public interface Callback {

        public void onSuccess();

        public void onFail();

    }

    private class InstallTask implements Callable<Void> {

        @Override
        public Void call() throws Exception {
            MultiDex.install(context);
            Log.d(TAG, "LoadMutiDex done");
            callback.onSuccess();
            return null;
        }

    }

}
