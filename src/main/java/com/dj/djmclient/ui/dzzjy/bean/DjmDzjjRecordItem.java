/*
 * Lombok bean with getters and setters only; as part of a stored record, its field names are also
 * its JSON keys and must stay stable.
 */
package com.dj.djmclient.ui.dzzjy.bean;

import com.dj.djmclient.ui.record.bean.Points;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * One K6 channel row of a record: its acupoint name (string resource), the last stall and strength
 * recorded, and the stall and strength curves over the working time.
 */
@Getter
@Setter
public class DjmDzjjRecordItem {
    private int talrato;
    private int stall;
    private int strength;
    private List<Points> list_stall;
    private List<Points> list_strength;
}
