/*
 * Forms the base of an RxJava observer that holds its upstream Disposable and a
 * CompositeDisposable of extra resources. onSubscribe stores the upstream once and then runs the
 * onStart hook. Resources registered through add are tied to the same lifetime and are released
 * when dispose switches the upstream to disposed.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.EndConsumerHelper;

public abstract class DisposableSubscriber implements Observer, Disposable {

    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    public final CompositeDisposable resources = new CompositeDisposable();

    public void onStart() {
    }

    @Override
    public final void onSubscribe(@NonNull Disposable disposable) {
        // setOnce accepts only the first Disposable and rejects any repeat, so onStart runs at
        // most once per instance.
        if (EndConsumerHelper.setOnce(upstream, disposable, DisposableSubscriber.class)) {
            onStart();
        }
    }

    /**
     * Adds a resource that is disposed together with this instance.
     *
     * @param resource the resource to add, not-null (verified)
     */
    public final void add(@NonNull Disposable resource) {
        ObjectHelper.requireNonNull(resource, "resource is null");
        resources.add(resource);
    }

    @Override
    public final void dispose() {
        // Resources are released only by the call that actually switches upstream to disposed, so
        // repeated dispose calls do nothing more.
        if (DisposableHelper.dispose(upstream)) {
            resources.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        // This state reflects the upstream only; added resources do not affect it.
        return DisposableHelper.isDisposed(upstream.get());
    }
}
