/*
 * Shows a date and time picker as a full-width dialog anchored to the bottom of the screen.
 * Callers configure it through Builder, which fills one PickerConfig that build hands to a new
 * fragment. onCreateDialog inflates the layout, applies the config's title, button texts and
 * toolbar color, and creates the TimePickerController that owns the wheels. Tapping the confirm
 * button makes submit turn the controller's year, month, day, hour and minute into epoch
 * milliseconds. It stores that value, passes it to the config's listener if there is one, and
 * closes the dialog.
 */
package com.ralrodex.cm.ui.mine.pickerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.mine.pickerview.config.PickerConfig;
import com.ralrodex.cm.ui.mine.pickerview.data.PickerValue;
import com.ralrodex.cm.ui.mine.pickerview.data.Type;
import com.ralrodex.cm.ui.mine.pickerview.listener.DatePickerListener;

import java.util.Calendar;

public class MtTimePickerDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Created in createContentView. submit reads from it, so submit depends on the dialog having
	 * been built first.
	 */
	private TimePickerController controller;
	/**
	 * Stays 0 until a confirm happens; getTime treats 0 as "nothing chosen".
	 */
	private long selectedTime;
	/**
	 * Builder sets this before the fragment is shown. Everything that builds the view reads from
	 * it directly.
	 */
	PickerConfig config;

	public MtTimePickerDialog() {
	}

	private static MtTimePickerDialog newInstance(PickerConfig config) {
		MtTimePickerDialog dialog = new MtTimePickerDialog();
		dialog.setConfig(config);
		return dialog;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-created by the system (rotation, restore) through the no-argument constructor, the
		// picker has no config (it holds the caller's listener), so it closes; the page opens a
		// new one.
		if (config == null) {
			setShowsDialog(false);
			dismiss();
		}
		// This runs in both branches: the activity's window keeps the soft keyboard hidden even
		// when a recreated picker is closing itself.
		Activity activity = getActivity();
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume forces the dialog window to full width, a fixed pixel height from the
		// picker_height dimension, and bottom gravity.
		int height = getResources().getDimensionPixelSize(R.dimen.picker_height);
		Window window = getDialog().getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
		window.setGravity(Gravity.BOTTOM);
	}

	private void setConfig(PickerConfig config) {
		this.config = config;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Both back and a touch outside the dialog cancel it, with no listener call, just like the
		// cancel button.
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		View view = createContentView();
		dialog.setContentView(view);
		return dialog;
	}

	View createContentView() {
		Context context = getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.timepicker_layout, null);
		TextView cancel = view.findViewById(R.id.tv_cancel);
		cancel.setOnClickListener(this);
		TextView sure = view.findViewById(R.id.tv_sure);
		sure.setOnClickListener(this);
		TextView title = view.findViewById(R.id.tv_title);
		View toolbar = view.findViewById(R.id.toolbar);
		// Config must be non-null here, since its title, button texts and toolbar color are
		// applied without checks.
		title.setText(config.title);
		cancel.setText(config.cancelText);
		sure.setText(config.sureText);
		toolbar.setBackgroundColor(config.toolbarColor);
		// The controller gets the inflated view and the config; submit later reads its wheel
		// values.
		controller = new TimePickerController(view, config);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Cancel closes the dialog without notifying anyone. Confirm goes through submit, which
		// notifies and then closes.
		int id = v.getId();
		if (id == R.id.tv_cancel) {
			dismiss();
		} else if (id == R.id.tv_sure) {
			submit();
		}
	}

	/**
	 * Returns the current time when nothing has been confirmed, so callers always get a usable
	 * timestamp.
	 */
	public long getTime() {
		if (selectedTime == 0) {
			return System.currentTimeMillis();
		}
		return selectedTime;
	}

	void submit() {
		Calendar calendar = Calendar.getInstance();
		// clear resets every field, so seconds and milliseconds come out as 0 instead of carrying
		// over from the current time. The result is read in the default time zone.
		calendar.clear();
		calendar.set(Calendar.YEAR, controller.getYear());
		// Calendar months are zero-based while the controller's values are one-based, so a picked
		// month of 3 becomes 2, which is March.
		calendar.set(Calendar.MONTH, controller.getMonth() - 1);
		calendar.set(Calendar.DAY_OF_MONTH, controller.getDay());
		calendar.set(Calendar.HOUR_OF_DAY, controller.getHour());
		calendar.set(Calendar.MINUTE, controller.getMinute());
		selectedTime = calendar.getTimeInMillis();
		// The listener is optional; the dialog closes whether or not one was set.
		if (config.dateListener != null) {
			config.dateListener.onDateSet(this, selectedTime);
		}
		dismiss();
	}

	/**
	 * Every setter writes into one PickerConfig and returns the builder for chaining. build passes
	 * that same instance to the dialog, so setter calls made after build still change the built
	 * dialog's config.
	 */
	public static class Builder {
		PickerConfig config;

		public Builder() {
			config = new PickerConfig();
		}

		public Builder setType(Type type) {
			config.type = type;
			return this;
		}

		public Builder setToolbarColor(int color) {
			config.toolbarColor = color;
			return this;
		}

		public Builder setCancelColor(int color) {
			config.cancelColor = color;
			return this;
		}

		public Builder setSureColor(int color) {
			config.sureColor = color;
			return this;
		}

		public Builder setCancelText(String text) {
			config.cancelText = text;
			return this;
		}

		public Builder setSureText(String text) {
			config.sureText = text;
			return this;
		}

		public Builder setTitle(String title) {
			config.title = title;
			return this;
		}

		public Builder setTitleColor(int color) {
			config.titleColor = color;
			return this;
		}

		public Builder setItemColor(int color) {
			config.itemColor = color;
			return this;
		}

		public Builder setSelectedItemColor(int color) {
			config.selectedItemColor = color;
			return this;
		}

		public Builder setDividerColor(int dividerColor) {
			config.dividerColor = dividerColor;
			return this;
		}

        /**
         * @param cyclic 是否循环
         */
		public Builder setCyclic(boolean cyclic) {
			config.cyclic = cyclic;
			return this;
		}

		public Builder setMinDate(long minTime) {
			config.minDate = new PickerValue(minTime);
			return this;
		}

		/**
		 * This method and setMaxDateUnlimited both replace maxDate, so whichever is called last
		 * decides the upper bound.
		 */
		public Builder setMaxDate(long maxTime) {
			config.maxDate = new PickerValue(maxTime);
			return this;
		}

		public Builder setMaxDateUnlimited(boolean unlimited) {
			config.maxDate = new PickerValue(unlimited);
			return this;
		}

		public Builder setDefaultDate(long defaultTime) {
			config.defaultDate = new PickerValue(defaultTime);
			return this;
		}

		public Builder setYearLabel(String label) {
			config.yearLabel = label;
			return this;
		}

		public Builder setMonthLabel(String label) {
			config.monthLabel = label;
			return this;
		}

		public Builder setDayLabel(String label) {
			config.dayLabel = label;
			return this;
		}

		public Builder setHourLabel(String label) {
			config.hourLabel = label;
			return this;
		}

		public Builder setMinuteLabel(String label) {
			config.minuteLabel = label;
			return this;
		}

		public Builder setOnTimeSetListener(DatePickerListener onDateSetListener) {
			config.dateListener = onDateSetListener;
			return this;
		}

		public MtTimePickerDialog build() {
			return MtTimePickerDialog.newInstance(config);
		}

	}

}
