/*
 * Observes a lifecycle and, on ON_DESTROY, requires a non-null owner and posts a task to a
 * main-looper handler, so the destroy handling runs on the main thread as a separate queued
 * message.
 */
package androidx.appcompat.property;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import checks.NullChecks;

final class LifecycleViewBindingProperty$ClearOnDestroyLifecycleObserver implements LifecycleObserver {
    /**
     * One handler bound to the main looper, shared by every instance of this observer.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy(LifecycleOwner owner) {
        NullChecks.requireArgument(owner, "owner");
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                Handler handler = LifecycleViewBindingProperty$ClearOnDestroyLifecycleObserver.mainHandler;
                LifecycleViewBindingProperty$ClearOnDestroyLifecycleObserver.this.getClass();
                throw null;
            }
        });
    }
}
