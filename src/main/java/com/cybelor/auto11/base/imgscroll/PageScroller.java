/*
 * A Scroller that forces one fixed duration on every scroll and installs itself into a ViewPager
 * by reflection, so page changes animate over that time.
 */
package com.cybelor.auto11.base.imgscroll;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class PageScroller extends Scroller{
    private int duration = 500;
    Context context;

    public PageScroller(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 将本 scroller 设置到 ViewPager 上，并设置滑动的持续时间。
     * @param time milliseconds
     */
    public void attachTo(ViewPager viewPager, int time) {
        try {
            //通过反射机制将 mScroller 的值设置成我们自定义的 scroller
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            setDuration(time);
            // If the field lookup or assignment throws, the exception is dropped and the pager
            // keeps its own scroller.
            mScroller.set(viewPager, this);
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("NullableProblems")
    public void startScroll(int x, int y, int dx, int dy, int duration){
        super.startScroll(x, y, dx, dy, this.duration);//调用父类的方法
    }

    @SuppressWarnings("NullableProblems")
    public void startScroll(int x, int y, int dx, int dy) {
        super.startScroll(x, y, dx, dy, duration);
    }

    public void setDuration(int time) {
        duration = time;
    }
}
