/*
 * An ImageView that switches between two drawables read from XML attributes. Each click flips an
 * atomic flag, swaps the image, then forwards to the caller's listener. setState sets the flag and
 * image without firing that listener.
 */
package com.cybelor.auto11.base.accordion;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cybelor.auto11.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class ToggleImageLabeledButton extends ImageView {
	private int imageRes;
	private int toggleImageRes;
	private AtomicBoolean toggled = new AtomicBoolean(false);

	public ToggleImageLabeledButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray imageAttrs = context.obtainStyledAttributes(attrs, R.styleable.image_labeled_button, 0, 0);
			this.imageRes = imageAttrs.getResourceId(0, 0);
			imageAttrs.recycle();
			TypedArray toggleImageAttrs = context.obtainStyledAttributes(attrs, R.styleable.toggle_image_labeled_button, 0,
					0);
			this.toggleImageRes = toggleImageAttrs.getResourceId(0, 0);
			toggleImageAttrs.recycle();
			
			// Starts in the untoggled state, showing the toggle image. When attrs is null, neither
			// id is read and no image is set here.
			setImageResource(this.toggleImageRes);
		}
	}

	/**
	 * true shows imageRes and false shows toggleImageRes, so the untoggled look matches the
	 * constructor's.
	 */
	private void updateImage(boolean toggle) {
		if (toggle) {
			setImageResource(imageRes);
		} else {
			setImageResource(toggleImageRes);
		}
	}

	@Override
	public void setOnClickListener(final OnClickListener listener) {
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flip and image update happen before the caller's listener runs, so it already
				// sees the new image.
				boolean v = !toggled.get();
				toggled.set(v);
				updateImage(v);
				listener.onClick(view);
			}
		});
	}

	/**
	 * Unlike a click, this changes state without notifying the click listener.
	 */
	public void setState(boolean state) {
		toggled.set(state);
		updateImage(state);
	}
}
