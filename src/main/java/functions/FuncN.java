/*
 * A function that takes any number of untyped arguments and returns R.
 */
package functions;

public interface FuncN<R> {
    /**
     * 可变参数,返回值R
     */
    R call(Object... args);

}
