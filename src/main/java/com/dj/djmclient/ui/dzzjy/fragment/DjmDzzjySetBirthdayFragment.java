/*
 * Collects a birth date, a shichen and a gender, then opens Birth_Eight_Activity with them as
 * intent extras. initView fills the shichen spinner from BaziCalculator.ZHI, and the confirm
 * button builds the intent from the widgets' current values, so nothing is stored between visits.
 */
package com.dj.djmclient.ui.dzzjy.fragment;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.helper.BaziCalculator;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.ui.dzzjy.Birth_Eight_Activity;

import java.util.Locale;

/**
 * The first page of BirthdayActivity: birth date, hour (shichen) and gender, handed to
 * Birth_Eight_Activity as "date" (shown), "date_cal" (yyyy-MM-dd), "time" (the shichen) and
 * "time_cal" (the gender: 1 male, 0 female).
 */
public class DjmDzzjySetBirthdayFragment extends BaseDjmFragment {

    private DatePicker datePicker;
    private Spinner shichenSpinner;
    private RadioGroup genderGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dzzjy_set_birthday;
    }

    @Override
    public void initView() {
        datePicker = rootView.findViewById(R.id.dp_birthday_date);
        shichenSpinner = rootView.findViewById(R.id.sp_birthday_shichen);
        genderGroup = rootView.findViewById(R.id.rg_birthday_gender);
        // One entry per element of BaziCalculator.ZHI with 时 appended, in the same order.
        String[] shichen = new String[BaziCalculator.ZHI.length];
        for (int i = 0; i < shichen.length; i++) {
            shichen[i] = BaziCalculator.ZHI[i] + "时";
        }
        shichenSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, shichen));
    }

    @Override
    public void initListener() {
        rootView.findViewById(R.id.btn_birthday_confirm).setOnClickListener(v -> openBirthEight());
    }

    private void openBirthEight() {
        int year = datePicker.getYear();
        // DatePicker months are 0-based, so January (0) becomes 1.
        int month = datePicker.getMonth() + 1;
        int day = datePicker.getDayOfMonth();
        Intent intent = new Intent(getActivity(), Birth_Eight_Activity.class);
        intent.putExtra("date", getString(R.string.k6_birthday_date, year, month, day));
        // Locale.US keeps ASCII digits whatever the device language; zero padding turns 1990, 3, 7
        // into 1990-03-07.
        intent.putExtra("date_cal", String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
        // The spinner's label itself, with 时, is passed, not its index.
        intent.putExtra("time", (String) shichenSpinner.getSelectedItem());
        // Any checked id other than the female button, including no selection, sends 1 (male).
        intent.putExtra("time_cal", genderGroup.getCheckedRadioButtonId() == R.id.rb_birthday_female ? 0 : 1);
        startActivity(intent);
    }

    @Override
    public void lazyLoad() {
    }
}
