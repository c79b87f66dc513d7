/*
 * A one-row ticker item showing an icon, a title and a description. Each setData call stores the
 * new content and starts a 200 ms exit animation that slides the view up and fades it out. The
 * exit animation's end callback then fills the views, hides any whose value is empty, and plays
 * the reverse enter animation. Tapping the view opens an activity detail screen for the stored
 * link when one is set.
 */
package com.cybelor.auto11.base.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.ActivityInfoDetailActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * setData never touches the views. They are filled in onAnimationEnd(), which also starts the enter animation.
 */
public class UpMarqueeView extends RelativeLayout implements View.OnClickListener, Animator.AnimatorListener {

    private Context context;
    View rootView;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private String iconUrl;
    private String title;
    private String desc;
    private String linkUrl;
    /**
     * Distance in pixels the view moves in both animations: up by this much on exit, and in from
     * this far below on enter.
     */
    private float translationDistance;

    public UpMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.upmarquee_layout, this, true);
        iconView = (ImageView) rootView.findViewById(R.id.upmarquee_icon);
        titleView = (TextView) rootView.findViewById(R.id.upmarquee_title);
        descView = (TextView) rootView.findViewById(R.id.upmarquee_desc);
        this.setOnClickListener(this);
        translationDistance = 30f;
    }

    /**
     * Built lazily on first need and reused for every later transition.
     */
    private AnimatorSet exitAnimator;
    private AnimatorSet enterAnimator;

    private void createExitAnimator() {
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(this, "translationY", new float[]{0.0F, -translationDistance});
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{1.0F, 0.0F});
        exitAnimator = new AnimatorSet();
        exitAnimator.play(translationAnimator).with(alphaAnimator);
        exitAnimator.setDuration(200L);
        // Only the exit set reports to this listener; if the enter set did too, its end would
        // rerun onAnimationEnd and restart the enter animation over and over.
        exitAnimator.addListener(this);
    }

    private void createEnterAnimator() {
        // Starts translationDistance below the resting place and fully transparent, then settles
        // at zero offset and full opacity.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(this, "translationY", new float[]{translationDistance, 0.0F});
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{0.0F, 1.0F});
        enterAnimator = new AnimatorSet();
        enterAnimator.play(translationAnimator).with(alphaAnimator);
        enterAnimator.setDuration(200L);
    }

    public void setData(String url, String title, String desc, String linkUrl) {
        this.iconUrl = url;
        this.title = title;
        this.desc = desc;
        this.linkUrl = linkUrl;
        // Animators are built on first use. The fields are stored before this call because onAnimationEnd()
        // reads them.
        if (exitAnimator == null)
            createExitAnimator();
        exitAnimator.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    // Runs after the exit animation: swaps in the new content and plays the enter animation.
    @Override
    public void onAnimationEnd(Animator animation) {
        // The fields are read here rather than in setData, so the view shows whatever the latest
        // setData call stored by the time the exit animation ends.
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(GONE);
        } else {
            // The application context, not the view's context, is passed to the image loader.
            GlideImageLoader.loadImage(context.getApplicationContext(), iconUrl, iconView, Priority.NORMAL);
            iconView.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(GONE);
        } else {
            descView.setText(desc);
            descView.setVisibility(VISIBLE);
        }
        if (enterAnimator == null)
            createEnterAnimator();
        enterAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onClick(View v) {
        // Nothing happens without a link; otherwise an ActivityInfo of type TYPE_OTHER carrying
        // the link is passed as a Serializable under the "activity_info" key.
        if (!TextUtils.isEmpty(linkUrl)) {
            ActivityInfo info = new ActivityInfo();
            info.setmActivityURL(linkUrl);
            info.setmType(ActivityInfo.TYPE_OTHER);
            Intent intent = new Intent(context, ActivityInfoDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("activity_info", info);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
