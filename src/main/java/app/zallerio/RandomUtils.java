/*
 * Draws whole numbers from a closed range using the caller's Random, so seeding and sharing that
 * Random is up to the caller.
 */
package app.zallerio;

import java.util.Random;

/** Random whole numbers in a closed range [min, max]. */
public final class RandomUtils {
    private RandomUtils() {
    }

    /** A value from min to max, both included; with max below min the bounds are swapped. */
    public static int nextInt(Random random, int min, int max) {
        if (max < min) {
            int t = min;
            min = max;
            max = t;
        }
        // With min 3 and max 5 this is 3 + nextInt(3), which gives 3, 4 or 5.
        return min + random.nextInt(max - min + 1);
    }

    /** Same range rule as nextInt: min to max, both included. */
    public static int randomBetween(Random random, int min, int max) {
        return nextInt(random, min, max);
    }
}
