/*
 * Delivers each value that is set or posted to observers at most once. setValue and postValue
 * raise the pending flag, and the wrapper registered by observe clears that flag atomically before
 * it forwards the value.
 */
package app.lifecycle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends LiveData<T> {

    // Forwards the value only once per set/post.
    public static final void dispatchIfPending(final SingleLiveEvent event, final Observer observer, Object t) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(observer, "$observer");
        // compareAndSet lets only the first wrapped observer that runs see the value; a second
        // observer finds the flag already false and gets nothing.
        if (event.pending.compareAndSet(true, false)) {
            observer.onChanged(t);
        }
    }

    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(final LifecycleOwner owner, Observer<? super T> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        super.observe(owner, value -> SingleLiveEvent.dispatchIfPending(this, observer, value));
    }

    @Override
    public void setValue(T t) {
        // The flag is raised before the super call because setValue dispatches synchronously, so
        // the wrapper must already see it as true.
        this.pending.set(true);
        super.setValue(t);
    }

    @Override
    public void postValue(T t) {
        this.pending.set(true);
        super.postValue(t);
    }
}
