/*
 * Runnable whose kind 0 hands a kind 1 copy of itself, with the same context, to a new executor,
 * so the ProfileInstaller.b call made by kind 1 runs on that executor's thread.
 */
package androidx.profileinstaller;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class a_2 implements Runnable {
    public final int kind;
    public final Context context;

    public a_2(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // With core size 0 and keep-alive 0 ms, the pool still starts one worker for the
                // queued task, and that thread ends once the queue is empty.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new a_2(context, 1));
                return;
            default:
                ProfileInstaller.b(context, new androidx.arch.core.executor.a_2(5), ProfileInstaller.a, false);
                return;
        }
    }
}
