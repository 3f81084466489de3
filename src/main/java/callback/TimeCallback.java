/*
 * Per-second callbacks carrying the elapsed and the remaining second counts.
 */
package callback;

/**
 * OrderCounter 每秒回调: 已运行秒数和剩余秒数
 */
public interface TimeCallback {

    void updateFinishedCount(int finishedCount);

    void updateRemainingCount(int remainingCount);
}
