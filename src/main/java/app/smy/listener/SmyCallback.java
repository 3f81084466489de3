package app.smy.listener;

/**
 * Receives the start, progress, step, result, error and overheat events of one run.
 */
public interface SmyCallback {
        void onStart();

        void onProgress(int curLen);

        void onResult(boolean ret);

        void onError2(int err);

        void onStep(int step);

        void onOverheated();
    }
