// Stand-in for the Google Maps SDK (its Play services renderer cannot run here) for this build, written from the app's
// callers: keeps the camera and the shapes it is given, projects linearly around the camera target (256 dp span
// 360 degrees of longitude at zoom 0), and turns taps and drags on its view into the listeners' calls.
package com.google.android.gms.maps;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen positions here come from the linear mapping in fromScreen and toScreen, where the Maps
 * SDK uses Web Mercator. So getProjection, marker and polygon hit tests and drag positions all
 * follow that linear mapping rather than the SDK's.
 */
public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    static final int REASON_GESTURE = 1, REASON_DEVELOPER_ANIMATION = 3;

    final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    final Map<Polygon, PolygonOptions> polygons = new LinkedHashMap<>();
    final Map<Circle, CircleOptions> circles = new LinkedHashMap<>();
    final List<TileOverlayOptions> tileOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable idle = this::reportIdle;
    MapSurface surface;
    LatLng target = new LatLng(0, 0);
    float zoom = 2;
    /** A finger is on the map: the camera is not idle yet. */
    boolean gesture;
    boolean moving;
    Marker dragged;
    private LatLngBounds targetBounds;
    private float minZoom = 2, maxZoom = 21;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnPolygonClickListener polygonClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        targetBounds = bounds;
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = maxZoomPreference;
    }

    public void setMinZoomPreference(float minZoomPreference) {
        minZoom = minZoomPreference;
    }

    /** False when the style is not a JSON array of rules; the stand-in draws no base map to style. */
    public boolean setMapStyle(MapStyleOptions style) {
        try {
            if (style != null) new JSONArray(style.getJson());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        tileOverlays.add(options);
        redraw();
        return new TileOverlay();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, m -> {
            markers.remove(m);
            redraw();
        });
        markers.put(marker, options);
        redraw();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, p -> {
            polygons.remove(p);
            redraw();
        });
        polygons.put(polygon, options);
        redraw();
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(c -> {
            circles.remove(c);
            redraw();
        });
        circles.put(circle, options);
        redraw();
        return circle;
    }

    public void moveCamera(CameraUpdate update) {
        move(update.target, update.zoom, REASON_DEVELOPER_ANIMATION);
    }

    public Projection getProjection() {
        return new Projection(new VisibleRegion(new LatLngBounds(fromScreen(0, height()), fromScreen(width(), 0))));
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        polygonClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    /** Moves the camera (target kept inside the target bounds, zoom inside the preferences); idle follows later. */
    void move(LatLng newTarget, float newZoom, int reason) {
        if (!moving && cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(reason);
        moving = true;
        LatLngBounds b = targetBounds;
        target = b == null ? newTarget : new LatLng(
                Math.max(b.southwest.latitude, Math.min(b.northeast.latitude, newTarget.latitude)),
                Math.max(b.southwest.longitude, Math.min(b.northeast.longitude, newTarget.longitude)));
        zoom = Math.max(minZoom, Math.min(maxZoom, newZoom));
        redraw();
        scheduleIdle();
    }

    void scheduleIdle() {
        main.removeCallbacks(idle);
        main.post(idle);
    }

    /** Waits while a finger is down or the view has no size yet (its first layout schedules it again). */
    private void reportIdle() {
        if (gesture || surface != null && surface.getWidth() == 0) return;
        moving = false;
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    void tap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null) {
            // Unless the listener consumes it, a marker tap centres the camera on the marker.
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                move(marker.getPosition(), zoom, REASON_DEVELOPER_ANIMATION);
            }
            return;
        }
        LatLng point = fromScreen(x, y);
        // Polygons are hit-tested here whether or not they were made clickable. The Maps SDK sends
        // polygon clicks only for polygons marked clickable.
        Polygon polygon = polygonClickListener == null ? null : polygonAt(point);
        if (polygon != null) {
            polygonClickListener.onPolygonClick(polygon);
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** A long press on a draggable marker starts dragging it. */
    void startDrag(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker == null || !markers.get(marker).isDraggable()) return;
        dragged = marker;
        if (markerDragListener != null) markerDragListener.onMarkerDragStart(marker);
    }

    void drag(float x, float y) {
        dragged.setPosition(fromScreen(x, y));
        redraw();
        if (markerDragListener != null) markerDragListener.onMarkerDrag(dragged);
    }

    void endDrag() {
        Marker marker = dragged;
        dragged = null;
        if (markerDragListener != null) markerDragListener.onMarkerDragEnd(marker);
    }

    private Marker markerAt(float x, float y) {
        Marker hit = null;
        float hitZ = -Float.MAX_VALUE;
        for (Map.Entry<Marker, MarkerOptions> e : markers.entrySet()) {
            if (e.getValue().getZIndex() >= hitZ && markerRect(e.getValue()).contains(x, y)) {
                hit = e.getKey();
                hitZ = e.getValue().getZIndex();
            }
        }
        return hit;
    }

    private Polygon polygonAt(LatLng point) {
        Polygon hit = null;
        float hitZ = -Float.MAX_VALUE;
        for (Map.Entry<Polygon, PolygonOptions> e : polygons.entrySet()) {
            PolygonOptions o = e.getValue();
            boolean inside = o.getZIndex() >= hitZ && inside(point, o.getPoints());
            for (List<LatLng> hole : o.getHoles()) inside &= !inside(point, hole);
            if (inside) {
                hit = e.getKey();
                hitZ = o.getZIndex();
            }
        }
        return hit;
    }

    private static boolean inside(LatLng p, List<LatLng> ring) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            LatLng a = ring.get(i), b = ring.get(j);
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude) && p.longitude
                    < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                in = !in;
            }
        }
        return in;
    }

    RectF markerRect(MarkerOptions o) {
        PointF p = toScreen(o.getPosition().latitude, o.getPosition().longitude);
        // A marker with no icon is treated as a 40-pixel square here, not the size of the Maps
        // SDK's default pin.
        float w = o.getIcon() == null ? 40 : o.getIcon().getBitmap().getWidth();
        float h = o.getIcon() == null ? 40 : o.getIcon().getBitmap().getHeight();
        float left = p.x - o.getAnchorU() * w, top = p.y - o.getAnchorV() * h;
        return new RectF(left, top, left + w, top + h);
    }

    LatLng fromScreen(float x, float y) {
        double d = degreesPerPixel();
        return new LatLng(target.latitude - (y - height() / 2f) * d * cos(), target.longitude + (x - width() / 2f) * d);
    }

    PointF toScreen(double latitude, double longitude) {
        double d = degreesPerPixel();
        return new PointF((float) (width() / 2f + (longitude - target.longitude) / d),
                (float) (height() / 2f - (latitude - target.latitude) / (d * cos())));
    }

    float metresToPixels(double metres) {
        // Radii convert at a flat 111,320 metres per degree, whereas the Maps SDK measures a
        // circle's radius on the Earth's surface.
        return (float) (metres / 111_320 / (degreesPerPixel() * cos()));
    }

    private double degreesPerPixel() {
        float density = surface == null ? 1 : surface.getResources().getDisplayMetrics().density;
        return 360 / (256 * density * Math.pow(2, zoom));
    }

    private double cos() {
        return Math.cos(Math.toRadians(target.latitude));
    }

    private int width() {
        return surface == null ? 0 : surface.getWidth();
    }

    private int height() {
        return surface == null ? 0 : surface.getHeight();
    }

    private void redraw() {
        if (surface != null) surface.invalidate();
    }
}
