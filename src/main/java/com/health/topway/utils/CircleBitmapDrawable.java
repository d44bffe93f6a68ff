/*
 * Draws a bitmap clipped to a circle by painting a circle with a shader built from that bitmap.
 * The size is fixed when the drawable is built and ignores the bounds set on it later.
 */
package com.health.topway.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {

    public Paint paint;
    public BitmapShader shader;
    public int size;
    public int radius;


    public CircleBitmapDrawable(Bitmap bitmap){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // The circle uses the shorter side, and the shader starts at the bitmap origin, so only
        // the top-left square is shown. For example, a 200×100 bitmap gives size 100 and radius
        // 50, and the circle shows the left 100×100 part.
        size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Integer division rounds down, so an odd size such as 101 gives radius 50 and a 100-pixel
        // circle.
        radius = size / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        // The centre is at (radius, radius) in canvas coordinates, not at the centre of the
        // drawable's bounds.
        canvas.drawCircle(radius, radius, radius, paint);
    }

    @Override
    public int getOpacity() {
        // Pixels outside the circle stay transparent, so the drawable can never be opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
