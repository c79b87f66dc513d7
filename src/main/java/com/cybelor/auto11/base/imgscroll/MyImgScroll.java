/*
 * A ViewPager that shows a fixed list of views as a looping carousel, advances itself on a timer
 * and keeps a row of indicator views in step with the selected page. setUp must run first: it
 * stores the activity and views, builds the indicators, installs the looping adapter and, with
 * several views and a non-zero interval, attaches a slower scroller, starts the timer and pauses
 * it while the pager is touched. Each pager position maps to a view by position modulo the view
 * count.
 */
package com.cybelor.auto11.base.imgscroll;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyImgScroll extends ViewPager {
	
	
	Activity activity;
	List<View> views;
	Timer timer;
	int interval =0;
	boolean loop = true;
	
	/**
	 * Indices into the view list, not pager positions; currentIndex changes only when indicators
	 * exist and otherwise stays 0.
	 */
	int lastIndex = 0;
	int currentIndex=0;
	
	private boolean keepRatio = false;
	private int ratioWidth;
	private int ratioHeight;

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUp(Activity activity,List<View> views, final int interval,
				final boolean loop,final LinearLayout layout,final int imgResId, final int imgViewId,final int selectedRes,final int normalRes){
		this.activity = activity;
		this.views = views;
		this.interval = interval;
		this.loop = loop;
		//设置指示器
		setIndicators(layout,imgResId,imgViewId,selectedRes,normalRes);
		this.setAdapter(new LoopPagerAdapter());
		// The interval is both the Timer delay and its period, and Timer rejects a period of 0;
		// the size check also skips auto-scroll for a single view.
		if(interval!=0&&views.size()>1){
			new PageScroller(activity).attachTo(this, 700);
			startAutoScroll();
			this.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any event other than UP or CANCEL stops the timer, so the pager does not jump
					// during a drag. UP or CANCEL restarts it, giving a full interval after release.
					// Returning false lets ViewPager still handle the swipe.
					if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL)
						startAutoScroll();
					else 
						stopAutoScroll();
					return false;
				}
			});
		}
		if(this.views.size()>1)
			this.setCurrentItem(0);
	}

	public void setAspectRatio(boolean keepRatio,int ratioWidth,int ratioHeight){
		this.keepRatio = keepRatio;
		this.ratioWidth = ratioWidth;
		this.ratioHeight = ratioHeight;
	}

	private void setIndicators(final LinearLayout layout,final int positionId ,final int imgViewId,final int selectedRes ,final int normalRes) {
		if(layout!=null&&views.size()>1){
			LayoutInflater inflater = LayoutInflater.from(activity);
			layout.removeAllViews();
			for(int i=0;i<views.size();i++){
				View itemView = inflater.inflate(positionId, layout, false);
				layout.addView(itemView);
			}
			
			// The first indicator starts selected to match page 0, which is set at the end of
			// setUp.
			layout.getChildAt(0).findViewById(imgViewId).setBackgroundResource(selectedRes);
			lastIndex = 0;
			
			MyImgScroll.this.setOnPageChangeListener(new OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Maps the looping position back to a view index, e.g. position 7 with 3 views
					// gives index 1; the previous indicator is reset before the new one is marked.
					currentIndex = position % views.size();
					
					layout.getChildAt(lastIndex).findViewById(imgViewId).setBackgroundResource(normalRes);
					layout.getChildAt(currentIndex).findViewById(imgViewId).setBackgroundResource(selectedRes);
					lastIndex = currentIndex;
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
	}

	public int getCurIndex(){
		return currentIndex;
	}
	
	public void stopAutoScroll(){
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	public void startAutoScroll(){
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// Timer fires on its own thread, so the page change is posted to the UI thread; each tick
		// moves one page forward, which the looping count lets go on without end.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					    setCurrentItem(getCurrentItem()+1);
					}
				});
			}
		}, interval,interval);
}

	/**
	 * Reads the view at currentIndex, so the list is expected to hold ImageViews.
	 */
	public Drawable getCurDrawable(){
		ImageView iv = (ImageView) views.get(currentIndex);
		return iv.getDrawable();
	}
	
	
	
	private class LoopPagerAdapter extends PagerAdapter{
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {	    
		    // Loops only with loop on and more than one view: the count is then Integer.MAX_VALUE
		    // and positions wrap by modulo. An empty list with loop on also gets this count.
		    return views.size()==1||(!loop)?views.size():Integer.MAX_VALUE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if(views.size()==0){
				Log.e(MyImgScroll.class.getSimpleName(), "mListViews.size() is zero!");
				return null;
			}
			ViewPager viewPager = (ViewPager)container;
			// One View serves every position with the same remainder, so it is detached from
			// wherever it sits before being added again; destroyItem leaves views attached and
			// relies on this step.
			if(viewPager.getChildCount()==views.size()){
				viewPager.removeView(views.get(position % views.size()));
			}
			ViewGroup vp = (ViewGroup) views.get(position % views.size()).getParent();
			if(vp!=null){
				vp.removeView(views.get(position % views.size()));
			}
			viewPager.addView( views.get(position % views.size()), 0);
			return  views.get(position % views.size());
		}
		
		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		}
		
		
		public void finishUpdate(View arg0) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		public void restoreState(Parcelable arg0, ClassLoader arg2) {
		}
		public void startUpdate(View arg0) {
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(keepRatio && ratioWidth > 0 && ratioHeight > 0){
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Height comes from the screen width, not the measured width: 1080 px at 16:9 gives
            // 1080*9/16 = 607 px by integer division. It reads activity, so setUp must run before
            // measuring when a ratio is set.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dm.widthPixels*ratioHeight/ratioWidth, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
