/*
 * Single-field Lombok bean; the stored value is 0-based, so index 2 is sent as 3.
 */
package com.dj.djmclient.ui.dzzjy.bean;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * The waveform chosen for one channel row (index into the waveform list; sent as index + 1).
 */
@Getter
@Setter
@AllArgsConstructor
public class DjmDzjjyWareForm {
    private int waveForm;
}
