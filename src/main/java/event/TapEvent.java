/*
 * Immutable pair of integer pixel coordinates, set once at construction and read through the two
 * getters.
 */
package event;

/** A tap on the keyboard, in the tap-effect view's pixel coordinates, where a tap effect is spawned. */
public class TapEvent {
    private final int x;
    private final int y;

    public TapEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
