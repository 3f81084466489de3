/*
 * A callback that takes no arguments and returns nothing, run through call.
 */
package functions;

public interface Action0 {
    void call();
}
