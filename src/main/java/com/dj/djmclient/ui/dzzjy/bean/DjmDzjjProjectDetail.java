/*
 * Lombok generates getters, setters and one constructor that takes the five fields in declaration
 * order, so callers pass alveolus, principle, acupoint list, photo index and symptoms by position.
 */
package com.dj.djmclient.ui.dzzjy.bean;

import java.util.List;

import app.talrato.TalratoEntry;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * What the scheme, map and symptoms pages of a project show: its acupoint selection, therapeutic
 * principle and symptoms (string resources, -1 when not set), its acupoints and the photo shown
 * first.
 */
@Getter
@Setter
@AllArgsConstructor
public class DjmDzjjProjectDetail {
    private int alveolus;
    private int therapeutic_principle;
    private List<TalratoEntry> talrato_photo_list;
    private int photo_index;
    private int summary_of_symptoms;
}
