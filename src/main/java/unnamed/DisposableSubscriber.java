package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Resources added here are disposed together with the upstream.
 */
public abstract class DisposableSubscriber implements Observer, Disposable {

    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    public final DisposableBag resources = new DisposableBag();

    public void onStart() {
    }

    @Override
    public final void onSubscribe(@NonNullArg Disposable disposable) {
        // onStart runs only when setOnce accepts this disposable, so a repeated onSubscribe does
        // not call it again.
        if (RxUtil.setOnce(upstream, disposable, DisposableSubscriber.class)) {
            onStart();
        }
    }

    /**
     * Adds a resource that is disposed together with this instance.
     *
     * @param resource the resource to add, not-null (verified)
     */
    public final void add(@NonNullArg Disposable resource) {
        ObjectsUtil.requireNonNull(resource, "resource is null");
        resources.add(resource);
    }

    @Override
    public final void dispose() {
        // Resources are disposed only when DisposableHelper.dispose returns true.
        if (DisposableHelper.dispose(upstream)) {
            resources.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        // Depends only on the upstream; the resource bag is not consulted.
        return DisposableHelper.isDisposed(upstream.get());
    }
}
