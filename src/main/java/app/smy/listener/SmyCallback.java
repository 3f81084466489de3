package app.smy.listener;

/**
 * Receives the start, progress, step, result and error events of one run; implementers must
 * provide all five methods.
 */
public interface SmyCallback {
        void onStart();

        void onProgress(int curLen);

        void onResult(boolean ret);

        void onError2(int err);

        void onStep(int step);
    }
