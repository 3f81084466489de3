/*
 * Builds the S520 step arrays once as static fields; mode1 turns a list of durations into steps
 * whose command is the index and whose pressure is on for the first six.
 */
package data;

/**
 * S520 step programs. Mode 1 runs ten steps (the six unclog steps with pressure, then the four
 * lift steps: VIP, disposable, max, centrifugal) in three lengths: standard 575 s (09:35), long
 * 646 s (10:46), short 510 s (08:30). Mode 2 takes 175 s, mode 3 165 s.
 */
public class ProgramTable {

    public static final Step[] STANDARD_STEPS = mode1(60, 60, 60, 60, 60, 60, 60, 60, 60, 35);
    public static final Step[] LONG_STEPS = mode1(65, 65, 65, 65, 65, 65, 65, 65, 65, 61);
    public static final Step[] SHORT_STEPS = mode1(51, 51, 51, 51, 51, 51, 51, 51, 51, 51);
    /**
     * Commands 0-2 run with pressure, then 6-8 without: 30 × 5 + 25 = 175 s.
     */
    public static final Step[] MODE2_STEPS = {
            new Step(30, 1, 0), new Step(30, 1, 1), new Step(30, 1, 2),
            new Step(30, 0, 6), new Step(30, 0, 7), new Step(25, 0, 8)};
    public static final Step[] MODE3_STEPS = {
            new Step(55, 0, 9), new Step(55, 0, 10), new Step(55, 0, 11)};

    /** The older screen's programs 1-3. */
    public static final Step[] PROGRAM_A = STANDARD_STEPS;
    /**
     * These aliases share the arrays, so a change to one element shows under both names.
     */
    public static final Step[] PROGRAM_D = MODE2_STEPS;
    public static final Step[] PROGRAM_E = MODE3_STEPS;

    private static Step[] mode1(int... durations) {
        Step[] steps = new Step[durations.length];
        for (int i = 0; i < steps.length; i++) {
            steps[i] = new Step(durations[i], i < 6 ? 1 : 0, i);
        }
        return steps;
    }
}
