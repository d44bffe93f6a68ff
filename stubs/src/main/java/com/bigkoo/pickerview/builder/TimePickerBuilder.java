// Stand-in for Android-PickerView's time picker builder (com.bigkoo.pickerview): not served by any registry here; members named as the minified app calls them.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/** Sets up a day picker: its colours, text size, the days it offers and the one it starts on. */
public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener listener;
    public int submitColor = 0xFF000000;
    public int cancelColor = 0xFF000000;
    public int textSize = 18;
    public Calendar first;
    public Calendar last;
    public Calendar date = Calendar.getInstance();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The submit button's text colour. */
    public TimePickerBuilder j(int color) {
        submitColor = color;
        return this;
    }

    /** The cancel button's text colour. */
    public TimePickerBuilder c(int color) {
        cancelColor = color;
        return this;
    }

    /** The day's text size (sp). */
    public TimePickerBuilder d(int size) {
        textSize = size;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar first, Calendar last) {
        this.first = first;
        this.last = last;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
