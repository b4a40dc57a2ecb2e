// Stand-in for WheelMain of the com.widget.time date-wheel library (outside code, not shipped with the project):
// a small working replacement that drives the three NumberPickers (year, month, day) of the timepicker layout.
package com.widget.time;

import android.view.View;
import android.widget.NumberPicker;

import com.sydedex.yg.chexingtong.R;

import java.util.Calendar;

public class WheelMain {
	/** screen height, set by the caller (the library sized its wheels by it; unused here) */
	public int screenheight;
	private NumberPicker yearNP;
	private NumberPicker monthNP;
	private NumberPicker dayNP;

	public WheelMain(View view) {
		yearNP = (NumberPicker) view.findViewById(R.id.year);
		monthNP = (NumberPicker) view.findViewById(R.id.month);
		dayNP = (NumberPicker) view.findViewById(R.id.day);
	}

	/** shows the given date; month is zero-based as in Calendar.MONTH */
	public void initDateTimePicker(int year, int month, int day) {
		yearNP.setMinValue(1900);
		yearNP.setMaxValue(2100);
		yearNP.setValue(year);
		monthNP.setMinValue(1);
		monthNP.setMaxValue(12);
		monthNP.setValue(month + 1);
		dayNP.setMinValue(1);
		fitDays();
		dayNP.setValue(day);
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fitDays();
			}
		};
		yearNP.setOnValueChangedListener(listener);
		monthNP.setOnValueChangedListener(listener);
	}

	/** the day wheel ends at the last day of the chosen month */
	private void fitDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(yearNP.getValue(), monthNP.getValue() - 1, 1);
		dayNP.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** the chosen date as yyyy-MM-dd */
	public String getTime() {
		return String.format("%04d-%02d-%02d", yearNP.getValue(), monthNP.getValue(), dayNP.getValue());
	}
}
