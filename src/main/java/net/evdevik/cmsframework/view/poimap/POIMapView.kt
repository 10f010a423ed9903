/*
 * Shows points of interest on a Google map held in a SupportMapFragment, which takes the place of
 * a placeholder frame. There are two entry points. The list mode groups items with a
 * ClusterManager and a custom renderer. The single mode centres the camera on one POI and drops
 * one tinted marker. Both modes store mapPriority first and then set the map up only once
 * getMapAsync delivers it. Clicks on clustered markers and their info windows go to the delegate,
 * and clicks on a cluster zoom in on it.
 */
package net.evdevik.cmsframework.view.poimap

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import net.evdevik.cmsframework.R
import net.evdevik.cmsframework.api.poi.POIListResponseBean
import net.evdevik.cmsframework.api.poi.POIResponseBean
import net.evdevik.cmsframework.getStyle
import net.evdevik.cmsframework.getUiController
import net.evdevik.cmsframework.graphics.drawable.maskedBitmapWithDrawable
import net.evdevik.cmsframework.screen.makeNewViewId
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.lparams
import org.jetbrains.anko.matchParent

class POIMapView(context: Context): _FrameLayout(context),
                                    GoogleMap.InfoWindowAdapter,
                                    ClusterManager.OnClusterClickListener<POICluster>,
                                    ClusterManager.OnClusterInfoWindowClickListener<POICluster>,
                                    ClusterManager.OnClusterItemClickListener<POICluster>,
                                    ClusterManager.OnClusterItemInfoWindowClickListener<POICluster> {

    var delegate: Delegate? = null

    /**
     * One view is reused for every info window, and fill overwrites its contents on each request.
     */
    private val infoWindowView = InfoWindowView(context)

    /**
     * Assigned in commonInit, inside the map callback, so it must not be read before that callback
     * has run.
     */
    private lateinit var map: GoogleMap
    /**
     * This and clusterManager are set only in doFillWithPOIList, so single-POI mode never
     * initializes them.
     */
    private lateinit var clusterRenderer: POIClusterRenderer
    private lateinit var clusterManager: ClusterManager<POICluster>

    /**
     * Gets a freshly generated id and is later swapped for the map fragment by
     * replaceViewWithFragment.
     */
    private val mapPlaceholderView = frameLayout { id = makeNewViewId() }

    /**
     * Chooses the marker colour in single mode and is handed to the renderer in list mode.
     */
    private var mapPriority: Int = 0

    companion object {
        /**
         * Lazily built once and shared by every instance, so each list map starts from the same
         * camera at zoom 4.3 with rotate gestures on.
         */
        private val mapOptions by lazy {
            GoogleMapOptions()
                    .rotateGesturesEnabled(true)
                    .camera(CameraPosition.fromLatLngZoom(LatLng(35.879716, -6.181084), 4.3f))
        }
    }

    init {
        mapPlaceholderView.lparams {
            width = matchParent
            height = matchParent
        }
    }

    private fun commonInit(gmap: GoogleMap) {
        map = gmap

        // The my-location layer is only turned on when coarse location permission is already
        // granted; the Maps API rejects it without a location permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.isMyLocationEnabled = true
        }
    }

    fun fillWithPOIList(data: List<POIListResponseBean.Item>, mapPriority: Int) {
        this.mapPriority = mapPriority

        val mapFragment = SupportMapFragment.newInstance(mapOptions)
        // The callback runs later on the ready map, using the data captured here.
        mapFragment.getMapAsync {
            commonInit(it)
            doFillWithPOIList(data)
        }

        val uiController = context.getUiController()
        uiController.replaceViewWithFragment(mapPlaceholderView, mapFragment)
    }

    fun fillWithSinglePOI(poi: POIResponseBean, mapPriority: Int) {
        this.mapPriority = mapPriority

        // The cast fails if loc is null or of another type.
        val loc = poi.loc as POIListResponseBean.Loc
        val latLng = LatLng(loc.lat, loc.lng)
        // The camera is centred on the POI at zoom 14 with fresh options, unlike the shared list
        // options.
        val mapFragment = SupportMapFragment.newInstance(GoogleMapOptions().camera(CameraPosition.fromLatLngZoom(latLng, 14f)))
        mapFragment.getMapAsync {
            commonInit(it)
            doFillWithSinglePOI(latLng)
        }

        val uiController = context.getUiController()
        uiController.replaceViewWithFragment(mapPlaceholderView, mapFragment)
    }

    private fun doFillWithPOIList(pois: List<POIListResponseBean.Item>) {
        // The custom info contents apply only in list mode; single mode keeps the map's default
        // window.
        map.setInfoWindowAdapter(this)

        clusterManager = ClusterManager<POICluster>(context, map)
        clusterRenderer = POIClusterRenderer(context, mapPriority, map, clusterManager)
        clusterManager.renderer = clusterRenderer

        // route map camera, info window and marker events through the cluster manager
        map.setOnCameraChangeListener(clusterManager)
        map.setOnInfoWindowClickListener(clusterManager)
        map.setOnMarkerClickListener(clusterManager)

        clusterManager.setOnClusterClickListener(this)
        // The algorithm is replaced before any item is added, so every item goes into it.
        clusterManager.algorithm = NonHierarchicalDistanceBasedAlgorithm()
        clusterManager.setOnClusterInfoWindowClickListener(this)
        clusterManager.setOnClusterItemClickListener(this)
        clusterManager.setOnClusterItemInfoWindowClickListener(this)

        for (poi in pois) {
            // Items without a location are skipped, and an empty list yields no markers.
            if (poi.loc != null) clusterManager.addItem(POICluster(poi))
        }
        // Grouping and rendering run once, after all items are added.
        clusterManager.cluster()
    }

    private fun doFillWithSinglePOI(latLng: LatLng) {
        // For example, priority 1 gives colorMarkerPriority1, while 3 or -1 falls back to the
        // cluster colour.
        val colorMarker = when (mapPriority) {
            0 -> context.getStyle().colorMarkerPriority0
            1 -> context.getStyle().colorMarkerPriority1
            2 -> context.getStyle().colorMarkerPriority2
            else -> context.getStyle().colorMarkerCluster
        }

        val icon = context.maskedBitmapWithDrawable(R.drawable.map_marker, colorMarker).bitmap

        // The info window opens at once, without waiting for a tap.
        map.addMarker(MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(icon)).position(latLng)).showInfoWindow()
    }

    // region ClusterManager.* delegate

    override fun onClusterClick(cluster: Cluster<POICluster>): Boolean {
        val position = cluster.position
        // The zoom steps up by 1.5, e.g. from 4.3 to 5.8. Returning true consumes the click, so no
        // default centring or info window follows.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, map.cameraPosition.zoom + 1.5f))
        return true
    }

    override fun onClusterInfoWindowClick(cluster: Cluster<POICluster>?) { }

    override fun onClusterItemClick(poiCluster: POICluster): Boolean {
        delegate?.didClickPOIMarker(poiCluster.poi)
        // Returning false lets the map's default run, which centres on the marker and opens its
        // info window.
        return false
    }

    override fun onClusterItemInfoWindowClick(poiCluster: POICluster) {
        delegate?.didClickPOIInfoWindow(poiCluster.poi)
    }

    // endregion

    // region GoogleMap.InfoWindowAdapter delegate

    override fun getInfoWindow(marker: Marker): View? = null

    override fun getInfoContents(marker: Marker): View? {
        // The renderer maps the marker back to its cluster item to find the POI to show.
        val poi = clusterRenderer.getClusterItem(marker).poi
        infoWindowView.fill(poi.title, poi.icon, marker)
        return infoWindowView
    }

    // endregion

    interface Delegate {
        fun didClickPOIMarker(poi: POIListResponseBean.Item)
        fun didClickPOIInfoWindow(poi: POIListResponseBean.Item)
    }

}
