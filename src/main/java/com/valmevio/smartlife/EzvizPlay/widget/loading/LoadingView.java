/*
 * Draws a looping animation of four bitmaps travelling around the corners of a square centred in
 * the view, redrawn every frame. The constructor decodes the bitmaps and fixes the square size.
 * onMeasure guarantees room for the square and records its centre. onDraw works out each frame
 * purely from the time elapsed since startTime, which is reset whenever the view becomes visible.
 */
package com.valmevio.smartlife.EzvizPlay.widget.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valmevio.smartlife.R;
import com.videogo.util.Utils;

/**
 * 加载组件
 */
public class LoadingView extends View {
    public long rotationPeriod = 1200 * 2;
    public Paint paint;
    public Bitmap[] bitmaps = new Bitmap[4];
    public int bitmapRadius;
    public int radius;
    public int centerX;
    public int centerY;
    public long startTime;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        bitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo_loading_1);
        bitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo_loading_2);
        bitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo_loading_3);
        bitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo_loading_4);
        bitmapRadius = bitmaps[0].getWidth() / 2;

        paint = new Paint();
        paint.setAntiAlias(true);

        radius = Utils.dip2px(context, 15);
        // The square's side is radius and each bitmap is centred on a corner, so the side plus one
        // bitmap width is the smallest size that shows them whole. bitmapRadius is taken from the
        // first bitmap only.
        int minSize = radius + 2 * bitmapRadius;
        setMinimumHeight(minSize);
        setMinimumWidth(minSize);

        startTime = System.currentTimeMillis();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int minSize = radius + 2 * bitmapRadius;

        // AT_MOST and UNSPECIFIED both use the minimum size, ignoring any larger bound; EXACTLY
        // keeps the given size but never goes below the minimum.
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                widthSize = minSize;
                break;
            case MeasureSpec.EXACTLY:
                widthSize = Math.max(widthSize, minSize);
                break;
            default:
                break;
        }

        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                heightSize = minSize;
                break;
            case MeasureSpec.EXACTLY:
                heightSize = Math.max(heightSize, minSize);
                break;
            default:
                break;
        }

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(widthSize, widthMode),
                MeasureSpec.makeMeasureSpec(heightSize, heightMode)
        );

        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        long timed = System.currentTimeMillis() - startTime;
        // step runs from 0 up to but not including 4. For 1500 ms elapsed it is 1500*4/2400 = 2.5,
        // so degrees is 180 and the slide fraction is 0.5.
        float step = (float) (timed % rotationPeriod * 4L) / rotationPeriod;
        float degrees = (int) step * 90;
        canvas.rotate(degrees, centerX, centerY);

        // As the fraction goes from 0 to 1, the first bitmap slides from the square's top-left
        // corner to its top-right corner. The next 90-degree jump puts the top-left of the new
        // frame where the top-right was, so the motion stays continuous; with fraction 0.5, x
        // equals centerX.
        float x = centerX - radius / 2 + (step - (int) step) * radius;
        float y = centerY - radius / 2;

        for (int i = 0; i < 4; i++) {
            canvas.save();
            // Undoes both the frame rotation and the i quarter turns so that every bitmap is drawn
            // upright.
            canvas.rotate(-degrees - 90 * i, x, y);
            canvas.drawBitmap(bitmaps[i], x - bitmapRadius, y - bitmapRadius, paint);
            canvas.restore();
            canvas.rotate(90, centerX, centerY);
        }

        canvas.restore();
        // Invalidating from onDraw schedules the next frame, which keeps the animation running.
        invalidate();
    }
}
