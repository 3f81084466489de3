/*
 * An immutable value: all three fields are final and set only in the constructor, so one Step can
 * sit in several program arrays without any of them changing it.
 */
package data;

/**
 * One step of an S520 program: its run time in seconds, whether the pump pressure is on
 * (0 = off) and the step command (FUNC 0F value).
 */
public class Step {
    private final int duration;
    private final int pressure;
    private final int command;

    public Step(int duration, int pressure, int command) {
        this.duration = duration;
        this.pressure = pressure;
        this.command = command;
    }

    public int getDuration() {
        return duration;
    }

    public int getPressure() {
        return pressure;
    }

    public int getCommand() {
        return command;
    }
}
