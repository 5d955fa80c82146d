package unnamed;

/** A point in time, in milliseconds, of a T. */
public interface TimeStamp<T> {

    long getTime();
}
