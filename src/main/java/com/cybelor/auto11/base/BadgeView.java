/*
 * Draws a small rounded text badge over a corner of another view. The constructor styles the text,
 * then applyTo wraps the target in a new FrameLayout that takes the target's slot and layout
 * params in its parent, so the badge can overlap it. Position and margins only reach the layout at
 * the next show, which rebuilds the layout params and, when no background is set, installs a
 * rounded rectangle filled with badgeColor.
 */
package com.cybelor.auto11.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * 角标。创建时把目标控件换成一个 FrameLayout，目标控件和角标都放在里面，角标叠在目标控件的一角。
 * 创建后角标是隐藏的，show 显示、hide 隐藏。
 * 位置 1 为左上角，2 为右上角；边距从所在的角算起。
 */
public class BadgeView extends TextView {

    /**
     * Any value other than 1 is laid out at the top right, because applyLayoutParams only tests
     * for top left.
     */
    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;

    private static final int DEFAULT_MARGIN_DIP = 5;
    private static final int DEFAULT_LR_PADDING_DIP = 5;
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;
    private static final int DEFAULT_BADGE_COLOR = Color.RED;

    private int badgePosition = POSITION_TOP_RIGHT;
    /**
     * Margins are in pixels. The constructor sets both to 5 dip converted, but setBadgeMargin
     * stores its arguments as raw pixels.
     */
    private int horizontalMargin;
    private int verticalMargin;
    private int badgeColor = DEFAULT_BADGE_COLOR;
    /** 未设背景时 show 用的圆角矩形背景 */
    private ShapeDrawable badgeBackground;

    public BadgeView(Context context, View target) {
        super(context);

        setTypeface(Typeface.DEFAULT_BOLD);
        int padding = dipToPixels(DEFAULT_LR_PADDING_DIP);
        setPadding(padding, 0, padding, 0);
        setTextColor(Color.WHITE);
        horizontalMargin = dipToPixels(DEFAULT_MARGIN_DIP);
        verticalMargin = horizontalMargin;

        // The wrap happens at once, so the target should already sit in its parent. With no
        // ViewGroup parent, the target is moved into a container that this code attaches nowhere.
        applyTo(target);
    }

    /**
     * Puts a FrameLayout in the target's place, with the target's layout params, and adds the
     * target and this badge to it.
     */
    private void applyTo(View target) {
        // Params are read before removal so the container inherits the target's size and layout
        // rules.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // The index is taken before removeView so the container lands in the target's old
            // slot.
            int index = group.indexOfChild(target);
            group.removeView(target);
            if (lp != null) {
                group.addView(container, index, lp);
            } else {
                group.addView(container, index);
            }
        }
        container.addView(target);
        setVisibility(View.GONE);
        // Added after the target so the FrameLayout draws the badge on top.
        container.addView(this);
        container.invalidate();
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        this.horizontalMargin = horizontal;
        this.verticalMargin = vertical;
    }

    public void setBadgeBackgroundColor(int color) {
        // True only while the badge shows its own generated drawable. A background set from
        // outside stays, and only the stored drawable is replaced.
        boolean applied = badgeBackground != null && getBackground() == badgeBackground;
        this.badgeColor = color;
        this.badgeBackground = createBackground();
        if (applied) {
            setBackgroundDrawable(badgeBackground);
        }
    }

    public void show() {
        // A caller-set background is kept. The generated one is built lazily on the first show.
        if (getBackground() == null) {
            if (badgeBackground == null) {
                badgeBackground = createBackground();
            }
            setBackgroundDrawable(badgeBackground);
        }
        // Params are rebuilt on every show, so position or margin changes apply only from the next
        // show.
        applyLayoutParams();
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (badgePosition == POSITION_TOP_LEFT) {
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
        } else {
            lp.gravity = Gravity.RIGHT | Gravity.TOP;
            // The horizontal margin goes on the right side here because the badge is anchored to
            // the right edge.
            lp.setMargins(0, verticalMargin, horizontalMargin, 0);
        }
        setLayoutParams(lp);
    }

    private ShapeDrawable createBackground() {
        float radius = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
        // Eight values give an x and y radius for each of the four corners. The null inset makes
        // the shape a solid fill.
        float[] outerRadii = new float[8];
        Arrays.fill(outerRadii, radius);
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        drawable.getPaint().setColor(badgeColor);
        return drawable;
    }

    private int dipToPixels(int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dip at density 1.5 gives 7.5
        // + 0.5 = 8 px.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}
