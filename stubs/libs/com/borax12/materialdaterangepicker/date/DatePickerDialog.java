// Stand-in for MaterialDateRangePicker's DatePickerDialog: a framework DialogFragment with a start and
// an end DatePicker (only the start one for a single date, the end then equals it) and an OK button that
// hands both dates to the OnDateSetListener. Months count from 0 like Calendar.
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DatePickerDialog extends DialogFragment {

    private static final String RANGE = "range";
    private static final String[] KEYS = {"year", "month", "day", "yearEnd", "monthEnd", "dayEnd"};

    private OnDateSetListener onDateSetListener;

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        return create(listener, false, year, monthOfYear, dayOfMonth, year, monthOfYear, dayOfMonth);
    }

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth,
                                               int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        return create(listener, true, year, monthOfYear, dayOfMonth, yearEnd, monthOfYearEnd, dayOfMonthEnd);
    }

    private static DatePickerDialog create(OnDateSetListener listener, boolean range, int... dates) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle args = new Bundle();
        args.putBoolean(RANGE, range);
        for (int i = 0; i < KEYS.length; i++) {
            args.putInt(KEYS[i], dates[i]);
        }
        dialog.setArguments(args);
        dialog.setOnDateSetListener(listener);
        return dialog;
    }

    /** Nothing to do: the platform pickers always mark the chosen day. */
    public void setAutoHighlight(boolean autoHighlight) {
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        onDateSetListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();
        final boolean range = args.getBoolean(RANGE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The stub picks the dates on platform DatePicker widgets stacked one above the other,
        // while the library shows its own calendar view with separate From and To tabs.
        final DatePicker start = picker(content, range ? "From" : null, args.getInt(KEYS[0]), args.getInt(KEYS[1]), args.getInt(KEYS[2]));
        final DatePicker end = range ? picker(content, "To", args.getInt(KEYS[3]), args.getInt(KEYS[4]), args.getInt(KEYS[5])) : start;
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        return new AlertDialog.Builder(context)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onDateSetListener != null) {
                        onDateSetListener.onDateSet(this, start.getYear(), start.getMonth(), start.getDayOfMonth(),
                                end.getYear(), end.getMonth(), end.getDayOfMonth());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private DatePicker picker(LinearLayout content, String label, int year, int month, int day) {
        if (label != null) {
            TextView title = new TextView(content.getContext());
            title.setText(label);
            title.setTextSize(18);
            int pad = Math.round(12 * content.getResources().getDisplayMetrics().density);
            title.setPadding(pad, pad, pad, 0);
            content.addView(title);
        }
        DatePicker picker = new DatePicker(content.getContext());
        picker.init(year, month, day, null);
        content.addView(picker);
        return picker;
    }

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }
}
