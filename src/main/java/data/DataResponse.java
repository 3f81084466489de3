/*
 * A read-only holder with getters only: its fields are set reflectively when the answer is parsed,
 * and callers read the values through the getters.
 */
package data;

/**
 * "data" of the /Facility/ChangePowder answer: the device's total run time and whether the
 * powder must be changed (changePowder 1) or its change is near (tips 1).
 */
public class DataResponse {
    private int totaltime;
    private int changePowder;
    private int tips;

    public int getTotaltime() {
        return totaltime;
    }

    public int getChangePowder() {
        return changePowder;
    }

    public int getTips() {
        return tips;
    }
}
