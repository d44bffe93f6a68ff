// Stand-in for Android-PickerView's time picker (com.bigkoo.pickerview): not served by any registry here; members named as the minified app calls them.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog with the day as yyyy-MM-dd text in place of the wheels, and cancel and submit buttons
 * ("取消", "确定"). Submit hands the listener the day, moved into the offered range; text that is no
 * day keeps the dialog open. Its views take the app's ids pickerview_date, pickerview_cancel and
 * pickerview_submit, where the app defines them.
 */
public class TimePickerView {
    private final TimePickerBuilder builder;
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
    }

    /** Shows the picker. */
    public void l() {
        Context context = builder.context;
        Dialog dialog = new Dialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        Button cancel = button(context, "取消", builder.cancelColor, "pickerview_cancel");
        Button submit = button(context, "确定", builder.submitColor, "pickerview_submit");
        bar.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, -2, 1));
        EditText date = new EditText(context);
        date.setId(id(context, "pickerview_date"));
        date.setGravity(Gravity.CENTER);
        date.setTextSize(builder.textSize);
        date.setText(day.format(builder.date.getTime()));
        content.addView(bar);
        content.addView(date);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            Date picked;
            try {
                picked = day.parse(date.getText().toString());
            } catch (ParseException e) {
                return;
            }
            if (builder.first != null && picked.before(builder.first.getTime())) {
                picked = builder.first.getTime();
            }
            if (builder.last != null && picked.after(builder.last.getTime())) {
                picked = builder.last.getTime();
            }
            dialog.dismiss();
            builder.listener.onTimeSelect(picked, v);
        });
        dialog.setContentView(content);
        dialog.show();
    }

    private static Button button(Context context, String text, int color, String idName) {
        Button button = new Button(context);
        button.setId(id(context, idName));
        button.setText(text);
        button.setTextColor(color);
        return button;
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
