// Stands in for SwitchDateTime's SwitchDateTimeDialogFragment (com.kunzisoft.switchdatetime),
// which the registry does not serve: a dialog with the platform's DatePicker and TimePicker under
// a month-and-day header, reporting the chosen date and time to its OnButtonClickListener.
package com.kunzisoft.switchdatetime;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class SwitchDateTimeDialogFragment extends DialogFragment {

    /** Told the date and time shown when a button is pressed. */
    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    /** Thrown for a header format that is not made of a month and a day. */
    public static class SimpleDateMonthAndDayFormatException extends Exception {
        SimpleDateMonthAndDayFormatException(String message) {
            super(message);
        }
    }

    private static final String LABEL = "label", POSITIVE = "positive", NEGATIVE = "negative";

    private OnButtonClickListener listener;
    private Date defaultDateTime = new Date();
    private boolean calendarFirst, is24Hours = true;
    private SimpleDateFormat monthAndDay = new SimpleDateFormat("MMMM dd", Locale.getDefault());

    public static SwitchDateTimeDialogFragment newInstance(String label, String positiveButton, String negativeButton) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(LABEL, label);
        args.putString(POSITIVE, positiveButton);
        args.putString(NEGATIVE, negativeButton);
        fragment.setArguments(args);
        return fragment;
    }

    /** Puts the date picker above the time picker. */
    public void startAtCalendarView() {
        calendarFirst = true;
    }

    public void set24HoursMode(boolean is24Hours) {
        this.is24Hours = is24Hours;
    }

    public void setDefaultDateTime(Date date) {
        defaultDateTime = date;
    }

    public void setSimpleDateMonthAndDayFormat(SimpleDateFormat format) throws SimpleDateMonthAndDayFormatException {
        String pattern = format.toPattern();
        if (!pattern.matches("[Md\\s\\W]*") || !pattern.contains("M") || !pattern.contains("d")) {
            throw new SimpleDateMonthAndDayFormatException("Format must be a month and a day: " + pattern);
        }
        monthAndDay = format;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar start = Calendar.getInstance();
        start.setTime(defaultDateTime);
        TextView header = new TextView(getActivity());
        header.setPadding(32, 16, 32, 0);
        DatePicker datePicker = new DatePicker(getActivity());
        TimePicker timePicker = new TimePicker(getActivity());
        timePicker.setIs24HourView(is24Hours);
        timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(start.get(Calendar.MINUTE));
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> header.setText(monthAndDay.format(new GregorianCalendar(year, month, day).getTime())));
        header.setText(monthAndDay.format(defaultDateTime));

        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(header);
        column.addView(calendarFirst ? datePicker : timePicker);
        column.addView(calendarFirst ? timePicker : datePicker);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(column);

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(LABEL))
                .setView(scroll)
                .setPositiveButton(args.getString(POSITIVE), (d, w) -> {
                    if (listener != null) listener.onPositiveButtonClick(chosen(datePicker, timePicker));
                })
                .setNegativeButton(args.getString(NEGATIVE), (d, w) -> {
                    if (listener != null) listener.onNegativeButtonClick(chosen(datePicker, timePicker));
                })
                .create();
    }

    private static Date chosen(DatePicker date, TimePicker time) {
        return new GregorianCalendar(date.getYear(), date.getMonth(), date.getDayOfMonth(),
                time.getHour(), time.getMinute()).getTime();
    }
}
