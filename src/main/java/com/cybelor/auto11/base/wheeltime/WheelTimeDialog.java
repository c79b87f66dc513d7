/*
 * Builds a bottom action-sheet dialog with two linked wheels: the left wheel lists dates from a
 * list of AvailableDateInfo, and the right wheel lists the available times of whichever date is
 * selected. Each date change rebuilds the time wheel's adapter and stores the date index in the
 * time wheel's tag, so that time changes can look up the right list. Both wheel listeners keep the
 * title text in the form "date time". A caller constructs the object, calls setupSingleResult or
 * setupFullResult to create the dialog, optionally sets cancel behaviour, and then calls show.
 * Pressing OK cancels the dialog and reports the selection, with the position given at setup, to
 * the listener that matches the chosen setup.
 */
package com.cybelor.auto11.base.wheeltime;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.AvailableDateInfo;
import com.cybelor.auto11.base.wheel.OnWheelChangedListener;
import com.cybelor.auto11.base.wheel.WheelView;
import com.cybelor.auto11.reservation.adapter.DateWheelAdapter;
import com.cybelor.auto11.reservation.adapter.TimeWheelAdapter;

import java.util.List;

public class WheelTimeDialog  {
	
	private Context context;
	/**
	 * Screen metrics are read once in the constructor, and only widthPixels is used, to stretch
	 * the sheet across the screen.
	 */
	private DisplayMetrics displayMetrics;
	
	private WheelView hourWheel;
	private WheelView minuteWheel;
	
	private Dialog dialog;;
	private TextView titleView;
	private TextView okButton;
	
	private String defaultDate;
	/**
	 * These are updated only in full mode. They are set from the first date at setup and then on
	 * every date or time change, so the full callback gets the date and time separately from the
	 * combined title.
	 */
	private String selectedDate;
	private String selectedTime;
	private int selectedPosition;
	
	private DateTimeSelectListener dateTimeListener;
	private SingleSelectListener singleListener;
	private FullSelectListener fullListener;
	
	/**
	 * Both setup methods store this caller-supplied value, and the single and full callbacks
	 * return it unchanged.
	 */
	private int position;
	
	public interface DateTimeSelectListener {
        public void onSelected(String result, String time, int position);
    }
	
	public interface SingleSelectListener {
        public void onSelected(String result, int position);
    }
	
	/** 与 SingleSelectListener 相同，回调 onSelected(结果, position) */
	public interface OnSingleSelectListener extends SingleSelectListener {
	}

	/** 与 DateTimeSelectListener 相同，回调 onSelected(结果, 时间, position) */
	public interface OnDateTimeSelectListener extends DateTimeSelectListener {
	}

	/**
	 * fullConfirmListener fills these parameters with the title text, the selected date, the
	 * selected time and then the setup position, in that order.
	 */
	public interface FullSelectListener {
        public void onSelected(String result, String time, String seconds, int position);
    }
	
	public void setFullSelectListener(FullSelectListener listener) {
		fullListener = listener;
	}
	
	public void setSingleSelectListener (SingleSelectListener listener) {
		singleListener = listener;
	}
	
	/**
	 * Captures the current display metrics through the window service. No dialog exists yet, so a
	 * setup method must run before setCancelable, setCanceledOnTouchOutside or show.
	 */
	public WheelTimeDialog(Context context) {
		this.context = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		this.displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
	}
	
	/**
	 * Stores the position and builds the dialog whose OK button reports the combined title text
	 * through SingleSelectListener.
	 */
	public WheelTimeDialog setupSingleResult(final List<AvailableDateInfo> dates, int position) {
		this.position = position;
		set2WheelDialog(dates);
		return this;
	}
	
	/**
	 * Works like setupSingleResult, but OK reports through FullSelectListener and also gives the
	 * date and time separately.
	 */
	public WheelTimeDialog setupFullResult(final List<AvailableDateInfo> dates, int position) {
		this.position = position;
		setDoubleWheelDialog(dates);
		return this;
	}
	
	public WheelTimeDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}
	
	public WheelTimeDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
	
	public void show() {
		dialog.show();
	}

	@SuppressWarnings("unchecked")
    private View set2WheelDialog(final List<AvailableDateInfo> dates){
		 View wheelView = LayoutInflater.from(context).inflate(R.layout.toast_2wheel_view_actionsheet,
				 null, false);
	        
	        wheelView.setMinimumWidth(displayMetrics.widthPixels);
	        
	        titleView = (TextView) wheelView.findViewById(R.id.txt_title);
	        okButton = (TextView) wheelView.findViewById(R.id.bottom_2wheel_dalog_ok);
	        okButton.setOnClickListener(singleConfirmListener);
	        
	        hourWheel = (WheelView) wheelView.findViewById(R.id.meet_time_hour);
	        hourWheel.setVisibleItems(5);
	        minuteWheel = (WheelView) wheelView.findViewById(R.id.meet_time_minute);
	        minuteWheel.setVisibleItems(5);
	        
	        hourWheel.setAdapter(new DateWheelAdapter(dates));
	        // On a date change, this swaps in that date's time list, records the date index in the
	        // tag and resets the wheel to the first time. The tag is set before setCurrentItem, so
	        // any change callback that setCurrentItem triggers reads the new index.
	        hourWheel.addChangingListener(new OnWheelChangedListener() {

	            @Override
	            public void onChanged(WheelView wheel, int oldValue,
	                    int newValue) {
	               
	                minuteWheel
	                .setAdapter(new TimeWheelAdapter(dates.get(newValue).getmAvailableTime()));
	                minuteWheel.setTag(newValue);
	                minuteWheel.setCurrentItem(0);
	                String timeString = "";
	                // A date with no times gives a title of just the date and a trailing space.
	                // For example, moving to a date "D2" with an empty list shows "D2 ".
	                if(dates.get(newValue).getmAvailableTime().size() > 0) {
	                    timeString = dates.get(newValue).getmAvailableTime().get(0);
	                }
	                titleView.setText(dates.get(newValue).getmDate() + " " + timeString);
	            }
	        });

	      
	        // The time wheel is seeded from dates.get(0), so the list must hold at least one date.
	        minuteWheel.setAdapter(new TimeWheelAdapter(dates.get(0).getmAvailableTime()));
	        minuteWheel.setTag(0);
	        minuteWheel.addChangingListener(new OnWheelChangedListener() {

	            @Override
	            public void onChanged(WheelView wheel, int oldValue,
	                    int newValue) {
	                // The tag holds the index of the selected date, so newValue indexes that
	                // date's time list. For example, with tag 1 and newValue 2, the title becomes
	                // the date at index 1 followed by its third time.
	                Integer pos = (Integer) wheel.getTag();
	                titleView.setText(dates.get(pos).getmDate() + " " + dates.get(pos).getmAvailableTime().get(newValue));
	            }
	        });
	    
	        List<String> timeList = dates.get(0).getmAvailableTime();
	        String timeString = "";
	        // Unlike the change listener, this initial seed also accepts a null time list.
	        if(timeList != null && timeList.size() > 0) {
	            timeString = timeList.get(0);
	        }
	        titleView.setText(dates.get(0).getmDate() + " " + timeString);
	        minuteWheel.setCurrentItem(0);
	        
	       dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
	        dialog.setContentView(wheelView);
	        
	        Window window = dialog.getWindow();
	        // Left-bottom gravity with zero offsets pins the window to the bottom-left corner.
	        // Because the content's minimum width is the screen width, the sheet spans the whole
	        // bottom edge.
	        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
	        WindowManager.LayoutParams lp = window.getAttributes();
	        lp.x = 0;
	        lp.y = 0;
	        window.setAttributes(lp);
	        
	        return wheelView;
	}
	
	private View.OnClickListener singleConfirmListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The dialog is cancelled before the callback runs. The result is read from the title,
			// so it is whatever the last wheel change wrote there.
			dialog.cancel();
			if(singleListener != null) {
				singleListener.onSelected(titleView.getText().toString(), position);
			}
			
		}
	};
	
	private View.OnClickListener dateTimeConfirmListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dialog.cancel();
			if(dateTimeListener != null) {
				dateTimeListener.onSelected(titleView.getText().toString(), defaultDate, selectedPosition);
			}
			
		}
	};
	
	@SuppressWarnings("unchecked")
    private View setDoubleWheelDialog(final List<AvailableDateInfo> dates){
		 View wheelView = LayoutInflater.from(context).inflate(R.layout.toast_2wheel_view_actionsheet,
				 null, false);
	        
	        wheelView.setMinimumWidth(displayMetrics.widthPixels);
	        
	        titleView = (TextView) wheelView.findViewById(R.id.txt_title);
	        okButton = (TextView) wheelView.findViewById(R.id.bottom_2wheel_dalog_ok);
	        okButton.setOnClickListener(fullConfirmListener);
	        
	        hourWheel = (WheelView) wheelView.findViewById(R.id.meet_time_hour);
	        hourWheel.setVisibleItems(5);
	        minuteWheel = (WheelView) wheelView.findViewById(R.id.meet_time_minute);
	        minuteWheel.setVisibleItems(5);
	        
	        hourWheel.setAdapter(new DateWheelAdapter(dates));
	        hourWheel.addChangingListener(new OnWheelChangedListener() {

	            @Override
	            public void onChanged(WheelView wheel, int oldValue,
	                    int newValue) {
	              
	                minuteWheel
	                .setAdapter(new TimeWheelAdapter(dates.get(newValue).getmAvailableTime()));
	                 minuteWheel.setTag(newValue);
	                minuteWheel.setCurrentItem(0);
	                selectedDate = dates.get(newValue).getmDate();
	                // Full mode takes the first time without a size check, so every date used here
	                // needs at least one available time.
	                selectedTime = dates.get(newValue).getmAvailableTime().get(0);
	                titleView.setText(dates.get(newValue).getmDate() + " " + dates.get(newValue).getmAvailableTime().get(0));
	            }
	        });

	      
	        minuteWheel.setAdapter(new TimeWheelAdapter(dates.get(0).getmAvailableTime()));
	        minuteWheel.setTag(0);
	        minuteWheel.addChangingListener(new OnWheelChangedListener() {

	            @Override
	            public void onChanged(WheelView wheel, int oldValue,
	                    int newValue) {
	               Integer pos = (Integer) wheel.getTag();
	                titleView.setText(dates.get(pos).getmDate() + " " + dates.get(pos).getmAvailableTime().get(newValue));
	                selectedDate = dates.get(pos).getmDate();
	                selectedTime = dates.get(pos).getmAvailableTime().get(newValue);
	            }
	        });
	    
	       
	        // Seeds selectedDate and selectedTime to match the title shown before any wheel moves,
	        // so pressing OK straight away reports the first date and its first time.
	        selectedDate = dates.get(0).getmDate();
	        selectedTime = dates.get(0).getmAvailableTime().get(0);
	        
	        titleView.setText(dates.get(0).getmDate() + " " + dates.get(0).getmAvailableTime().get(0));
	        minuteWheel.setCurrentItem(0);
	        
	       dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
	        dialog.setContentView(wheelView);
	        
	        Window window = dialog.getWindow();
	        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
	        WindowManager.LayoutParams lp = window.getAttributes();
	        lp.x = 0;
	        lp.y = 0;
	        window.setAttributes(lp);
	        
	        return wheelView;
	}
	
	private View.OnClickListener fullConfirmListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Sends the title first, then the date and time kept by the wheel listeners, and last
			// the setup position.
			dialog.cancel();
			if(fullListener != null) {
				fullListener.onSelected(titleView.getText().toString(),selectedDate, selectedTime,  position);
			}
			
		}
	};
}
