package com.lanvetec.du.bracelet.adpter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.utils.CalendarHelper;

import java.util.Calendar;

/**
 * One week row (Sunday to Saturday) of a month's calendar. Week 1 is the row holding the 1st, so
 * its first cells may be days of the month before; each cell knows its own year and month.
 */
public class DateAdapter extends BaseAdapter {
	private final Context context;
	private final Resources res;
	private final String[] dayNumbers = new String[7];
	private final int[] years = new int[7];
	private final int[] months = new int[7];
	private int selection;

	/**
	 * @param week      row of the month, from 1
	 * @param weekCount rows the month has
	 * @param isStart   whether this is the month's first row; the cells' dates already say so
	 */
	public DateAdapter(Context context, Resources res, int year, int month, int week, int weekCount,
			int defaultPosition, boolean isStart) {
		this.context = context;
		this.res = res;
		this.selection = defaultPosition;
		Calendar calendar = Calendar.getInstance();
		// Drops the current time, so only the date set next counts.
		calendar.clear();
		// Calendar months run 0-11; month here runs 1-12.
		calendar.set(year, month - 1, 1);
		// Moves back to the row's first cell: with getWeekdayOfMonth 3, week 1 starts 3 days
		// before the 1st and week 2 starts on the 5th.
		calendar.add(Calendar.DAY_OF_MONTH,
				(week - 1) * 7 - new CalendarHelper().getWeekdayOfMonth(year, month));
		for (int i = 0; i < 7; i++) {
			dayNumbers[i] = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			years[i] = calendar.get(Calendar.YEAR);
			months[i] = calendar.get(Calendar.MONTH) + 1;
			// add rolls over month and year ends, so cells past the month's end show the next
			// month's days.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/**
	 * Returns the array itself, so changes to it show in the grid.
	 */
	public String[] getDayNumbers() {
		return dayNumbers;
	}

	public int getCurrentYear(int position) {
		return years[position];
	}

	public int getCurrentMonth(int position) {
		return months[position];
	}

	/**
	 * Selects today's weekday column and returns it.
	 */
	public int getTodayPosition() {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so this is column 0-6 of the Sunday-first row.
		selection = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		return selection;
	}

	/**
	 * Takes effect at the next redraw; the caller notifies the grid.
	 */
	public void setSeclection(int position) {
		selection = position;
	}

	@Override
	public int getCount() {
		return dayNumbers.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNumbers[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, parent, false);
		}
		TextView day = (TextView) convertView.findViewById(R.id.tv_calendar);
		day.setText(dayNumbers[position]);
		if (position == selection) {
			day.setBackgroundColor(res.getColor(R.color.utils_calendar_selected_bg));
			day.setTextColor(res.getColor(R.color.utils_calendar_selected_text));
		} else {
			// 0 is transparent; a recycled cell may still carry the selected background.
			day.setBackgroundColor(0);
			day.setTextColor(res.getColor(R.color.utils_calendar_text));
		}
		return convertView;
	}
}
