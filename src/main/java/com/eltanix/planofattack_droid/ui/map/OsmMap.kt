package com.eltanix.planofattack_droid.ui.map

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.viewinterop.AndroidView
import com.eltanix.planofattack_droid.model.GeoPoint
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.BoundingBox
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * Renders an OpenStreetMap map via osmdroid inside a Compose surface.
 *
 *  - The map shows the OSM raster tile set ([TileSourceFactory.MAPNIK]), or the tiles under
 *    "<planofattack.tiles>/tiles/" when that system property is set.
 *  - Pins render as circles; the selected one is drawn larger.
 *  - With [fitPins] and at least two pins, the view zooms to fit them all.
 */
@Composable
fun OsmMap(
    modifier: Modifier = Modifier,
    center: GeoPoint,
    zoom: Double = 12.0,
    pins: List<MapPin> = emptyList(),
    followCenter: Boolean = false,
    onPinTap: ((MapPin) -> Unit)? = null,
    onMapMoved: ((GeoPoint) -> Unit)? = null,
    fitPins: Boolean = true,
) {
    // Signature of the pins built from id, selection state and colour,
    // used as a key for the update lambda below.
    val pinKey = remember(pins) {
        // The key changes when any pin's id, selection or colour changes, so the update lambda is
        // recreated.
        pins.joinToString { "${it.id}:${it.selected}:${it.color}" }
    }

    // Base map configuration, rebuilt only when zoom or center change.
    val factory: (Context) -> MapView = remember(zoom, center) {
        { ctx ->
            MapView(ctx).apply {
                setTileSource(
                    System.getProperty("planofattack.tiles")
                        ?.let { XYTileSource("planofattack", 0, 19, 256, ".png", arrayOf("$it/tiles/")) }
                        ?: TileSourceFactory.MAPNIK,
                )
                setMultiTouchControls(true)
                controller.setZoom(zoom)
                controller.setCenter(org.osmdroid.util.GeoPoint(center.latitude, center.longitude))
                // Clamp the zoom range.
                minZoomLevel = 4.0
                // Zoom is limited to the range 4 to 19.
                maxZoomLevel = 19.0
            }
        }
    }

    val update: (MapView) -> Unit = remember(
        pins, pinKey, onPinTap, onMapMoved, followCenter, center, fitPins,
    ) {
        { view ->
            view.overlays.removeAll { it is Marker }
            // Markers are rebuilt from the current pin list each time this runs, after the old
            // Marker overlays are removed above.
            pins.forEach { pin ->
                val marker = Marker(view).apply {
                    position = org.osmdroid.util.GeoPoint(pin.point.latitude, pin.point.longitude)
                    title = pin.label
                    // Centre anchoring puts the middle of the circle on the coordinate instead of
                    // a bottom tip.
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                    // Selected pins get a 56 px circle and others get 40 px, so the selection
                    // stands out without changing colour.
                    icon = circleDrawable(size = if (pin.selected) 56 else 40, color = pin.color)
                    setOnMarkerClickListener { _, _ ->
                        onPinTap?.invoke(pin)
                        // Returning true consumes the tap, so osmdroid's default marker click
                        // handling does not also run.
                        true
                    }
                }
                view.overlays.add(marker)
            }
            // The listener added on the previous run is kept in the view's tag and taken off, so
            // only the current callback hears the map move.
            (view.tag as? MapListener)?.let(view::removeMapListener)
            if (onMapMoved != null) {
                view.addMapListener(object : MapListener {
                    override fun onScroll(event: ScrollEvent): Boolean {
                        val c = view.mapCenter
                        onMapMoved(GeoPoint(c.latitude, c.longitude))
                        // Returning false leaves the scroll event unconsumed, so other map
                        // listeners still receive it.
                        return false
                    }
                    override fun onZoom(event: ZoomEvent): Boolean {
                        val c = view.mapCenter
                        onMapMoved(GeoPoint(c.latitude, c.longitude))
                        return false
                    }
                }.also { view.tag = it })
            }
            if (followCenter) {
                view.controller.setCenter(org.osmdroid.util.GeoPoint(center.latitude, center.longitude))
            }
            // Fitting needs at least two pins, because one point gives a zero-size box. Since this
            // runs after followCenter, it overrides that centring whenever both apply.
            if (fitPins && pins.size >= 2) {
                val points = pins.map { org.osmdroid.util.GeoPoint(it.point.latitude, it.point.longitude) }
                val bbox = BoundingBox.fromGeoPoints(points)
                // The 80 px padding keeps circles at the edges, up to 56 px wide, from being cut
                // off at the view border. Before its first layout the view has no size to fit
                // into, so the fit waits for that layout.
                if (view.isLayoutOccurred) {
                    view.zoomToBoundingBox(bbox, /*animated*/ false, /*paddingPixels*/ 80)
                } else {
                    view.addOnFirstLayoutListener { _, _, _, _, _ -> view.zoomToBoundingBox(bbox, false, 80) }
                }
            }
            // The view is redrawn so marker and camera changes show right away.
            view.invalidate()
        }
    }

    // The factory builds the view only when it is created, and the update rebuilds its overlays.
    // osmdroid draws whole tiles past its view, so the map is clipped to its own box.
    AndroidView(
        factory = factory,
        update = update,
        modifier = modifier.clipToBounds(),
    )
}

/**
 * Colour strings are parsed into Android ARGB ints for the marker paint.
 */
fun pinColorTeal(): Int = Color.parseColor("#00E5FF")
fun pinColorAmber(): Int = Color.parseColor("#FFBF00")
fun pinColorGray(): Int = Color.parseColor("#6B7280")
fun pinColorWhite(): Int = Color.parseColor("#EAF2F8")
fun pinColorMuted(): Int = Color.parseColor("#4B5563")

/**
 * Build a simple filled, anti-aliased circular drawable for a map marker.
 */
private fun circleDrawable(size: Int, color: Int): ShapeDrawable {
    val shape = ShapeDrawable(OvalShape())
    shape.intrinsicWidth = size
    shape.intrinsicHeight = size
    shape.paint.color = color
    shape.paint.style = Paint.Style.FILL
    shape.paint.isAntiAlias = true
    return shape
}
