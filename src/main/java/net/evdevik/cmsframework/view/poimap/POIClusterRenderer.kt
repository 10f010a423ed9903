/*
 * Draws the map markers for POIs grouped by the Google Maps clustering library. A single item gets
 * one of three pin bitmaps tinted by priority, and a group gets a circle showing its item count.
 * The pin bitmaps, the cluster bitmap, its canvas and both paints are built once in the
 * constructor and reused for every marker. The library calls shouldRenderAsCluster to choose
 * between the item and cluster callbacks. mapPriority picks the cluster colours and is the
 * fallback for items with priority -1.
 */
package net.evdevik.cmsframework.view.poimap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.getStyle
import net.evdevik.cmsframework.graphics.drawable.maskedBitmapWithDrawable
import net.evdevik.cmsframework.util.font.Font

import org.jetbrains.anko.dip

internal class POIClusterRenderer(context: Context, val mapPriority: Int, map: GoogleMap, clusterManager: ClusterManager<POICluster>)
    : DefaultClusterRenderer<POICluster>(context, map, clusterManager) {

    // 3 markers (for normal, medium and high priority)
    private val markerPriority0Bitmap: Bitmap = context.maskedBitmapWithDrawable(R.drawable.map_marker, context.getStyle().colorMarkerPriority0).bitmap
    private val markerPriority1Bitmap: Bitmap = context.maskedBitmapWithDrawable(R.drawable.map_marker, context.getStyle().colorMarkerPriority1).bitmap
    private val markerPriority2Bitmap: Bitmap = context.maskedBitmapWithDrawable(R.drawable.map_marker, context.getStyle().colorMarkerPriority2).bitmap

    // cluster markers (just a circle with elements number)
    private val clusterRectF: RectF = RectF(0f, 0f, context.dip(30).toFloat(), context.dip(30).toFloat())
    /**
     * Pixel size comes from the 30dp rect, so at density 2 this is 60x60. One shared bitmap is
     * redrawn for every cluster.
     */
    private val clusterBitmap: Bitmap = Bitmap.createBitmap(clusterRectF.right.toInt(), clusterRectF.bottom.toInt(), Bitmap.Config.ARGB_8888)
    private val clusterCanvas: Canvas = Canvas(clusterBitmap)
    private val clusterBackgroundPaint: Paint
    private val clusterTextPaint: Paint

    init {
        val style = context.getStyle()
        // mapPriority 0 to 2 uses the matching priority colour, and any other value, such as -1 or
        // 3, uses the cluster colour. Color.parseColor throws IllegalArgumentException if the
        // style string is not a parsable colour.
        val backgroundColor = when (mapPriority) {
            0 -> style.colorMarkerPriority0
            1 -> style.colorMarkerPriority1
            2 -> style.colorMarkerPriority2
            else -> style.colorMarkerCluster
        }
        clusterBackgroundPaint = Paint()
        clusterBackgroundPaint.color = Color.parseColor(backgroundColor)
        clusterBackgroundPaint.isAntiAlias = true


        clusterTextPaint = Paint()
        clusterTextPaint.typeface = style.fontOpenSans.typeface
        clusterTextPaint.textAlign = Paint.Align.CENTER
        clusterTextPaint.textSize = Font.BODY_SIZE
        val textColor = when (mapPriority) {
            0 -> style.colorMarkerPriority0Text
            1 -> style.colorMarkerPriority1Text
            2 -> style.colorMarkerPriority2Text
            else -> style.colorMarkerClusterText
        }
        clusterTextPaint.color = Color.parseColor(textColor)
        clusterTextPaint.isAntiAlias = true
        clusterTextPaint.isLinearText = true
    }

    override fun onBeforeClusterItemRendered(poiCluster: POICluster, markerOptions: MarkerOptions) {
        // A POI priority of -1 inherits the map's priority, so priority -1 on a map with priority
        // 2 gets the priority 2 pin.
        val priority = when (poiCluster.poi.priority) {
            -1 -> mapPriority // this poi priority is the same as map priority
            else -> poiCluster.poi.priority
        }

        // Any value other than 1 or 2, including 0 and out-of-range values, falls back to the
        // priority 0 pin.
        val markerBitmap = when (priority) {
            1 -> markerPriority1Bitmap
            2 -> markerPriority2Bitmap
            else -> markerPriority0Bitmap
        }
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
    }

    override fun shouldRenderAsCluster(cluster: Cluster<POICluster>): Boolean {
        // Two or more items are drawn as a counted circle, and a single item keeps its own pin.
        return cluster.size > 1
    }

    override fun onBeforeClusterRendered(cluster: Cluster<POICluster>, markerOptions: MarkerOptions) {
        // Each call paints the oval over the previous cluster's drawing before the new count is
        // written.
        clusterCanvas.drawOval(clusterRectF, clusterBackgroundPaint)
        // The baseline is the centre minus (descent + ascent) / 2, and ascent is negative. With
        // ascent -20 and descent 5, the baseline is centre + 7.5, which centres the digits
        // vertically.
        clusterCanvas.drawText(cluster.size.toString(), clusterRectF.right / 2, clusterRectF.bottom / 2 - (clusterTextPaint.descent() + clusterTextPaint.ascent()) / 2, clusterTextPaint)
        // Anchor (0.5, 0.5) centres the circle on the cluster position, while pins keep the
        // default bottom-centre anchor.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterBitmap)).anchor(0.5f, 0.5f)
    }
}
