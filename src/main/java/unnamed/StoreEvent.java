package unnamed;

/** An event kept by an EventStore. */
public class StoreEvent {
}
