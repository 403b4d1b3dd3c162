/*
 * Stores the date picked in the dialog on the personal-info activity, then calls formatBirthday to
 * refresh it. monthOfYear is kept as the picker passes it, counting from 0 for January.
 */
package com.taldavio.shoppingguide.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class PersonalInfoDateSetListener implements DatePickerDialog.OnDateSetListener {
    PersonalInfoDateSetListener(PersonalInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        activity.birthYear = year;
        activity.birthMonth = monthOfYear;
        activity.birthDay = dayOfMonth;
        activity.formatBirthday();
    }

    private final PersonalInformationActivity activity;
}
