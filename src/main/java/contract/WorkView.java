package contract;

/**
 * L3 工作页：WorkPresenter 的回调（可能在非 UI 线程调用）
 */
public interface WorkView {

    /** 剩余秒数，每秒一次；0 表示时间到 */
    void onCountdownTick(int seconds);

    /** 本次已工作秒数，每秒一次 */
    void onElapsedTick(int seconds);

    /** 设备报告的水路状态：true = 正常 */
    void onWaterStateChanged(boolean isRun);
}
