/*
 * Provides a BaseStore specialised for StoreEvent, built by passing false to the base constructor.
 */
package unnamed;

public final class EventStore extends BaseStore<StoreEvent> {

    public EventStore() {
        super(false);
    }
}
