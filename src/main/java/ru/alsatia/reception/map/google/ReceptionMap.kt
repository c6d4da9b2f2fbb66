/*
 * Wraps a GoogleMap with fixed camera limits, a custom tile overlay, and bookkeeping for the pins,
 * areas and location marker it draws. Each drawn Marker or Polygon is kept in a map back to its
 * Pin or Area, so click, drag and lookup callbacks can turn platform objects back into model
 * objects. Areas are kept in two separate maps, and only the non-strong one is cleared or
 * clickable. A LocationWatcher started from init redraws the user's location on a timer until
 * onDestroy cancels it, and onDestroy also releases FindMeController if it was ever created.
 */
package ru.alsatia.reception.map.google

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import ru.alsatia.reception.R
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.extensions.asLatLng
import ru.alsatia.reception.map.FindMeController
import ru.alsatia.reception.map.google.models.Area
import ru.alsatia.reception.map.google.models.Pin
import kotlin.math.min

class ReceptionMap(context: Context, private val map: GoogleMap) {
    
    /**
     * Pin icons are rendered once per instance and shared by every marker of the same Pin.Type
     * through getPinByType.
     */
    private val pin = getPinDescriptor(context, R.drawable.pin_green)
    private val pinRed = getPinDescriptor(context, R.drawable.pin_red)
    private val pinGray = getPinDescriptor(context, R.drawable.pin_gray)

    private val locationCircle = getCircleDescriptor(context)
    private var locationMarker: Pair<Marker, Circle>? = null

    /**
     * Lazy, so FindMeController is created only when a location is first needed, and onDestroy can
     * skip it if it never was.
     */
    private val findMe = lazy { FindMeController(context, false) }
    private val locationWatcher = LocationWatcher()

    private var shownSinglePin: Pair<Marker, Pin>? = null

    /**
     * Keys are the live markers; values are looked up by Pin equality to skip pins that are
     * already shown.
     */
    private val shownPins = HashMap<Marker, Pin>()

    private val shownAreas = HashMap<Polygon, Area>()
    /**
     * Strong areas are only queried through isInsideStrongArea; clearAreas leaves them on the map.
     */
    private val shownStrongAreas = HashMap<Polygon, Area>()

    companion object {
        const val TAG = "map"

        const val ZOOM_MIN = 9f

        const val ZOOM_MAX = 20f
        const val ZOOM_MOSCOW = 11f
        const val ZOOM_DISTRICT = 13f
        const val ZOOM_DEFAULT = 16f

        private val DEFAULT_POSITION = LatLng(55.751391, 37.624226)
        private val ALLOWED_BOUNDS = LatLngBounds(
            LatLng(55.1, 36.78),
            LatLng(56.04, 37.98)
        )

        // Tiles draw under polygons, and polygons and the accuracy circle draw under pins and the
        // location marker.
        private const val Z_INDEX_TILES = 2f
        private const val Z_INDEX_POLYGONS = 3f
        private const val Z_INDEX_PIN = 4f

        private const val COLOR_ALPHA = 0x50FFFFFF

        const val LOCATION_RADIUS_MAX = 100.0
        private const val LOCATION_ACCURACY_COLOR = 0x7757C7B2

        private const val STROKE_COLOR = 0xFFFF0000.toInt()
        private const val STROKE_WIDTH = 7f
        private const val FILL_COLOR = 0xFFFFFFFF.toInt()
    }

    init {
        map.uiSettings.apply {
            isCompassEnabled = false
            isMapToolbarEnabled = false
            isRotateGesturesEnabled = false
        }

        // Limits where the camera center may go, and zoom stays within 9 to 20, so the view stays
        // near ALLOWED_BOUNDS.
        map.setLatLngBoundsForCameraTarget(ALLOWED_BOUNDS)
        map.setMaxZoomPreference(ZOOM_MAX)
        map.setMinZoomPreference(ZOOM_MIN)

        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style))
        map.addTileOverlay(
            TileOverlayOptions()
                .tileProvider(DoubleGisTileProvider())
                .zIndex(Z_INDEX_TILES)
        )

        // Posts the first run, so the location marker first appears after the constructor returns,
        // on the handler's looper.
        locationWatcher.start()
    }

    fun showSinglePin(pin: Pin) {
        // Only one single pin exists at a time; the previous marker is removed before the new one
        // is added.
        clearSinglePin()
        val marker = map.addMarker(
            MarkerOptions()
                .position(pin.latLng)
                .draggable(pin.draggable)
                .anchor(0.5f, 1f)
                .icon(pin.type.getPinByType())
                .zIndex(Z_INDEX_PIN)
        )

        shownSinglePin = marker to pin
    }

    fun clearSinglePin() {
        shownSinglePin?.first?.remove()
        shownSinglePin = null
    }

    fun showPin(pin: Pin) {
        showPins(arrayListOf(pin))
    }

    fun showPins(pins: List<Pin>) {
        // Pins already shown, or repeated later in the same list, are skipped because shownPins is
        // updated inside the loop.
        pins.forEach { pin ->
            if (shownPins.values.contains(pin)) {
                return@forEach
            }

            val marker = map.addMarker(
                MarkerOptions()
                    .position(pin.latLng)
                    .draggable(pin.draggable)
                    .anchor(0.5f, 1f)
                    .icon(pin.type.getPinByType())
                    .zIndex(Z_INDEX_PIN)
            )

            shownPins[marker] = pin
        }
    }

    /**
     * Throws NoSuchElementException when no shown pin has that objectId; the single pin is not
     * searched.
     */
    fun findPinByObjectId(objectId: String) = shownPins.values.first { pin ->
        pin.objectId == objectId
    }

    fun clearPins() {
        shownPins.forEach { it.key.remove() }
        shownPins.clear()
    }

    fun addArea(
        area: Area,
        strokeColor: Int = STROKE_COLOR,
        fillColor: Int = FILL_COLOR,
        strong: Boolean = false
    ) {
        // Non-strong areas are drawn once per equal Area; strong ones are added again on every
        // call.
        if (!strong && shownAreas.values.any { it == area }) {
            return
        }

        // One Area can yield several polygons, each an outer ring with its holes, and every
        // resulting map Polygon points back to the same Area.
        getPolygonsWithHoles(area.polygons).forEach { polygon ->
            val polygonOptions = PolygonOptions()
                .add(*polygon.first.toTypedArray())
                .apply {
                    polygon.second.forEach { hole ->
                        addHole(hole)
                    }
                }
                .strokeColor(strokeColor)
                .strokeWidth(STROKE_WIDTH)
                .fillColor(fillColor)
                .zIndex(Z_INDEX_POLYGONS)
            val mapPolygon = map.addPolygon(polygonOptions)
            (if (strong) shownStrongAreas else shownAreas)[mapPolygon] = area
        }
    }

    fun clearAreas() {
        shownAreas.forEach { it.key.remove() }
        shownAreas.clear()
    }

    /**
     * A target outside ALLOWED_BOUNDS is replaced by DEFAULT_POSITION, and the requested zoom is
     * still used.
     */
    fun zoomTo(latLng: LatLng, zoom: Float = ZOOM_DEFAULT) {
        map.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                if (!latLng.isInMoscow()) {
                    DEFAULT_POSITION
                } else {
                    latLng
                },
                zoom
            )
        )
    }

    fun zoomToMyLocation(zoom: Float = ZOOM_DEFAULT) {
        zoomTo(getUsersLocation(), zoom)
    }

    fun setOnTapListener(onTap: (LatLng, Pin?) -> Unit) {
        map.setOnMapClickListener { latLng ->
            onTap(latLng, null)
        }

        // Checks shownPins first, then the single pin, then the location marker, so each tap fires
        // onTap at most once.
        map.setOnMarkerClickListener { marker ->
            var consumed = false

            shownPins[marker]?.let { pin ->
                onTap(pin.latLng, pin)

                consumed = true
            }

            shownSinglePin?.let { pair ->
                if (!consumed && pair.first == marker) {
                    onTap(pair.second.latLng, pair.second)

                    consumed = true
                }
            }

            locationMarker?.let { pair ->
                pair.first?.let { locationPin ->
                    if (!consumed && locationPin == marker) {
                        onTap(locationPin.position, null)

                        consumed = true
                    }
                }
            }

            // Returning false lets GoogleMap apply its default marker-click handling.
            consumed
        }

        map.setOnMarkerDragListener(
            SimpleMarkerDragListener { marker ->
                var consumed = false
                // The callback gets the marker's current position with a null Pin, so callers see
                // a drag like a map tap at that point.
                shownPins[marker]?.let {
                    consumed = true
                    onTap(marker.position, null)
                }
                shownSinglePin?.let { pair ->
                    if (!consumed && pair.first == marker) {
                        onTap(marker.position, null)
                    }
                }
            }
        )
    }

    fun setOnAreaClickedListener(onAreaClicked: (Area) -> Unit) {
        // Only polygons from shownAreas are matched; strong areas never reach the callback.
        map.setOnPolygonClickListener { polygon ->
            shownAreas[polygon]?.let { area ->
                onAreaClicked(area)
            }
        }
    }

    fun setOnMovedListener(onMoved: (LatLngBounds) -> Unit) {
        // Fires after the camera settles, with the currently visible bounds.
        map.setOnCameraIdleListener {
            onMoved(
                map.projection.visibleRegion.latLngBounds
            )
        }
    }

    fun setOnMoveStartedListener(onStarted: () -> Unit) {
        map.setOnCameraMoveStartedListener {
            onStarted()
        }
    }

    fun getUsersLocation(): LatLng {
        // Any location that is missing or outside ALLOWED_BOUNDS falls back to DEFAULT_POSITION.
        val location = findMe.value.defineLastLocation()
        return if (location != null && location.asLatLng().isInMoscow()) {
            LatLng(location.latitude, location.longitude)
        } else {
            DEFAULT_POSITION
        }
    }

    fun findAreaByLatLng(latLng: LatLng) = getAreaByLatLng(shownAreas, latLng)

    fun isInsideStrongArea(latLng: LatLng) = getAreaByLatLng(shownStrongAreas, latLng) != null

    fun onDestroy() {
        locationWatcher.cancel()
        // Checks isInitialized so destroying the map never creates a FindMeController just to
        // destroy it.
        if (findMe.isInitialized()) findMe.value.onDestroy()
    }

    private fun showCurrentLocation() {
        val location = findMe.value.defineLastLocation()
        l("current location = ${location?.asLatLng()}", location?.toString())

        // Out-of-bounds or missing locations leave any existing marker and circle unchanged.
        if (location != null && location.asLatLng().isInMoscow()) {
            // The circle radius is capped in meters: an accuracy of 250 gives 100, while 30 stays
            // 30.
            val accuracy = min(LOCATION_RADIUS_MAX, location.accuracy.toDouble())

            val center = LatLng(location.latitude, location.longitude)

            // The old marker and circle are removed before redrawing, so each run leaves one pair
            // on the map.
            locationMarker?.first?.remove()
            locationMarker?.second?.remove()

            val marker = map.addMarker(
                MarkerOptions()
                    .position(center)
                    .icon(locationCircle)
                    .anchor(0.5f, 0.5f)
                    .zIndex(Z_INDEX_PIN)
            )
            val accuracyCircle = map.addCircle(
                CircleOptions()
                    .center(center)
                    .radius(accuracy)
                    .strokeColor(Color.TRANSPARENT)
                    .fillColor(LOCATION_ACCURACY_COLOR)
                    .zIndex(Z_INDEX_POLYGONS)
            )

            locationMarker = marker to accuracyCircle
        }
    }

    private fun getAreaByLatLng(areas: HashMap<Polygon, Area>, latLng: LatLng): Area? {
        // Returns the first matching area in HashMap iteration order, which is unspecified when
        // polygons overlap.
        areas.forEach { polygon ->
            var isInside = latLng.isInPolygon(polygon.key.points)
            // A point inside any hole is not counted as inside that polygon.
            polygon.key.holes.forEach { hole ->
                if (latLng.isInPolygon(hole)) {
                    isInside = false
                }
            }
            if (isInside) {
                return polygon.value
            }
        }
        return null
    }

    private fun getPinDescriptor(context: Context, @DrawableRes drawableId: Int): BitmapDescriptor {
        val drawable = ContextCompat.getDrawable(context, drawableId)
        // Pins are drawn at twice the intrinsic size, so a 24 by 32 drawable becomes a 48 by 64
        // bitmap.
        val width = 2 * (drawable?.intrinsicWidth ?: 0)
        val height = 2 * (drawable?.intrinsicHeight ?: 0)
        val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable?.setBounds(0, 0, width, height)
        val c = Canvas(b)
        drawable?.draw(c)
        return BitmapDescriptorFactory.fromBitmap(b)
    }

    private fun getCircleDescriptor(context: Context): BitmapDescriptor {
        val drawable = ContextCompat.getDrawable(context, R.drawable.circle_map_position)
        // The location dot keeps its intrinsic size, unlike the doubled pin icons.
        val width = drawable?.intrinsicWidth ?: 0
        val height = drawable?.intrinsicHeight ?: 0
        val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable?.setBounds(0, 0, width, height)
        val c = Canvas(b)
        drawable?.draw(c)
        return BitmapDescriptorFactory.fromBitmap(b)
    }

    private fun Pin.Type.getPinByType() = when (this) {
        Pin.Type.GREEN -> pin
        Pin.Type.RED -> pinRed
        Pin.Type.GRAY -> pinGray
    }

    private fun l(s: String, info: String? = null) {
        UiLog.i(TAG, s, info)
    }

    private fun LatLng.isInMoscow(): Boolean = ALLOWED_BOUNDS.contains(this)

    // Redraws the user's location marker every 5 seconds until cancelled.
    private inner class LocationWatcher : Runnable {

        // Handler() binds to the looper of the thread that constructs ReceptionMap, and each run
        // happens there.
        private val handler = Handler()
        private var isCancelled = false

        fun start() {
            handler.post(this)
        }

        fun cancel() {
            // Only sets a flag; a run already posted still fires once, sees the flag, and does not
            // post again.
            isCancelled = true
        }

        override fun run() {
            if (isCancelled) {
                return
            }

            showCurrentLocation()

            // Reposting from inside run keeps the redraws going about every five seconds.
            handler.postDelayed(this, 5_000)
        }
    }
}
