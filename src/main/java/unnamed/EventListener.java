package unnamed;

public interface EventListener {

    /**
     * The event may be null, so implementations must handle that case.
     */
    void onEvent(@NullableValue DataEvent event);
}
