// Stand-in for the Google Maps SDK (its Play services renderer cannot run here) for this build, written from the app's
// callers: the view of a GoogleMap, drawing tiles, polygons, circles and markers plainly and passing gestures on.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Draws a flat background colour instead of a base map, so only the app's tile overlays, shapes
 * and markers appear on this view.
 */
final class MapSurface extends View {
    private static final ExecutorService TILE_LOADER = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "map tiles");
        thread.setDaemon(true);
        return thread;
    });

    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** Loaded tiles by provider/zoom/x/y; null while loading or where there is none. */
    private final Map<String, Bitmap> tiles = new LinkedHashMap<String, Bitmap>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > 96;
        }
    };
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaling;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        map.surface = this;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                map.tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                map.move(map.target, map.zoom + 1, GoogleMap.REASON_GESTURE);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                map.move(map.fromScreen(getWidth() / 2f + dx, getHeight() / 2f + dy), map.zoom, GoogleMap.REASON_GESTURE);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.startDrag(e.getX(), e.getY());
            }
        });
        scaling = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                map.move(map.target, map.zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2)), GoogleMap.REASON_GESTURE);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        map.gesture = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (map.dragged != null) {
            if (action == MotionEvent.ACTION_MOVE) map.drag(event.getX(), event.getY());
            else if (!map.gesture) map.endDrag();
            return true;
        }
        // Touch gestures here ignore the UiSettings flags, and a fling is not followed by panning.
        // The Maps SDK honours those settings and keeps panning after a fling.
        scaling.onTouchEvent(event);
        gestures.onTouchEvent(event);
        if (!map.gesture && map.moving) map.scheduleIdle();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        map.scheduleIdle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEDEAE2);
        List<TileOverlayOptions> overlays = new ArrayList<>(map.tileOverlays);
        overlays.sort(Comparator.comparingDouble(TileOverlayOptions::getZIndex));
        for (TileOverlayOptions overlay : overlays) drawTiles(canvas, overlay.getTileProvider());
        List<Object> shapes = new ArrayList<>(map.polygons.values());
        shapes.addAll(map.circles.values());
        shapes.sort(Comparator.comparingDouble(s -> s instanceof PolygonOptions
                ? ((PolygonOptions) s).getZIndex() : ((CircleOptions) s).getZIndex()));
        for (Object shape : shapes) {
            if (shape instanceof PolygonOptions) drawPolygon(canvas, (PolygonOptions) shape);
            else drawCircle(canvas, (CircleOptions) shape);
        }
        List<MarkerOptions> markers = new ArrayList<>(map.markers.values());
        markers.sort(Comparator.comparingDouble(MarkerOptions::getZIndex));
        for (MarkerOptions marker : markers) {
            RectF rect = map.markerRect(marker);
            if (marker.getIcon() != null) {
                canvas.drawBitmap(marker.getIcon().getBitmap(), null, rect, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                // A marker without an icon is drawn as a plain red oval here, not the Maps SDK's
                // default pin.
                paint.setColor(Color.RED);
                canvas.drawOval(rect, paint);
            }
        }
    }

    private void drawPolygon(Canvas canvas, PolygonOptions polygon) {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        addRing(path, polygon.getPoints());
        for (List<LatLng> hole : polygon.getHoles()) addRing(path, hole);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(polygon.getFillColor());
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(polygon.getStrokeWidth());
        paint.setColor(polygon.getStrokeColor());
        canvas.drawPath(path, paint);
    }

    private void addRing(Path path, List<LatLng> ring) {
        for (int i = 0; i < ring.size(); i++) {
            PointF p = map.toScreen(ring.get(i).latitude, ring.get(i).longitude);
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        path.close();
    }

    private void drawCircle(Canvas canvas, CircleOptions circle) {
        PointF c = map.toScreen(circle.getCenter().latitude, circle.getCenter().longitude);
        float radius = map.metresToPixels(circle.getRadius());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circle.getFillColor());
        canvas.drawCircle(c.x, c.y, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is fixed at 10 pixels here, whereas the Maps SDK uses the stroke width set in
        // the circle options.
        paint.setStrokeWidth(10);
        paint.setColor(circle.getStrokeColor());
        canvas.drawCircle(c.x, c.y, radius, paint);
    }

    /** Web Mercator tiles of the zoom level nearest the camera's, each drawn over the span it covers. */
    private void drawTiles(Canvas canvas, TileProvider provider) {
        int z = Math.round(map.zoom), n = 1 << z;
        LatLngBounds b = map.getProjection().getVisibleRegion().latLngBounds;
        int x0 = tileX(b.southwest.longitude, n), x1 = tileX(b.northeast.longitude, n);
        int y0 = tileY(b.northeast.latitude, n), y1 = tileY(b.southwest.latitude, n);
        // When more than 64 tiles would be needed, this overlay is not drawn at all, whereas the
        // Maps SDK still draws the visible tiles.
        if ((x1 - x0 + 1) * (y1 - y0 + 1) > 64) return;
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                Bitmap tile = tile(provider, x, y, z);
                if (tile == null) continue;
                PointF nw = map.toScreen(tileLatitude(y, n), x * 360.0 / n - 180);
                PointF se = map.toScreen(tileLatitude(y + 1, n), (x + 1) * 360.0 / n - 180);
                canvas.drawBitmap(tile, null, new RectF(nw.x, nw.y, se.x, se.y), paint);
            }
        }
    }

    private Bitmap tile(TileProvider provider, int x, int y, int z) {
        String key = System.identityHashCode(provider) + "/" + z + "/" + x + "/" + y;
        synchronized (tiles) {
            if (tiles.containsKey(key)) return tiles.get(key);
            tiles.put(key, null);
        }
        TILE_LOADER.execute(() -> {
            Tile tile = provider.getTile(x, y, z);
            Bitmap bitmap = tile == null || tile.data == null ? null : BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
            // A provider that returns null is not asked again until its key is evicted from the
            // cache. The Maps SDK treats null as not available yet and requests the tile again
            // later.
            if (bitmap == null) return;
            synchronized (tiles) {
                tiles.put(key, bitmap);
            }
            postInvalidate();
        });
        return null;
    }

    private static int tileX(double longitude, int n) {
        return Math.max(0, Math.min(n - 1, (int) Math.floor((longitude + 180) / 360 * n)));
    }

    private static int tileY(double latitude, int n) {
        double r = Math.toRadians(latitude);
        return Math.max(0, Math.min(n - 1, (int) Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * n)));
    }

    private static double tileLatitude(int y, int n) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2.0 * y / n))));
    }
}
