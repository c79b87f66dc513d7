/*
 * Draws the view's image as a circle centred in the view, optionally inside one or two coloured
 * rings whose width and colours come from XML attributes. The constructors that take attributes
 * read them once through setCustomAttributes. onDraw turns the current drawable into a mutable
 * ARGB_8888 copy and takes the image radius from the smaller view side minus the ring widths. It
 * strokes the rings with drawRing and hands the copy to toCircleBitmap, which crops, scales and
 * masks it. onDraw never calls super, so ImageView's own drawing, scale type and image matrix play
 * no part.
 */
package com.cybelor.auto11.easyparking.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cybelor.auto11.R;

/**
 * 圆形头像
 */
public class CircleImageView extends ImageView {

    private Context context;
    /**
     * Stroke width in pixels of each ring; 0 when the attribute is unset, which leaves the image
     * radius at half the smaller view side.
     */
    private int borderWidth = 0;
    /**
     * Default for a colour attribute that is not set; the flags below record which rings to draw.
     */
    private int unsetColor = -1;
    /**
     * Set from hasValue rather than from the colour, so a colour given explicitly as -1 still
     * counts as present.
     */
    private boolean hasInner = false;
    private boolean hasOuter = false;
    private int colorInner = 0; // 内层颜色
    private int colorOuter = 0; // 外层颜色
    /**
     * Captured on the first draw with a nonzero size and reused afterwards, because each is only
     * replaced while still 0.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Created from code, no attributes are read, so no rings are drawn and borderWidth stays 0.
     */
    public CircleImageView(Context context) {
        super(context);
        this.context = context;
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setCustomAttributes(attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setCustomAttributes(attrs);
    }

    private void setCustomAttributes(AttributeSet attrs) {
        // Values are read by position in the styleable array: 0 is the ring width, 1 and 2 are the
        // two colours.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.circleimageview);
        // 外圈宽度
        borderWidth = a.getDimensionPixelSize(0, 0);
        // 内层颜色
        colorInner = a.getColor(1, unsetColor);
        // 外层颜色
        colorOuter = a.getColor(2, unsetColor);
        hasInner = a.hasValue(1);
        hasOuter = a.hasValue(2);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        if (drawable instanceof NinePatchDrawable) {
            return;
        }
        // A zero-sized view leaves nothing to draw into and would give a zero image radius.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        measure(0, 0);
        if (drawable.getClass() == NinePatchDrawable.class) {
            return;
        }
        // 原始图片
        Bitmap b;
        if (drawable instanceof BitmapDrawable) {
            b = ((BitmapDrawable) drawable).getBitmap();
        } else {
            b = drawableToBitmap(drawable);
        }
        // Works on a new mutable copy because toCircleBitmap recycles the bitmap it is given;
        // passing the drawable's own bitmap would recycle the bitmap the drawable still draws
        // from.
        b = b.copy(Bitmap.Config.ARGB_8888, true);
        // View布局的宽高
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        if (viewHeight == 0) {
            viewHeight = getHeight();
        }
        // 头像半径
        int imgRadius = 0;
        // Example: a 200x160 view with borderWidth 10 and both colours gives imgRadius 80 - 20 =
        // 60. The colorOuter ring is stroked at 65, covering 60 to 70, and the colorInner ring at
        // 75, covering 70 to 80, so the colorOuter ring sits next to the image.
        if (hasOuter && hasInner) {
            // 内外圈都有颜色
            imgRadius = (viewWidth < viewHeight) ? viewWidth / 2
                    - borderWidth * 2 : viewHeight / 2 - borderWidth * 2;
            drawRing(canvas, imgRadius + borderWidth / 2, colorOuter);
            drawRing(canvas, imgRadius + borderWidth + borderWidth / 2,
                    colorInner);
        } else if (hasOuter && !hasInner) {
            // 外圈有内层没有
            imgRadius = (viewWidth < viewHeight) ? viewWidth / 2 - borderWidth
                    : viewHeight / 2 - borderWidth;
            // With one colour, the same view gives imgRadius 80 - 10 = 70 and a ring at 75
            // covering 70 to 80, out to the edge of the smaller side.
            drawRing(canvas, imgRadius + borderWidth / 2, colorOuter);
        } else if (!hasOuter && hasInner) {
            // 外圈没有内层有
            imgRadius = (viewWidth < viewHeight) ? viewWidth / 2 - borderWidth
                    : viewHeight / 2 - borderWidth;
            drawRing(canvas, imgRadius + borderWidth / 2, colorInner);
        } else {
            // 内外圈都没有
            imgRadius = (viewWidth < viewHeight) ? viewWidth / 2 : viewHeight / 2;
        }
        Bitmap bit = toCircleBitmap(b, imgRadius);
        // Offsets put the circle's bounding square at the view centre: 200x160 with radius 60
        // draws at (40, 20).
        canvas.drawBitmap(bit, ((viewWidth / 2) - imgRadius), (viewHeight / 2)
                - imgRadius, null);
    }

    /**
     * Centre-crops source to a square, scales it to a 2*radius square and keeps only the pixels
     * inside the inscribed circle. It recycles source, so callers must pass a bitmap they own and
     * not use it afterwards.
     */
    public Bitmap toCircleBitmap(Bitmap source, int radius) {
        int mapWidth = radius * 2;
        int left = 0;
        int top = 0;
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap squadredBitmap = null;
        // Example: a 200x300 source gives top = 50 and the middle 200x200; a 300x200 source gives
        // left = 50 instead.
        if (height > width) {
            top = (height - width) / 2;
            squadredBitmap = Bitmap.createBitmap(source, left, top, width,
                    width);
        } else if (height < width) {
            left = (width - height) / 2;
            squadredBitmap = Bitmap.createBitmap(source, left, top, height,
                    height);
        } else {
            squadredBitmap = source;
        }

        Bitmap scaledBitmap;
        // Scaling is skipped when the square already has the target size.
        if (squadredBitmap.getWidth() == mapWidth
                && squadredBitmap.getHeight() == mapWidth) {
            scaledBitmap = squadredBitmap;
        } else {
            scaledBitmap = Bitmap.createScaledBitmap(squadredBitmap, mapWidth,
                    mapWidth, true);
        }

        Bitmap bitmap = Bitmap.createBitmap(scaledBitmap.getWidth(),
                scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, scaledBitmap.getWidth(),
                scaledBitmap.getHeight());
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawARGB(0, 0, 0, 0);
        // The opaque circle drawn first acts as the mask: with SRC_IN the bitmap drawn next keeps
        // only pixels where the circle has alpha, and the corners stay transparent from the clear
        // above.
        canvas.drawCircle(scaledBitmap.getWidth() / 2,
                scaledBitmap.getHeight() / 2, scaledBitmap.getWidth() / 2,
                paint);
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaledBitmap, rect, rect, paint);
        source.recycle();
        squadredBitmap.recycle();
        scaledBitmap.recycle();
        return bitmap;
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables without an intrinsic size report 0 or less, so the view size is used instead.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // Bounds are saved and restored so rendering at this size does not change how the drawable
        // is laid out elsewhere.
        Rect old = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(c);
        drawable.setBounds(old);
        return bitmap;
    }

    /**
     * 画头像外圈
     *
     * @param canvas
     */
    private void drawRing(Canvas canvas, int radius, int color) {
        // A stroke is centred on its path, so callers pass radius + borderWidth / 2 to put the
        // ring's inner edge on the wanted radius.
        Paint paintRing = new Paint();
        paintRing.setAntiAlias(true);
        paintRing.setFilterBitmap(true);
        paintRing.setDither(true);
        paintRing.setColor(color);
        paintRing.setStyle(Paint.Style.STROKE);
        paintRing.setStrokeWidth(borderWidth);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2,
                radius, paintRing);

    }

}
