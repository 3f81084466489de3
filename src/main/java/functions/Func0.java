/*
 * A function with no arguments that returns R; it overrides Callable.call without declaring a
 * checked exception.
 */
package functions;

import java.util.concurrent.Callable;

public interface Func0<R> extends Callable<R> {
    /**
     * 返回值R
     */
    @Override
    R call();
}
