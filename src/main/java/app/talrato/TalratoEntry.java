/*
 * Immutable value whose getters and all-arguments constructor Lombok generates; the constructor
 * takes its arguments in field order, id first and talrato_name last, so reordering the fields
 * changes every construction.
 */
package app.talrato;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One acupoint of the K6 tables, all raw resource numbers: the marker CheckBox id on the body
 * image, its location and effect texts, the view ids of its map and photo entries, the body image
 * 1..6 it is shown on, and its name. Handed back from the inquiry screen as a Serializable extra.
 */
@Getter
@AllArgsConstructor
public class TalratoEntry implements Serializable {
    private final int id;
    private final int talrato_location;
    private final int talrato_effect;
    private final int map_id;
    private final int photo_id;
    private final int img_index;
    private final int talrato_name;
}
