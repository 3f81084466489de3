/*
 * Mutable Lombok bean for a channel slot. The constructor fixes where the slot sits and what it
 * shows, while stall and strength start at 0 until their setters run.
 */
package com.dj.djmclient.ui.dzzjy.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * One of the ten channel slots of a project: slot position, acupoint name (string resource, -1
 * when unused), body image 1..6 (-1 when unused), the marker CheckBox id, and the stall and
 * strength the slot runs at.
 */
@Getter
@Setter
public class DjmDzjjyAcipoint {
    private int position;
    private int name;
    /**
     * Whether the slot is selected; it starts at the constructor's value and changes only through
     * setChecked.
     */
    private boolean checked;
    private int imgUrlPosition;
    private int id;
    private int stall;
    private int strength;

    public DjmDzjjyAcipoint(int position, int name, boolean checked, int imgUrlPosition, int id) {
        this.position = position;
        this.name = name;
        this.checked = checked;
        this.imgUrlPosition = imgUrlPosition;
        this.id = id;
    }
}
