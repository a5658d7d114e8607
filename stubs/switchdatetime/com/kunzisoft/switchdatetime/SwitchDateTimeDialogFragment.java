// Stand-in for SwitchDateTime's SwitchDateTimeDialogFragment (com.kunzisoft.switchdatetime, not
// served here): a date-and-time dialog over the platform's DatePicker and TimePicker. The header
// shows the chosen month and day and the time; tapping it switches between the two pickers.
package com.kunzisoft.switchdatetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SwitchDateTimeDialogFragment extends DialogFragment {

    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    /** Thrown for a month-and-day format that holds more than months, days and separators. */
    public static class SimpleDateMonthAndDayFormatException extends Exception {
        SimpleDateMonthAndDayFormatException(String message) {
            super(message);
        }
    }

    private static final String LABEL = "label", POSITIVE = "positive", NEGATIVE = "negative";

    private final Calendar dateTime = Calendar.getInstance();
    private boolean startAtCalendarView;
    private boolean is24Hours;
    private SimpleDateFormat monthAndDayFormat = new SimpleDateFormat("MMMM dd", Locale.getDefault());
    private OnButtonClickListener listener;

    public static SwitchDateTimeDialogFragment newInstance(String label, String positiveButton, String negativeButton) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(LABEL, label);
        args.putString(POSITIVE, positiveButton);
        args.putString(NEGATIVE, negativeButton);
        fragment.setArguments(args);
        return fragment;
    }

    public void startAtCalendarView() {
        startAtCalendarView = true;
    }

    public void set24HoursMode(boolean is24Hours) {
        this.is24Hours = is24Hours;
    }

    public void setDefaultDateTime(Date date) {
        dateTime.setTime(date);
    }

    public void setSimpleDateMonthAndDayFormat(SimpleDateFormat format) throws SimpleDateMonthAndDayFormatException {
        if (!format.toPattern().matches("[Md\\s.,/'-]+")) {
            throw new SimpleDateMonthAndDayFormatException(format.toPattern() + " is not a month and day format");
        }
        monthAndDayFormat = format;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        TextView header = new TextView(context);
        header.setTextSize(20);
        header.setPadding(32, 24, 32, 24);
        DatePicker datePicker = new DatePicker(context);
        TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24Hours);
        timePicker.setCurrentHour(dateTime.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(dateTime.get(Calendar.MINUTE));
        Runnable showChoice = () -> header.setText(monthAndDayFormat.format(dateTime.getTime()) + "  "
                + DateFormat.getTimeInstance(DateFormat.SHORT).format(dateTime.getTime()));
        datePicker.init(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> {
                    dateTime.set(year, month, day);
                    showChoice.run();
                });
        timePicker.setOnTimeChangedListener((view, hour, minute) -> {
            dateTime.set(Calendar.HOUR_OF_DAY, hour);
            dateTime.set(Calendar.MINUTE, minute);
            showChoice.run();
        });
        showChoice.run();
        (startAtCalendarView ? timePicker : datePicker).setVisibility(View.GONE);
        header.setOnClickListener(v -> {
            boolean calendarShown = datePicker.getVisibility() == View.VISIBLE;
            datePicker.setVisibility(calendarShown ? View.GONE : View.VISIBLE);
            timePicker.setVisibility(calendarShown ? View.VISIBLE : View.GONE);
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(header);
        layout.addView(datePicker);
        layout.addView(timePicker);
        Bundle args = requireArguments();
        return new AlertDialog.Builder(context)
                .setTitle(args.getString(LABEL))
                .setView(layout)
                .setPositiveButton(args.getString(POSITIVE), (dialog, which) -> {
                    if (listener != null) listener.onPositiveButtonClick(dateTime.getTime());
                })
                .setNegativeButton(args.getString(NEGATIVE), (dialog, which) -> {
                    if (listener != null) listener.onNegativeButtonClick(dateTime.getTime());
                })
                .create();
    }
}
