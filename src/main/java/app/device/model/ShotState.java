/*
 * Holds a stall level, a strength and a position as a Serializable value; the setters clamp stall
 * to 1-15 and strength to 1-100.
 */
package app.device.model;

import java.io.Serializable;

public class ShotState implements Serializable {
    private int Strength; // 1-100
    private int stall;//档位，1-15
    private int position;
    public ShotState(){
        this.stall=1;
    }
    /**
     * Unlike the setters, this constructor stores both arguments unclamped; the no-argument
     * constructor leaves strength at 0.
     */
    public ShotState(int stall,int s) {
        this.stall = stall;
        this.Strength=s;

    }

    public int getPosition() {
        return position;
    }

    public int getStall() {
        return stall;
    }

    public int getStrength() {
        return Strength;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStall(int stall) {
        if (stall > 15) stall = 15;
        if (stall < 1) stall = 1;
        this.stall = stall;
    }

    public void setStrength(int strength) {
        if (strength > 100) strength = 100;
        if (strength < 1) strength = 1;
        Strength = strength;
    }
}
