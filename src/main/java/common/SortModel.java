/*
 * Plain row data with a Lombok-generated getter and setter for each field, which SortAdapter reads
 * to draw and group rows.
 */
package common;

import app.talrato.TalratoEntry;
import lombok.Getter;
import lombok.Setter;

/**
 * A row of a pinyin-sorted list: name, optional second text, its first letter (A-Z or #) and, in
 * the acupoint inquiry, the acupoint it stands for.
 */
@Getter
@Setter
public class SortModel {
    private String name;
    private String content;
    private String sortLetters;
    private TalratoEntry aupointPhoto;
}
