/*
 * Shows an order's recorded trip on an AMap map. onCreate sets up the map and calls getData, which
 * fetches the track and puts start and end markers on the map. If the track has path points,
 * getData draws them as a polyline. If it has none, routeSearch plans a driving route between the
 * endpoints in trackInfo, and drawDriveOverlay draws the first path found. mDisposable holds the
 * current route-search subscriber, which is disposed before each new search and in onDestroy.
 */
package com.privevex.driver.ui.replace_car

import android.graphics.Color
import android.os.Bundle
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.RxUtils
import cn.map.amaplib.overlay.DrivingRouteOverlay
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RouteSearch
import com.privevex.driver.models.Order
import com.privevex.driver.models.TrackInfo
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.api.ApiException
import com.privevex.driver.net.RespSubscriber
import com.yqtravel.driver.R
import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.reactivex.subscribers.DisposableSubscriber
import kotlinx.android.synthetic.main.activity_track.*
import okhttp3.ResponseBody
import org.jetbrains.anko.dip

class TrackActivity : TitleActivity() {

    private val aMap by lazy {
        mapView.map
    }

    private val order by lazy {
        // The order must arrive as a serializable Order under the "data" extra; if it is missing
        // or of another type, the cast throws on first access.
        intent.getSerializableExtra("data") as Order
    }

    /**
     * Set in onSuccess before routeSearch runs, because routeSearch reads its start and end
     * coordinates from here.
     */
    private var trackInfo: TrackInfo? = null

    /**
     * Kept so that a later route result can take this overlay off the map.
     */
    private var drivingRouteOverlay: DrivingRouteOverlay? = null

    var mDisposable: DisposableSubscriber<DriveRouteResult>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_track)
        setTitle("行程轨迹")
        // The MapView needs the activity's lifecycle calls; this one is paired with
        // mapView.onDestroy in onDestroy.
        mapView.onCreate(savedInstanceState)


        aMap.uiSettings.setZoomControlsEnabled(false) //设置地图是否可以显示缩放按钮
        aMap.uiSettings.setRotateGesturesEnabled(false) // 设置地图是否可以旋转。
        aMap.uiSettings.setTiltGesturesEnabled(false) // 设置地图是否可以倾斜。
        aMap.uiSettings.setZoomInByScreenCenter(true) // 设置是否开启由屏幕中心放大地图的模式。需要注意的是该方法不会改变缩放按钮的放大模式
        aMap.uiSettings.setGestureScaleByMapCenter(true) // 设置地图缩放手势的基准是否 为地图中心点。
        getData()
    }

    override fun onDestroy() {
        // Disposing stops a route search still in flight from drawing on the map after the
        // activity is gone.
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable?.dispose()
        }
        mapView.onDestroy()
        super.onDestroy()
    }

    fun getData() {
        // Requests the track for this order's id with type "1"; RespSubscriber turns the response
        // body into a TrackInfo.
        var trackRequest: Flowable<ResponseBody> = ApiEndpoints.getApiService().get("od/driverOrder/orderTrack/v2/" + order.id, (mapOf("type" to "1")))
        trackRequest = RxUtils.applySchedulers(trackRequest)
        trackRequest.subscribe(object : RespSubscriber<TrackInfo>(this) {

            override fun showToast(): Boolean {
                return true
            }

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
            }

            override fun onSuccess(resp: TrackInfo?, msg: String?) {
                if (resp != null) {
                    // Markers come first because drawMarker clears the map, which would otherwise
                    // wipe a polyline drawn before it.
                    drawMarker(LatLng(resp.depLat, resp.depLon), LatLng(resp.destLat, resp.destLon))
                    trackInfo = resp
                }

                // order paths are [lon, lat] pairs
                var latlngs = resp?.orderPaths?.map {
                    // For example, the pair [116.4, 39.9] becomes LatLng(39.9, 116.4).
                    LatLng(it[1], it[0])
                }

                if (latlngs != null && latlngs.isNotEmpty()) {
                    val polylineOptions = PolylineOptions().addAll(latlngs)
                    polylineOptions.color(Color.parseColor("#0177FE"))
                    polylineOptions.width(15f)
                    aMap.addPolyline(polylineOptions)
                } else {
                    // This branch is reached only when orderPaths is null or empty, so latlongs
                    // always ends up as an empty list. If resp was null, trackInfo keeps its
                    // previous value, or null, whose endpoints default to 0.0.
                    var latlongs = resp?.orderPaths?.map {
                        LatLonPoint(it[1], it[0])
                    }
                    if (latlongs == null) {
                        latlongs = ArrayList()
                    }

                    routeSearch(latlongs)
                }
            }
        })
    }

    private fun drawDriveOverlay(
        path: DrivePath, startPoint: LatLonPoint, endPoint: LatLonPoint,
        passbyPionts: List<LatLonPoint>
    ) {
        // The new overlay is added before the old one is removed, then stored and zoomed to fit
        // with 30dp padding.
        val newOverlay = DrivingRouteOverlay(
            this, aMap, path, startPoint,
            endPoint, passbyPionts
        )

        newOverlay.setNodeIconVisibility(false)
        newOverlay.setThroughPointIconVisibility(false)
        newOverlay.addToMap()

        drivingRouteOverlay?.removeFromMap()

        drivingRouteOverlay = newOverlay
        drivingRouteOverlay?.zoomToSpan(dip(30))
    }


    private fun routeSearch(latlongs: List<LatLonPoint>) {
        val mStartPoint = LatLonPoint(trackInfo?.depLat ?: 0.0, trackInfo?.depLon ?: 0.0)
        val mEndPoint = LatLonPoint(trackInfo?.destLat ?: 0.0, trackInfo?.destLon ?: 0.0)
        val routeSearch = RouteSearch(this)
        val fromAndTo = RouteSearch.FromAndTo(
            mStartPoint,
            mEndPoint
        )
        // The query uses mode 0, with no passby points, no avoid areas and an empty avoided road.
        val query = RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "")

        // Cancels an earlier search so that its late result cannot replace this one.
        if (this.mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable?.dispose()
        }

        val disposable = object : DisposableSubscriber<DriveRouteResult>() {
            override fun onNext(driveRouteResult: DriveRouteResult?) {
                // Only the first returned path is drawn; a null or empty result leaves the map
                // with just the markers.
                if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                    if (driveRouteResult.getPaths().size > 0) {
                        val drivePath = driveRouteResult.getPaths()[0]
                        drawDriveOverlay(drivePath, mStartPoint, mEndPoint, latlongs)
                    }
                }
            }

            override fun onError(t: Throwable?) {
                // Errors are only printed, so a failed search leaves the markers without a route.
                t?.printStackTrace()
            }

            override fun onComplete() {
            }
        }
        this.mDisposable = disposable
        // The query is wrapped in a one-item Flowable so that the blocking calculateDriveRoute
        // call runs inside the stream through flatMap.
        val queryFlowable = Flowable.just(query)
        var routeRequest = RxUtils.ioScheduler(queryFlowable)
                .flatMap(RouteQueryFunction(routeSearch, query))
        routeRequest = RxUtils.applySchedulers(routeRequest)


        routeRequest.subscribe(disposable)
        this.mDisposable?.let { RxUtils.autoDispose(it, this) }

    }

    /**
     * Turns a drive query into a Flowable with one result. A null result becomes ApiException(-1,
     * …), and any thrown exception becomes an error signal, so neither escapes the stream as a
     * throw.
     */
    class RouteQueryFunction(private val search: RouteSearch, private val query: RouteSearch.DriveRouteQuery) : Function<RouteSearch.DriveRouteQuery, Flowable<DriveRouteResult>> {

        @Throws(Exception::class)
        override fun apply(t: RouteSearch.DriveRouteQuery): Flowable<DriveRouteResult> {

            return calculateRoute(t)
        }

        private fun calculateRoute(it: RouteSearch.DriveRouteQuery): Flowable<DriveRouteResult> {
            try {
                // Uses the constructor's query rather than the argument; in routeSearch both are
                // the same object.
                val result = search.calculateDriveRoute(query)

                return if (result == null) {
                    Flowable.error(ApiException(-1, "路径规划出错"))
                } else {
                    Flowable.just(result)
                }
            } catch (e: Exception) {

                return Flowable.error(e)
            }

        }
    }


    private fun drawMarker(startLatLng: LatLng, endLatLng: LatLng) {

        // clear removes every marker, polyline and overlay already on the map, not just earlier
        // markers.
        aMap.clear()

        val options = MarkerOptions()
        options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_start))
        options.position(startLatLng)
        aMap.addMarker(options)

        val options1 = MarkerOptions()
        options1.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_end_pin))
        options1.position(endLatLng)
        aMap.addMarker(options1)

        changeMapBounds(startLatLng, endLatLng)
    }

    private fun changeMapBounds(startLatLng: LatLng, endLatLng: LatLng) {
        val builder = LatLngBounds.Builder()
        builder.include(startLatLng)
        builder.include(endLatLng)
        // Frames both points with 30dp padding.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), dip(30)))
    }
}
