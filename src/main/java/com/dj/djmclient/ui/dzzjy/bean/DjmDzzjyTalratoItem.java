/*
 * Lombok bean whose generated constructor takes position, id and image number in that order,
 * matching the fields of the same names in DjmDzjjyAcipoint.
 */
package com.dj.djmclient.ui.dzzjy.bean;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * A marker shown on a body image: its slot position, the marker CheckBox id and the body image
 * 1..6 it belongs to.
 */
@Getter
@Setter
@AllArgsConstructor
public class DjmDzzjyTalratoItem {
    private int position;
    private int id;
    private int imgUrlPosition;
}
