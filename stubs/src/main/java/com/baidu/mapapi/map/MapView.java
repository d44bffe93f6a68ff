// Stand-in for the Baidu Map SDK's MapView: the real SDK is a vendor AAR with native map engines, in no registry here.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

/**
 * A plain view for the map: no tiles, only a background of the map type's colour with the circles,
 * lines, markers and the user's position drawn where the projection puts them. A tap is passed to
 * the map (a marker's or the map's click listener). Like the real view it needs
 * SDKInitializer.initialize first.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scaleControl = true;
    private boolean zoomControls = true;
    private boolean resumed;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SDKInitializer.getContext();
        map = new BaiduMap(this);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Only stores the flag read back by isScaleControlShown; unlike the real SDK view, which shows
     * or hides its scale bar, onDraw here draws none.
     */
    public void showScaleControl(boolean show) {
        scaleControl = show;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    public boolean isScaleControlShown() {
        return scaleControl;
    }

    public boolean isZoomControlsShown() {
        return zoomControls;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        destroyed = true;
        map.clear();
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    static RectF iconBounds(Projection projection, Marker marker) {
        Point p = projection.toScreenLocation(marker.position);
        Bitmap icon = marker.icon.getBitmap();
        float left = p.x - marker.anchorX * icon.getWidth();
        float top = p.y - marker.anchorY * icon.getHeight();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    /**
     * Only a finger lift counts, passed to the map as a tap; unlike the real view, dragging and
     * pinching never move or zoom the map here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !destroyed) {
            map.tap(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A flat colour stands in for the real view's map tiles: dark green for the satellite
        // type, light beige for any other.
        canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(60, 90, 60) : Color.rgb(242, 239, 233));
        Projection projection = map.getProjection();
        float metresPerPixel = (float) (40075016.686 / (256 * Math.pow(2, map.getMapStatus().zoom)));
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Circle) {
                Circle circle = (Circle) overlay;
                Point c = projection.toScreenLocation(circle.center);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.fillColor);
                canvas.drawCircle(c.x, c.y, circle.radius / metresPerPixel, paint);
            } else if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                for (int i = 1; i < line.points.size(); i++) {
                    Point a = projection.toScreenLocation(line.points.get(i - 1));
                    Point b = projection.toScreenLocation(line.points.get(i));
                    canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                }
            }
        }
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && !((Marker) overlay).icon.getBitmap().isRecycled()) {
                Marker marker = (Marker) overlay;
                RectF bounds = iconBounds(projection, marker);
                canvas.save();
                canvas.rotate(-marker.rotate, bounds.centerX(), bounds.centerY());
                canvas.drawBitmap(marker.icon.getBitmap(), bounds.left, bounds.top, null);
                canvas.restore();
            }
        }
        MyLocationData me = map.getLocationData();
        if (map.isMyLocationEnabled() && me != null) {
            Point p = projection.toScreenLocation(new LatLng(me.latitude, me.longitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x332196F3);
            canvas.drawCircle(p.x, p.y, Math.max(12, me.accuracy / metresPerPixel), paint);
            paint.setColor(0xFF2196F3);
            canvas.drawCircle(p.x, p.y, 12, paint);
        }
    }
}
