package unnamed;

/** An event that an EventListener receives. */
public class DataEvent {
}
