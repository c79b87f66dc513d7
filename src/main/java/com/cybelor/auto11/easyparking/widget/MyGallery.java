/*
 * Gallery that moves exactly one item per fling and also auto-scrolls every 3 seconds, bouncing
 * back and forth between the first and last items. A java.util.Timer thread only posts message 1
 * to the handler. The handler, created on the thread that built the view, reads the current
 * selection and sends a DPAD key to move the gallery.
 */
package com.cybelor.auto11.easyparking.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class MyGallery extends Gallery
{

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{

		int kEvent;
		// A finger moving right (e2 to the right of e1) shows the previous item, so it maps to
		// DPAD_LEFT. Returning true consumes the fling, so Gallery's momentum scroll never runs.
		if (isFlingRight(e1, e2))
		{
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		}
		else
		{
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kEvent, null);
		return true;
	}

	private boolean isFlingRight(MotionEvent e1, MotionEvent e2)
	{
		if (e2.getX() > e1.getX())
		{
			return true;
		}
		return false;
	}

	public MyGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Instance field initializers run after super() and before this line, so timer and
		// scrollTask already exist here. The first scroll happens after 3000 ms and then repeats
		// every 3000 ms.
		timer.schedule(scrollTask, 3000, 3000);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		timer.schedule(scrollTask, 3000, 3000);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// 重新挂上窗口时重新开始自动滚动
		if (timer == null)
		{
			timer = new Timer();
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					handler.sendEmptyMessage(1);
				}
			}, 3000, 3000);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Cancelling the timer and removing any queued message 1 stops auto-scrolling while the
		// view is off-window.
		timer.cancel();
		timer = null;
		handler.removeMessages(1);
	}

	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					int position = getSelectedItemPosition();

					Log.i("msg", "position:" + position);
					// 到达最后一项时向回滚动
					if (position >= getCount() - 1)
					{
						scrollingBack = true;
					}
					else if (position <= 0)
					{
						scrollingBack = false;
					}
					onKeyDown(scrollingBack ? KeyEvent.KEYCODE_DPAD_LEFT
							: KeyEvent.KEYCODE_DPAD_RIGHT, null);

					break;
			}
		}
	};

	private boolean scrollingBack = false;
	private Timer timer = new Timer();
	private final TimerTask scrollTask = new TimerTask()
	{

		@Override
		public void run()
		{
			handler.sendEmptyMessage(1);
		}
	};

}
