package unnamed;

/** A store of events of type T. */
public abstract class BaseStore<T> {

    public final boolean enabled;

    protected BaseStore(boolean enabled) {
        this.enabled = enabled;
    }
}
