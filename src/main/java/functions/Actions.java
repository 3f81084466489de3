/*
 * Supplies one shared action that does nothing and serves as both Action0 and Action1. empty()
 * returns it under whatever type arguments the caller needs, so no new object is made per call.
 */
package functions;

public final class Actions {
    private static final EmptyAction EMPTY = new EmptyAction();

    /**
     * 定义全参数泛型，返回EmptyAction
     */
    public static <T0, T1, T2, T3, T4, T5, T6, T7, T8> EmptyAction<T0, T1, T2, T3, T4, T5, T6, T7, T8> empty() {
        return EMPTY;
    }

    public static final class EmptyAction<T0, T1, T2, T3, T4, T5, T6, T7, T8> implements Action0, Action1<T0> {

        /**
         * 空构造函数
         */
        EmptyAction() {
        }

        /**
         * 空实现
         */
        @Override
        public void call() {
        }

        /**
         * 空实现
         */
        @Override
        public void call(T0 t0) {
        }
    }
}
