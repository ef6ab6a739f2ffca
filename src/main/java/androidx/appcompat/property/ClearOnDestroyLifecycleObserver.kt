/*
 * On ON_DESTROY, this posts a task to the main looper, and that task throws NullPointerException.
 */
package androidx.appcompat.property

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

private class ClearOnDestroyLifecycleObserver : LifecycleObserver {

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // The throw happens later, from the main looper's message loop, and not inside this
        // lifecycle callback.
        mainHandler.post(object : Runnable {
            override fun run() {
                throw NullPointerException()
            }
        })
    }
}
