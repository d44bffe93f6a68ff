// Stand-in for Android-PickerView's TimePickerView: the library is not served by Maven Central. Members under the library's own names.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The date picker as a dialog: the date as yyyy-MM-dd text (for the wheels), kept inside the
 * range, with cancel and submit buttons. Its views take the app's ids btnCancel, btnSubmit and
 * timepicker when the app defines them (the library's layout ids).
 */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final TimePickerBuilder options;
    private Dialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, TimePickerBuilder options) {
        this.context = context;
        this.listener = listener;
        this.options = options;
    }

    private int id(String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    /** Shows the picker. */
    public void show() {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar first = options.date != null ? options.date : Calendar.getInstance();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button("取消", options.cancelColor, id("btnCancel"));
        TextView submit = button("确定", options.submitColor, id("btnSubmit"));
        bar.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, -2, 1));
        final EditText dateText = new EditText(context);
        dateText.setId(id("timepicker"));
        dateText.setGravity(Gravity.CENTER);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.contentSize);
        dateText.setText(format.format(first.getTime()));
        layout.addView(bar);
        layout.addView(dateText);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onTimeSelect(picked(format, dateText.getText().toString(), first), v);
        });
        dialog.show();
    }

    /** The typed date, inside the range; the first date when the text is no date. */
    private Date picked(SimpleDateFormat format, String text, Calendar first) {
        Date date;
        try {
            date = format.parse(text.trim());
        } catch (ParseException e) {
            date = first.getTime();
        }
        if (options.startDate != null && date.before(options.startDate.getTime())) {
            date = options.startDate.getTime();
        }
        if (options.endDate != null && date.after(options.endDate.getTime())) {
            date = options.endDate.getTime();
        }
        return date;
    }

    private TextView button(String text, int color, int id) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 24, 0, 24);
        if (color != 0) {
            button.setTextColor(color);
        }
        return button;
    }
}
