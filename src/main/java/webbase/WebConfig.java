/*
 * Holds one mutable static int that is shared across the whole process.
 */
package webbase;

public final class WebConfig {
    public static int state;
}
