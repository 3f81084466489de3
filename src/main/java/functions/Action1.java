/*
 * A callback that receives one value of type T and returns nothing.
 */
package functions;

/**
 * 定义call方法
 */
public interface Action1<T> {
    void call(T t);
}
