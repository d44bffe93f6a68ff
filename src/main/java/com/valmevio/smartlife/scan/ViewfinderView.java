/*
 * Draws a barcode-scanner overlay: a mask around a given frame rectangle, colored corner brackets
 * joined by thin white edges, a gradient laser line sweeping down inside the frame, and a hint
 * text below it. The constructor fixes colors and sizes. The first onDraw derives the laser's
 * start, end and step from frameRect and the container height. While no result bitmap is set, each
 * onDraw moves the laser and schedules the next redraw of the frame area, which keeps the
 * animation running. Setting a result bitmap stops that loop and shows the bitmap in the frame,
 * and clearing it restarts the loop.
 */
package com.valmevio.smartlife.scan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;

import com.valmevio.smartlife.R;

/**
 * QR_Code views
 *
 */
public final class ViewfinderView extends View {

	public static final int[] ALPHA_TABLE = { 0, 64, 128, 192, 255, 192,
			128, 64 };
	public static final int MAX_ALPHA = 255;// 不透明
	public final Paint maskPaint;
	public final Paint laserPaint;
	public Bitmap resultBitmap;
	public final int maskColor;
	public final int backgroundColor;
	public int frameColor;
	public int fadedFrameColor;
	public final int laserColor;
	public int alphaIndex;
	public int scanLineY; // 激光位置
	public int scanOffset; // 激光Y值偏移量
	public boolean initialized; // 是否初始化过
	public static final long DELAY_MS = 10L; // 刷新间隔(相当于更新画面时间,越小越流畅)
	public int scanBottom; // 扫描区域最底部坐标
	/**
	 * Static, so all instances share it; onDraw replaces the initial value when it initializes,
	 * before the value is first used.
	 */
	public static int scanStep = 3; // 扫描移动步长

	/**
	 * 扫描边界的宽度
	 */
	public int CORNER_WIDTH = 3;
	/**
	 * 中间扫描线的宽度
	 */
	public int MIDDLE_LINE_WIDTH = 3;

	public static final int EDGE_MARGIN = 5;

	/**
	 * Static and overwritten by every constructor; multiplies the dp constants to get pixels.
	 */
	public static float DENSITY;

	/**
	 * 提示文字大小(dp)
	 */
	public static final int TEXT_SIZE_DP = 16;

	/**
	 * 四个边角对应的长度
	 */
	public int cornerLength;
	public static final int TEXT_OFFSET_DP = 30;

	public String hintText;

	public Rect frameRect; // 传入的扫描区域(通常小于容器高宽)
	public int viewHeight; // 容器高度
	public boolean scanning = false; // 是否开始扫描

	/**
	 * Constructor
	 * 
	 * @param context
	 *            context
	 * @param height
	 *            container height, used to compute the scan step
	 * @param color
	 *            frame color
	 * @param qrRect
	 *            scan area
	 */
	public ViewfinderView(Context context, int height, int color, Rect qrRect) {
		super(context);
		DENSITY = context.getResources().getDisplayMetrics().density;
		// Corner bracket arm length is 25 dp, e.g. 75 px at density 3.
		cornerLength = (int) (25 * DENSITY);
		frameRect = qrRect;
		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		maskPaint = new Paint();
		laserPaint = new Paint();
		Resources res = getResources();
		maskColor = res.getColor(R.color.viewfinder_mask);
		backgroundColor = res.getColor(R.color.backgroud);
		frameColor = color;// 边框颜色
		// Same RGB as the frame color with half its alpha, used at the laser's faded ends.
		fadedFrameColor = fadeColor(frameColor);// 边框颜色--半透明
		laserColor = res.getColor(R.color.viewfinder_laser);

		// 默认
		scanOffset = 0;
		// The laser animates from the first draw without any separate start call.
		scanning = true;
		viewHeight = height;
	}

	/**
	 * 清除扫码结果
	 */
	public void clearResultBitmap() {
		resultBitmap = null;
		// This invalidate is needed because the bitmap branch of onDraw schedules no further
		// redraws, so the laser loop only restarts through it.
		this.invalidate();
	}

	/**
	 * 重置初始扫描节点<br>
	 * <br>
	 * 清空后再onDraw时就会重新计算屏幕坐标位置
	 */
	public void resetInitialized() {
		// Makes the next onDraw recompute the laser start, end and step, so they follow a changed
		// frameRect, CORNER_WIDTH or viewHeight.
		initialized = false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// With no frame nothing is drawn and no redraw is scheduled, so the animation stays idle.
		if (frameRect == null) {
			return; // 若未初始化区域则不绘制
		}

		if (!initialized) {
			initialized = true;
			this.scanLineY = frameRect.top + CORNER_WIDTH;// 每次图像开始移动的位置
			this.scanBottom = frameRect.bottom - CORNER_WIDTH;// 每次图像移动到哪个位置结束

			// Example: frame top 100, bottom 700, CORNER_WIDTH 3 gives a 103 to 697 range of 594
			// px; with viewHeight 1600 the divisor is 1600/16+2 = 102, so the step is 594/102 = 5
			// px per frame.
			scanStep = (this.scanBottom - this.scanLineY)
					/ (viewHeight / 16 + 2);
			// A frame shorter than the divisor makes integer division give 0, which would freeze
			// the laser; the step is at least 1.
			if (scanStep <= 0) {
				scanStep = 1;
			}
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// resultBitmap不为空,说明已经扫描过
		if (resultBitmap != null) {
			// Outside the frame, the mask uses the background color once a result is shown and the
			// mask color while scanning.
			maskPaint.setColor(backgroundColor);
		} else {
			maskPaint.setColor(maskColor);
		}
		// Draw the exterior (i.e. outside the framing rect) darkened
		canvas.drawRect(0, 0, width, frameRect.top, maskPaint);
		// The mask is four strips: top across the full width, left and right beside the frame, and
		// bottom. The +1 keeps the frame's right and bottom pixel lines uncovered.
		canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1,
				maskPaint);
		canvas.drawRect(frameRect.right + 1, frameRect.top, width,
				frameRect.bottom + 1, maskPaint);
		canvas.drawRect(0, frameRect.bottom + 1, width, height, maskPaint);

		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			maskPaint.setAlpha(MAX_ALPHA);
			canvas.drawBitmap(resultBitmap, frameRect.left, frameRect.top,
					maskPaint);
		} else {

			// 画四个边角和边框
			maskPaint.setColor(frameColor);
			// 左上
			canvas.drawRect(//
					frameRect.left - CORNER_WIDTH / 2,//
					frameRect.top - (CORNER_WIDTH / 2),//
					frameRect.left + cornerLength,//
					frameRect.top + CORNER_WIDTH / 2, //
					maskPaint);
			// Each corner is two overlapping bars centred on the frame edge; with CORNER_WIDTH 3,
			// CORNER_WIDTH/2 is 1, so a bar spans left-1 to left+1.
			canvas.drawRect(//
					frameRect.left - CORNER_WIDTH / 2,//
					frameRect.top - CORNER_WIDTH / 2,//
					frameRect.left + CORNER_WIDTH / 2,//
					frameRect.top + cornerLength, //
					maskPaint);
			// 画边框(白色)
			maskPaint.setColor(0xFFFFFFFF);
			// 左边
			canvas.drawRect(//
					frameRect.left - CORNER_WIDTH / 2,//
					frameRect.top + cornerLength,//
					frameRect.left,//
					frameRect.bottom - cornerLength, //
					maskPaint);
			// 右边
			canvas.drawRect(//
					frameRect.right,//
					frameRect.top + cornerLength,//
					frameRect.right + CORNER_WIDTH / 2,//
					frameRect.bottom - cornerLength, //
					maskPaint);
			// 顶边
			canvas.drawRect(//
					frameRect.left + cornerLength,//
					frameRect.top - CORNER_WIDTH / 2,//
					frameRect.right - cornerLength,//
					frameRect.top, //
					maskPaint);
			// 底边
			canvas.drawRect(//
					frameRect.left + cornerLength,//
					frameRect.bottom,//
					frameRect.right - cornerLength,//
					frameRect.bottom + CORNER_WIDTH / 2, //
					maskPaint);
			// ----------------------------------------
			// 画深色部分
			maskPaint.setColor(frameColor);
			// 左下角--纵
			canvas.drawRect(//
					frameRect.left - CORNER_WIDTH / 2,//
					frameRect.bottom - cornerLength,//
					frameRect.left + CORNER_WIDTH / 2,//
					frameRect.bottom + CORNER_WIDTH / 2, //
					maskPaint);
			// 左下角--横
			canvas.drawRect(//
					frameRect.left - CORNER_WIDTH / 2,//
					frameRect.bottom - CORNER_WIDTH / 2,//
					frameRect.left + cornerLength,//
					frameRect.bottom + CORNER_WIDTH / 2, //
					maskPaint);
			// 右上角--横
			canvas.drawRect(//
					frameRect.right - cornerLength,//
					frameRect.top - CORNER_WIDTH / 2,//
					frameRect.right + CORNER_WIDTH / 2,//
					frameRect.top + CORNER_WIDTH / 2, //
					maskPaint);
			// 右上角--纵
			canvas.drawRect(//
					frameRect.right - CORNER_WIDTH / 2,//
					frameRect.top - CORNER_WIDTH / 2,//
					frameRect.right + CORNER_WIDTH / 2,//
					frameRect.top + cornerLength, //
					maskPaint);
			// 右下角--纵
			canvas.drawRect(//
					frameRect.right - CORNER_WIDTH / 2,//
					frameRect.bottom - cornerLength,//
					frameRect.right + CORNER_WIDTH / 2,//
					frameRect.bottom + CORNER_WIDTH / 2, //
					maskPaint);
			// 右下角--横
			canvas.drawRect(//
					frameRect.right - cornerLength,//
					frameRect.bottom - CORNER_WIDTH / 2,//
					frameRect.right + CORNER_WIDTH / 2,//
					frameRect.bottom + CORNER_WIDTH / 2, //
					maskPaint);

			if (scanning) {
				// The laser moves down by scanStep each frame.
				scanLineY += scanStep;// 扫描线移动
				if (scanLineY >= scanBottom) {// 本次移动到最低点
					// On reaching scanBottom the laser jumps back to the top, so it sweeps only
					// downward.
					scanLineY = frameRect.top + CORNER_WIDTH;
				}
				laserPaint.setColor(frameColor);
				// LinearGradient(左上坐标,右下坐标,渐变规则中的颜色数组，渐变方式)
				// 渐变规则中的颜色数组:
				// 有多少种，则平分长度;0~255,0为完全透明,255为完全不透明
				LinearGradient linearGradient = new LinearGradient(
						frameRect.left + CORNER_WIDTH, scanLineY,
						frameRect.right - CORNER_WIDTH,
						scanLineY + MIDDLE_LINE_WIDTH,
						// 透明-半透明-不透明
						new int[] { 0x00000000, fadedFrameColor, frameColor,
								frameColor, frameColor, frameColor, frameColor,
								fadedFrameColor, 0x00000000 }, null,
						Shader.TileMode.CLAMP);
				// The gradient is rebuilt every frame because its coordinates follow scanLineY.
				// Null positions spread the nine colors evenly, so both ends fade from transparent
				// through half alpha to the full frame color.
				laserPaint.setShader(linearGradient);
				canvas.drawRect(frameRect.left + CORNER_WIDTH, scanLineY,
						frameRect.right - CORNER_WIDTH, scanLineY
								+ MIDDLE_LINE_WIDTH, laserPaint);
			}

			maskPaint.setColor(Color.WHITE);
			maskPaint.setTextSize(TEXT_SIZE_DP * DENSITY);
			// Dims only the hint text; the next frame's setColor calls bring back full alpha for
			// the mask and corners.
			maskPaint.setAlpha(64);
			maskPaint.setTypeface(Typeface.create("System", Typeface.BOLD));
			maskPaint.setTextAlign(Paint.Align.CENTER);
			// The text is centred horizontally on the canvas, with its baseline 30 dp below the
			// frame. The redraw posted after this repaints only the frame rectangle.
			canvas.drawText(hintText, width / 2, frameRect.bottom + TEXT_OFFSET_DP
					* DENSITY, maskPaint);

			// Request another update at the animation interval, but only
			// repaint the laser line,
			// not the entire viewfinder mask.
			postInvalidateDelayed(DELAY_MS, frameRect.left, frameRect.top,
					frameRect.right, frameRect.bottom);

		}
	}

	// 更新扫描边界的宽度
	public void setCORNER_WIDTH(int cORNER_WIDTH) {
		// Corners use the new width on the next draw, but the laser's start and end keep their old
		// values until resetInitialized is called.
		CORNER_WIDTH = cORNER_WIDTH;
	}

	// 更新中间线的宽度
	public void setMIDDLE_LINE_WIDTH(int mIDDLE_LINE_WIDTH) {
		MIDDLE_LINE_WIDTH = mIDDLE_LINE_WIDTH;
	}

	public void setResultBitmap(Bitmap barcode) {
		// Only one redraw follows, and because the bitmap branch posts no delayed invalidation,
		// the laser animation stops here.
		this.resultBitmap = barcode;
		invalidate();
	}

	/**
	 * quick fade color value
	 * 
	 * @param color
	 *            source color
	 * @return fade color
	 */
	public int fadeColor(int color) {
		int alpha = (color >> 24) & 0xFF;
		int red = ((color >> 16) & 0xFF);
		int green = ((color >> 8) & 0xFF);
		int blue = ((color) & 0xFF);
		// The expression works out to alpha/2 rounded down, e.g. 0xFF00FF00 becomes 0x7F00FF00,
		// with the RGB bits left as they were.
		int fadeAlpha = alpha + (alpha / 2 - alpha);
		int fadeRed = red;
		int fadeGreen = green;
		int fadeBlue = blue;
		return (fadeAlpha << 24) | (fadeRed << 16) | (fadeGreen << 8)
				| fadeBlue;
	}

}
