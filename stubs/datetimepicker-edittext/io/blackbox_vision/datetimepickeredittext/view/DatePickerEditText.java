/*
 * Stand-in for datetimepicker-edittext (io.blackbox_vision.datetimepickeredittext.view.DatePickerEditText,
 * not served by Maven Central): an EditText that, when tapped, opens a DatePickerDialog through the given
 * FragmentManager and shows the picked date; date is null until one is picked or set.
 */
package io.blackbox_vision.datetimepickeredittext.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerEditText extends AppCompatEditText {
    private FragmentManager manager;
    private Calendar date;

    public DatePickerEditText(Context context) {
        super(context);
        init();
    }

    public DatePickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DatePickerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // not typed into: a tap opens the picker
        setFocusable(false);
        setClickable(true);
        setOnClickListener(v -> {
            if (manager == null) return;
            PickerDialog dialog = new PickerDialog();
            dialog.field = this;
            dialog.show(manager, "DatePickerEditText");
        });
    }

    public void setManager(FragmentManager manager) {
        this.manager = manager;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
        setText(date == null ? "" : android.text.format.DateFormat.getDateFormat(getContext()).format(date.getTime()));
    }

    public static class PickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        DatePickerEditText field;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // restored after a recreation, it has lost its field: it shows nothing
            if (field == null) setShowsDialog(false);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar shown = field.date != null ? field.date : Calendar.getInstance();
            return new DatePickerDialog(getActivity(), this, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH),
                    shown.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(year, month, dayOfMonth);
            field.setDate(picked);
        }
    }
}
