/*
 * A profile entry row that inflates three stacked text views and configures them from XML
 * attributes: an optional top text or background, a middle label, and a bottom line whose
 * visibility an attribute decides. After inflation, callers can swap the texts and set a numeric
 * badge that is created lazily and capped at 99. Bottom text set through setBelowViewText gets its
 * number colored.
 */
package com.cybelor.auto11.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileEntryItem extends RelativeLayout {
    private TextView aboveView;
    private TextView middleView;
    private TextView belowView;
    private Context context;
    private View contentLayout;
    private BadgeView badgeView;

    public ProfileEntryItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // The indices read below are positions in the profileEntryItem styleable, and the array is
        // recycled once the constructor has read them all.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.profileEntryItem);
        LayoutInflater.from(context).inflate(R.layout.profile_entry_item, this, true);
        contentLayout = findViewById(R.id.content_layout);
        aboveView = (TextView) findViewById(R.id.above_view);
        String aboveText = typedArray.getString(0);
        // -1 marks an absent resource; the background is applied only when no top text is given,
        // so text takes precedence over background.
        int aboveBackground = typedArray.getResourceId(1, -1);
        if (aboveText == null || aboveText.equals("")) {
            if (-1 != aboveBackground) {
                aboveView.setBackgroundResource(aboveBackground);
            }
        } else {
            aboveView.setText(aboveText);
        }
        // Unit 0 is pixels, so the dimension value is used unchanged; the default comes from a
        // shared dimension resource.
        aboveView.setTextSize(0, typedArray.getDimension(4,
                (int) getResources().getDimension(R.dimen.profile_entry_item_text_size_28)));

        middleView = (TextView) findViewById(R.id.middle_view);
        middleView.setText(typedArray.getString(2));
        middleView.setTextSize(0, typedArray.getDimension(5,
                getResources().getDimension(R.dimen.profile_entry_item_text_size_28)));
        belowView = (TextView) findViewById(R.id.below_view);
        String belowText = typedArray.getString(3);
        if (belowText != null && !belowText.equals("")) {
            belowView.setText(belowText);
            belowView.setVisibility(View.VISIBLE);
        }
        String belowVisibility = typedArray.getString(6);
        // Runs after the text step, so it overrides the VISIBLE set there: a missing or empty
        // visibility attribute hides the bottom line even when text was supplied.
        if (belowVisibility == null || belowVisibility.equals("") || belowVisibility.equals("gone")) {
            belowView.setVisibility(View.GONE);
        } else if (belowVisibility.equals("invisible")) {
            belowView.setVisibility(View.INVISIBLE);
        } else if (belowVisibility.equals("visible")) {
            belowView.setVisibility(View.VISIBLE);
        }
        typedArray.recycle();
    }

    public void setAboveViewBg(int id) {
        aboveView.setBackgroundResource(id);
    }

    public void setMiddleViewText(String text) {
        middleView.setText(text);
    }

    public void setMiddleViewText(int resid) {
        middleView.setText(resid);
    }

    public void setBelowViewText(String text) {
        setTextWithHighlightedNumbers(text, belowView);
        belowView.setVisibility(View.VISIBLE);
    }

    /**
     * The badge is built on the first call only and attached to the content layout, which gets 15
     * px of top padding to make room for it.
     */
    public void setBadgeCount(String text) {
        if (badgeView == null) {
            contentLayout.setPadding(0, 15, 0, 0);
            badgeView = new BadgeView(context, contentLayout);
            badgeView.setBadgePosition(2);
            badgeView.setHeight((int) getResources().getDimension(R.dimen.profile_order_badge_height_width));
            badgeView.setWidth((int) getResources().getDimension(R.dimen.profile_order_badge_height_width));
            badgeView.setPadding(0, 0, 0, 0);
            badgeView.setTextColor(Color.RED);
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setBackgroundResource(R.drawable.profile_order_badge_bg);
            badgeView.setTextSize(12);
            badgeView.setBadgeMargin(25, 5);
        }
        try {
            // For example "0" hides the badge, "150" shows "99" and "7" shows "7"; text that is
            // not an integer is only logged, leaving the badge as it was.
            int num = Integer.parseInt(text);
            if (num < 1) {
                badgeView.hide();
                return;
            }
            if (num > 99) {
                text = "99";
            }
            badgeView.setText(text);
            badgeView.show();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    // Colors the first number in the text; falls back to plain text when the layout is not "prefix number suffix".
    private void setTextWithHighlightedNumbers(String text, TextView view) {
        // Matches an integer with an optional decimal part, such as "12" or "12.5"; splitting on
        // it gives the text around the numbers, with trailing empty pieces dropped.
        Pattern pattern = Pattern.compile("([0-9]+)([.][0-9]+){0,1}");
        String[] texts = pattern.split(text);
        Matcher matcher = pattern.matcher(text);
        List<String> nums = new ArrayList<String>();
        while (matcher.find()) {
            nums.add(matcher.group());
        }
        if (nums.size() == 0) {
            view.setText(text);
        } else if (1 == nums.size() && (2 == texts.length || 1 == texts.length)) {
            SpannableString spannableString = new SpannableString(nums.get(0));
            spannableString.setSpan(new ForegroundColorSpan(getResources().
                    getColor(R.color.profile_entry_item_below_text_color)), 0, nums.get(0).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            view.setText(texts[0] + " ");
            view.append(spannableString);
            if (texts.length > 1) {
                view.append(" " + texts[1]);
            }
        } else {
            view.setText(text);
        }
    }
}
