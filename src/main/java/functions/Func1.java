/*
 * A function that takes one argument of type T and returns R.
 */
package functions;

public interface Func1<T, R> {
    R call(T t);
}
