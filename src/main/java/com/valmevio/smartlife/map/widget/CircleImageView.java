/*
 * Draws its image clipped to a circle centred in the view, with an optional solid ring behind it
 * as a border. Every image setter converts the new content to a Bitmap and rebuilds a
 * BitmapShader. onDraw then scales that shader to the view's smaller side and paints a filled
 * circle with it. Border colour and width come from layout attributes.
 */
package com.valmevio.smartlife.map.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.valmevio.smartlife.R;

public class CircleImageView extends ImageView {
    /**
     * Side length of the bitmap a ColorDrawable is rendered into; a solid colour looks the same
     * once the shader stretches it, so 2 pixels are enough.
     */
    public static final int COLOR_BITMAP_SIZE = 2;
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    public Paint paint;
    public BitmapShader shader;
    public Bitmap bitmap;
    public int borderWidth = 0;// 默认无边框
    public int borderColor = 0;// 默认透明色

    @SuppressLint({"CustomViewStyleable", "Recycle"})
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returns at once while no bitmap is stored; otherwise it builds the shader for a bitmap
        // already set through an overridden setter.
        setupShader();
        if (attrs != null) {
            // 加载Custom属性：索引0为边框颜色，索引1为边框宽度
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppCircleImageView);
            borderColor = a.getColor(0, borderColor);
            borderWidth = a.getDimensionPixelSize(1, borderWidth);
            a.recycle();
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            borderWidth = (int) (borderWidth * density);
        }
    }

    /**
     * 初始化BitmapShader
     */
    private void setupShader() {
        // Each call makes a new shader and paint, dropping any local matrix set earlier; onDraw
        // sets the matrix again before drawing.
        if (this.bitmap == null) {
            return;
        }
        // 创建shader
        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 创建画笔
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    /**
     * 计算 shader 空间的变换矩阵
     */
    private void updateShaderMatrix() {
        if (this.bitmap == null) {
            return;
        }
        int min = Math.min(getWidth(), getHeight());
        if (min == 0) {
            return;
        }
        // 如果容器和裁剪后尺寸一样则不需要使用矩阵
        if (min != bitmap.getWidth() || min != bitmap.getHeight() || getWidth() != getHeight()) {
            //根据任意尺寸图片计算正圆尺寸缩放矩阵，这样可以不需要预先对图片做缩放计算
            Matrix matrix = new Matrix();
            // Scales the smaller bitmap side to min and centres the result in the view. In a 200
            // by 300 view, min is 200, so a 100 by 150 bitmap gets scale 2.
            float scale = (float) min / (float) Math.min(bitmap.getWidth(), bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                    (getHeight() - bitmap.getHeight() * scale) / 2f);
            shader.setLocalMatrix(matrix);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn, not even the border, until a bitmap with a nonzero size and its shader
        // exist.
        if (this.bitmap == null || this.shader == null || bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {
            return;
        }
        // 视图可用时计算操作矩阵
        updateShaderMatrix();
        paint.setShader(shader);

        if (borderWidth > 0) {
            // The border is a full-radius circle in borderColor, and the image circle drawn next
            // is borderWidth smaller, so only a ring of the border stays visible. For a 200 by 100
            // view with borderWidth 4, the radii are 50 and 46.
            Paint vPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            vPaint.setColor(borderColor);
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f,
                    Math.min(getWidth() / 2.0f, getHeight() / 2.0f), vPaint);
        }
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f,
                Math.min(getWidth() / 2.0f, getHeight() / 2.0f) - borderWidth,
                paint);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
        setupShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.bitmap = drawableToBitmap(drawable);
        setupShader();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        // getDrawable() returns the drawable the superclass just loaded from the resource, so it
        // is read only after super.setImageResource.
        this.bitmap = drawableToBitmap(getDrawable());
        setupShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // A null uri clears the bitmap, so onDraw draws nothing.
        this.bitmap = uri != null ? drawableToBitmap(getDrawable()) : null;
        setupShader();
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(COLOR_BITMAP_SIZE, COLOR_BITMAP_SIZE,
                        BITMAP_CONFIG);
            } else {
                // A drawable with no intrinsic size reports -1, which makes createBitmap throw;
                // the catch below then returns null and the view stays blank.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
