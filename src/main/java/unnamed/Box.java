package unnamed;

/** A box of a container file, known by its four-character type. */
public interface Box {

    int getType();
}
