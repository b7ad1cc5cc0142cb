package a.a.a.a;

/** One entry of the reading order (the epub library's SpineReference). */
public final class o_2 {

    private final j resource;
    private final boolean linear;

    public o_2(j resource, boolean linear) {
        this.resource = resource;
        this.linear = linear;
    }

    /** False when the package marks the item linear="no". */
    public boolean a() {
        return linear;
    }

    /** The resource read at this place. */
    public j b() {
        return resource;
    }
}
