// Stand-in for Android-PickerView's TimePickerBuilder: the library is not served by Maven Central. Members under the library's own names.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/** Builds a date picker: the submit and cancel text colours, the content text size, the range and the first date. */
public class TimePickerBuilder {
    final Context context;
    final OnTimeSelectListener listener;
    public int submitColor;
    public int cancelColor;
    public int contentSize = 18;
    public Calendar startDate;
    public Calendar endDate;
    public Calendar date;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The submit button's text colour. */
    public TimePickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    /** The cancel button's text colour. */
    public TimePickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    /** The content's text size (sp). */
    public TimePickerBuilder setContentTextSize(int size) {
        contentSize = size;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, this);
    }
}
