/*
 * Plain Lombok bean; Gson uses the field names as JSON keys, so renaming a field breaks reading
 * stored records.
 */
package com.dj.djmclient.ui.dzzjy.bean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A K6 record, stored as JSON (Gson): the project (0..15 projects, 16 custom acupoint, 17 birth
 * chart), the ten channel rows and the channels (1..10) that were used.
 */
@Getter
@Setter
public class DjmDzjjRecordData {
    private int project;
    private List<DjmDzjjRecordItem> dzjjRecordItemList;
    private List<Integer> list_channel;
}
