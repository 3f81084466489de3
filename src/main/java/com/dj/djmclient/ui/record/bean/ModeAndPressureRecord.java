/*
 * Pairs a mode and a pressure value, each held as text, with a list of Points for each. The class
 * only stores and returns these four values. It is Serializable, so writing a filled list also
 * needs its Points elements to be serializable.
 */
package com.dj.djmclient.ui.record.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class ModeAndPressureRecord implements Serializable{

    private String mode;
    private List<Points> modeRecord;
    private String pressure;
    private List<Points> pressureRecord;

    /**
     * The strings start empty but both lists start as null. getModeRecord and getPressureRecord
     * return null until a list is set, so callers must check before iterating.
     */
    public ModeAndPressureRecord() {
        mode = "";
        modeRecord = null;
        pressure = "";
        pressureRecord = null;
    }

    /**
     * Keeps the caller's list references as given, so later changes to those lists show through
     * the getters.
     */
    public ModeAndPressureRecord(String mode, List<Points> modeRecord, String pressure, List<Points> pressureRecord) {
        this.mode = mode;
        this.modeRecord = modeRecord;
        this.pressure = pressure;
        this.pressureRecord = pressureRecord;
    }

    public String getMode() {
        return mode;
    }

    public List<Points> getModeRecord() {
        return modeRecord;
    }

    public String getPressure() {
        return pressure;
    }

    public List<Points> getPressureRecord() {
        return pressureRecord;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setModeRecord(List<Points> modeRecord) {
        this.modeRecord = modeRecord;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setPressureRecord(List<Points> pressureRecord) {
        this.pressureRecord = pressureRecord;
    }
}
