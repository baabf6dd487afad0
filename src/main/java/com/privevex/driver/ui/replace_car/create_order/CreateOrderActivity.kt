/*
 * Runs a map screen for creating an order. It centres on the driver's position and looks up the
 * nearest point of interest for the pin. It polls the server for nearby drivers and shows them as
 * clickable markers, and it swaps the bottom fragment as the order moves forward. Bottom fragments
 * call the public on… methods, which set the start and end points, draw markers and start a
 * driving route search whose first path is drawn on the map. Shared fields link the steps:
 * startLatLng and endLatLng feed the route and the bounds, ignoreCameraMoves and
 * isChangeMapBySelectAddress hold back camera-driven work, and isResume gates driver polling.
 */
package com.privevex.driver.ui.replace_car.create_order

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.fragment.BaseFragment
import cn.kt.baselib.utils.autoDispose
import cn.kt.baselib.utils.callPhone
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.utils.hide
import cn.kt.baselib.utils.ioScheduler
import cn.map.amaplib.overlay.DrivingRouteOverlay
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.api.SoftViewSubscriber
import com.privevex.driver.application.MApplication
import com.privevex.driver.models.CallOrderBody
import com.privevex.driver.models.NearbyDriver
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.user.dialog.AuthSuccessDialog
import com.privevex.driver.util.ErrorReporter
import com.privevex.driver.util.PermissionUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import io.reactivex.Flowable
import io.reactivex.subscribers.DisposableSubscriber
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_create_order.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.support.v4.withArguments

/**
 * Registers itself with MApplication as a location listener in onCreate and unregisters in
 * onDestroy, so location fixes arrive through onLocationChanged.
 */
class CreateOrderActivity : BaseActivity(), AMapLocationListener {

    /**
     * Holds the route search in flight so a new search can dispose it first, which keeps an older
     * result from drawing over a newer route.
     */
    private var routeDisposable: DisposableSubscriber<DriveRouteResult>? = null
    /**
     * Set just before a programmatic camera move to a chosen start address; onCameraChange skips
     * while it is set, and onCameraChangeFinish clears it and skips that one lookup.
     */
    private var isChangeMapBySelectAddress = false
    /**
     * Holds the POI lookup in flight; getPoi disposes it before starting another, so only the
     * latest lookup's result is applied.
     */
    private var searchDis: DisposableSubscriber<PoiResult>? = null
    /**
     * The single movable pin; drawPin creates it once and afterwards only moves it.
     */
    private var pinMarker: Marker? = null
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    private var mDriverMarker: Marker? = null
    private var mPolyline: Polyline? = null

    private var driverLatLng: LatLng? = null

    private var startLatLng: LatLng? = null
    private var endLatLng: LatLng? = null
    private var startName: String? = null
    private var endName: String? = null

    private var depAdCode: String? = null
    private var drivingRouteOverlay: DrivingRouteOverlay? = null
    /**
     * Polls the nearby drivers; refreshLocation replaces it and onDestroy cancels it.
     */
    private var driversTimer: Timer? = null
    /**
     * Gates getNearbyDrivers, so timer ticks while the screen is paused send no request.
     */
    private var isResume = false
    /**
     * True once a fix with accuracy of 200 m or better has been applied; later fixes are ignored
     * until the my-location button or an empty cityCode clears it.
     */
    private var isLocation = false
    /**
     * When true, camera movement neither moves the pin nor triggers a POI lookup; it is set for a
     * nonzero type and after passenger confirmation.
     */
    private var ignoreCameraMoves = false

    private val defaultZoom = 17f

    private var selectCity = ""
    private var mLocCity = ""
    private var cityCode = ""

    /**
     * Receives each resolved address from getPoi; add and remove keep entries unique.
     */
    private val addressChangeListeners = ArrayList<OnAddressChangeListener>()

    /**
     * Filled in step with driversMarkers, and both are cleared together by clearDriverMarkers.
     */
    private val nearbyDrivers = ArrayList<NearbyDriver>()
    private val driversMarkers = ArrayList<Marker>()

    /**
     * Read from the intent extra "type", default 0; 0 starts the passenger-info flow, and any
     * other value sets ignoreCameraMoves at startup.
     */
    private val type by lazy { intent.getIntExtra("type", 0) }
    /**
     * Lazy, so mMapView.onCreate below runs before the map object is first read.
     */
    private val aMap by lazy { mMapView.map }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_order)

        statusBar().init()

        // MapView needs the activity's saved state forwarded before the map is used.
        mMapView.onCreate(savedInstanceState)
        tv_title.text = "选择目的地"

        tv_back.setOnClickListener {
            onBackPressed()
        }

        // Seeds city, city code and ad code from application-wide values, so the lookup and driver
        // polling can run before a fresh fix arrives.
        mLocCity = MApplication.city
        cityCode = MApplication.cityCode
        depAdCode = MApplication.adCode

        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.uiSettings.isRotateGesturesEnabled = false
        aMap.uiSettings.isTiltGesturesEnabled = false
        // Zooming around the screen centre keeps the centred pin on the same map point.
        aMap.uiSettings.setZoomInByScreenCenter(true)
        aMap.uiSettings.setGestureScaleByMapCenter(true)
        aMap.moveCamera(CameraUpdateFactory.zoomTo(defaultZoom))
        // Only driver markers are clickable (pin, start and end markers set isClickable false), so
        // the clicked marker's object is a NearbyDriver. Returning true consumes the click. A
        // driver in service (serviceState 1) only gets a toast; otherwise a confirmation dialog
        // dials the driver's phone when button 1 is chosen.
        aMap.setOnMarkerClickListener {
            val driver = it?.`object` as NearbyDriver

            if (driver.serviceState == 1) {
                Toast.makeText(this@CreateOrderActivity, "服务中", Toast.LENGTH_SHORT).show()
                return@setOnMarkerClickListener true
            }

            val dialog =
                AuthSuccessDialog().withArguments(Pair("msg", "代驾司机：${driver.driverName}\n确定呼叫？"))
            dialog.setCallback { which, _ ->
                if (which == 1) {
                    this@CreateOrderActivity.callPhone(driver.phone)
                }
            }
            dialog.show(supportFragmentManager, "call")

            return@setOnMarkerClickListener true
        }
        // onCameraChange moves the pin live during a drag, and onCameraChangeFinish runs one POI
        // lookup at the final target. Both act only when ignoreCameraMoves is false and type is nonzero.
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {
                if (ignoreCameraMoves) return
                if (isChangeMapBySelectAddress) return
                if (type != 0) {
                    cameraPosition?.target?.let {
                        drawPin(it)
                    }
                }
            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                if (ignoreCameraMoves) return
                if (isChangeMapBySelectAddress) {
                    isChangeMapBySelectAddress = false
                    return
                }
                if (type != 0) {
                    cameraPosition?.target?.let {
                        // Refreshes depAdCode first, because getPoi passes it to listeners with a
                        // non-null assertion.
                        depAdCode = MApplication.adCode
                        getPoi(it)
                    }
                }
            }
        })
        // Clears isLocation so the next location callback is applied again; that callback
        // dismisses the progress shown here.
        tv_my_location.setOnClickListener {
            showLoading("定位中...")
            isLocation = false
        }

        // Type 0 reports state "0" to the server and shows the passenger-info fragment.
        if (type == 0) {
            createOrderState("0")
            changeFragment(0)
        } else {
            ignoreCameraMoves = true
        }

        (application as? MApplication)?.addLocationListener(this)
        // Starts from the coordinates MApplication already holds, without waiting for a new fix.
        refreshLocation(LatLng(MApplication.latitude, MApplication.longitude))
    }

    /**
     * Posts the driverId stored in MMKV under "userId" with the given state: "0" on entering in
     * type 0 and "1" on back. The response body is ignored.
     */
    private fun createOrderState(state: String) {
        val params = HashMap<String, String?>()
        params["driverId"] = MMKV.defaultMMKV().decodeString("userId")
        params["state"] = state

        ApiEndpoints.getApiService().post(
            "od/driverOrder/createOrderTime", ErrorReporter.toJsonBody(params)
        )
            .applySchedulers()
            .subscribe(object : RespSubscriber<Any>(this) {
                override fun onSuccess(data: Any?, msg: String?) {
                }
            })
    }

    /**
     * Sends state "1" after the default back handling, then hides the soft keyboard using the
     * decor view's window token.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        createOrderState("1")

        // 隐藏软件盘
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            window.decorView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
        );
    }

    override fun onDestroy() {
        super.onDestroy()
        driversTimer?.cancel()

        (application as? MApplication)?.removeLocationListener(this)
    }

    /**
     * Requests fine location permission, checks it again with hasPermission before asking
     * MApplication to start locating, and shows a toast in either denial case. The subscription is
     * tied to this activity by autoDispose.
     */
    private fun requestLocation() {
        val disposable = RxPermissions(this).request("android.permission.ACCESS_FINE_LOCATION")
            .subscribe { allow ->
                if (allow) {
                    if (!PermissionUtils.isDenied(application, "android.permission.ACCESS_FINE_LOCATION")) {
                        (application as? MApplication)?.startLocation()
                    } else {
                        Toast.makeText(this, "请先开启定位权限", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this, "请先开启定位权限", Toast.LENGTH_SHORT).show()
                }
            }
        disposable.autoDispose(this)
    }

    /**
     * Dismisses progress for every callback that gets past the isLocation check, even one then
     * rejected. For example, a fix with accuracy 350 is dropped and the screen keeps waiting,
     * while one with accuracy 50 is applied. City and city code keep their old values when the fix
     * gives null.
     */
    override fun onLocationChanged(location: AMapLocation?) {

        if (isLocation) return
        hideLoading()

        if (location!!.accuracy > 200) {
            return
        }

        if (application is MApplication) {
            isLocation = true
            val latLng = LatLng(location.latitude, location.longitude)
            mLocCity = location.city ?: mLocCity
            cityCode = location.cityCode ?: cityCode
            refreshLocation(latLng)
            return
        }
    }

    /**
     * Centres the map, updates the title, moves the pin and looks up the POI there. It then
     * replaces the driver polling with one at 100 ms and every 10000 ms after that, with the
     * captured point and the cityCode field read at each tick.
     */
    private fun refreshLocation(latLng: LatLng) {

        with(aMap) {
            animateCamera(CameraUpdateFactory.changeLatLng(latLng))
        }

        // With no city code the driver query cannot run, so a later fix is allowed to supply one.
        if (cityCode.isEmpty()) isLocation = false

        tv_title.text = mLocCity
        drawPin(latLng)
        getPoi(latLng)

        driversTimer?.cancel()
        driversTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    getNearbyDrivers(latLng, cityCode)
                }
            }, 100, 10000)
        }
    }

    /**
     * Index 0 gives AddPassengerInfoFragment and any other value gives RCConfirmFragment.
     * commitAllowingStateLoss lets the replacement proceed even after the state has been saved.
     */
    private fun changeFragment(index: Int, bundle: Bundle? = null) {
        val fragment: BaseFragment =
            if (index == 0) AddPassengerInfoFragment() else RCConfirmFragment()

        if (bundle != null) fragment.arguments = bundle
        fragment.userVisibleHint = true
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_bottom, fragment, "bottom")
            .commitAllowingStateLoss()
    }

    /**
     * Runs a POI search with an empty keyword, the listed category codes and the current city. It
     * is limited to 10 results within a 1000 m radius of the point. searchPOI blocks, so it runs
     * on the io scheduler and the result comes back through applySchedulers.
     */
    private fun getPoi(latLng: LatLng) {

        if (searchDis != null && !searchDis!!.isDisposed) {
            searchDis!!.dispose()
        }
        val query = PoiSearch.Query("", "150000|120000|100000|070000|060000|050000|010000", mLocCity)
        query.pageSize = 10

        val poiSearch = PoiSearch(this, query)
        poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(latLng.latitude, latLng.longitude), 1000)

        searchDis = object : DisposableSubscriber<PoiResult>() {
            override fun onNext(t: PoiResult?) {
                val address: String

                // With no POIs the placeholder label is used and mLocCity is unchanged.
                if (t?.pois.isNullOrEmpty()) {
                    address = "未知位置"
                } else {
                    val pois = t!!.pois
                    // Sorting nearest first means, for example, that POIs at 320 m and 40 m yield
                    // the 40 m title.
                    pois.sortBy { it.distance }
                    address = t.pois[0].title
                    mLocCity = t.pois[0].cityName
                }

                if (mLocCity.isNotEmpty())
                    tv_title.text = mLocCity

                // The start becomes the looked-up point itself, not the POI's coordinates.
                startName = address
                startLatLng = latLng

                getNearbyDrivers(latLng, cityCode)

                for (l in addressChangeListeners) {
                    l.onAddressChange(address, latLng, mLocCity, cityCode, depAdCode!!)
                }

            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable?) {
                e?.printStackTrace()
            }
        }

        Flowable.just(query)
            .ioScheduler()
            .flatMap {
                Flowable.just(poiSearch.searchPOI())
            }
            .applySchedulers()
            .subscribe(this.searchDis!!)
        this.searchDis?.autoDispose(this)
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    override fun onResume() {
        super.onResume()
        isResume = true
    }

    /**
     * Does nothing for an empty city id. The 4 km search radius is sent as a string, and the
     * request runs only while the screen is resumed.
     */
    private fun getNearbyDrivers(latLng: LatLng, cityId: String) {
        if (cityId.isNullOrEmpty()) return
        val params = HashMap<String, String>()
        params["cityId"] = cityId
        params["lat"] = latLng.latitude.toString()
        params["lon"] = latLng.longitude.toString()
        params["searchKm"] = "4"
        if (isResume)
            ApiEndpoints.getApiService().get("od/driverOrder/nearDrivers", params)
                .applySchedulers()
                .subscribe(object : RespSubscriber<ArrayList<NearbyDriver>>(this) {
                    override fun onSuccess(data: ArrayList<NearbyDriver>?, msg: String?) {
                        data?.let { drawNearbyDrivers(it) }
                    }
                })
    }

    /**
     * Replaces the previous driver markers on each call. The name colour marks serviceState 0
     * apart from other states, and a missing coordinate defaults to 0.0.
     */
    private fun drawNearbyDrivers(drivers: ArrayList<NearbyDriver>) {
        clearDriverMarkers()
        for (d in drivers) {
            val driverMark = MarkerOptions()

            val markerView =
                layoutInflater.inflate(R.layout.view_map_near_driver, null)!!
            markerView.findViewById<TextView>(R.id.tv_driver_name).text = d.driverName

            markerView.findViewById<TextView>(R.id.tv_driver_name).setTextColor(
                Color.parseColor(
                    if (d.serviceState == 0) "#FF4F73E2"
                    else "#FFF05C10"
                )
            )
            markerView.setBackgroundResource(R.mipmap.icon_driver_free)
            driverMark.icon(BitmapDescriptorFactory.fromView(markerView))
            driverMark.position(LatLng(d.lat ?: 0.0, d.lon ?: 0.0))

            val marker = aMap.addMarker(driverMark).apply {
                isClickable = true
                // The driver stored here is what the marker click handler casts back.
                `object` = d
            }

            driversMarkers.add(marker)
        }

        nearbyDrivers.addAll(drivers)
        // Keeps the pin drawn above the freshly added driver markers.
        pinMarker?.setToTop()
    }

    private fun clearDriverMarkers() {
        nearbyDrivers.clear()
        driversMarkers.forEach {
            it.destroy()
        }
        driversMarkers.clear()
    }

    /**
     * The first call builds the pin, labelled by type; later calls only move it. It is
     * non-clickable, so the driver click handler never receives it.
     */
    private fun drawPin(latLng: LatLng) {
        if (pinMarker == null) {
            val pin = MarkerOptions()

            // pin
            val view =
                layoutInflater.inflate(R.layout.view_map_here_pin, null)!!
            val tv_content = view.findViewById<TextView>(R.id.tv_content)
            if (type == 0) {
                tv_content.text = "从这里出发"
            } else {
                tv_content.text = "我的位置"
            }
            pin.icon(BitmapDescriptorFactory.fromView(view))
            pin.position(latLng)
            pinMarker = aMap.addMarker(pin)
        } else {
            pinMarker!!.position = latLng
        }
        pinMarker?.isClickable = false
    }

    /**
     * Replaces any earlier start marker. The 0.9 vertical anchor puts the icon's lower tip on the
     * coordinate, and zIndex 7 keeps it under the end marker's 8.
     */
    private fun drawStartMarker() {
        startMarker?.remove()

        val pin = MarkerOptions()
        // pin
        val view = layoutInflater.inflate(R.layout.view_map_pin2, null)!!
        view.findViewById<TextView>(R.id.tv_content).text = startName
        pin.icon(BitmapDescriptorFactory.fromView(view))
        pin.position(startLatLng)
        pin.anchor(.5f, .9f)

        startMarker = aMap.addMarker(pin)?.apply {
            zIndex = 7f
            isClickable = false
        }
    }

    private fun drawEndMarker() {
        endMarker?.remove()

        val pin = MarkerOptions()
        // pin
        val view = layoutInflater.inflate(R.layout.view_map_pin2, null)!!
        view.findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.replace_end)
        view.findViewById<TextView>(R.id.tv_content).text = endName
        view.findViewById<TextView>(R.id.tv_content).setTextColor(
            ContextCompat.getColor(this, R.color.color_f76)
        )
        pin.icon(BitmapDescriptorFactory.fromView(view))
        pin.position(endLatLng)
        pin.anchor(.5f, .9f)

        endMarker = aMap.addMarker(pin)?.apply {
            zIndex = 8f
            isClickable = false
        }
    }

    /**
     * A missing start or end coordinate becomes 0.0. Any search still running is disposed, and
     * only the first returned path is drawn.
     */
    private fun routeSearch() {
        val startPoint = LatLonPoint(
            startLatLng?.latitude ?: 0.0,
            startLatLng?.longitude ?: 0.0
        )
        val endPoint = LatLonPoint(endLatLng?.latitude ?: 0.0, endLatLng?.longitude ?: 0.0)

        if (routeDisposable != null && !routeDisposable!!.isDisposed) {
            routeDisposable!!.dispose()
        }

        routeDisposable = object : SoftViewSubscriber<DriveRouteResult>(this) {
            override fun onNext(t: DriveRouteResult?) {
                super.onNext(t)
                t?.let {
                    if (!it.paths.isNullOrEmpty()) {
                        val drivePath = it.paths[0]
                        drawDriveOverlay(
                            drivePath,
                            startPoint,
                            endPoint
                        )
                    }
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
            }
        }

        ApiEndpoints.routeSearch(this, startPoint, endPoint)
            .subscribe(this.routeDisposable!!)
        this.routeDisposable?.autoDispose(this)
    }

    fun drawDriveOverlay(
        path: DrivePath,
        startPoint: LatLonPoint,
        endPoint: LatLonPoint
    ) {
        // The new overlay is added before the old one is removed, then the camera fits the route
        // with 140 dp padding.
        val drivingRouteOverlay = DrivingRouteOverlay(
            this, aMap,
            path,
            startPoint,
            endPoint
        )
        drivingRouteOverlay.setNodeIconVisibility(false)
        drivingRouteOverlay.setThroughPointIconVisibility(false)
        drivingRouteOverlay.addToMap()
        this.drivingRouteOverlay?.removeFromMap()
        this.drivingRouteOverlay = drivingRouteOverlay
        this.drivingRouteOverlay?.zoomToSpan(dip(140))

    }

    /**
     * Shows the confirm fragment with the order body under "data", and looks up the POI at the
     * application's current position again.
     */
    fun onConfirmCall(callOrderBody: CallOrderBody) {
        val bundle = Bundle()
        bundle.putSerializable("data", callOrderBody)
        changeFragment(1, bundle)
        getPoi(LatLng(MApplication.latitude, MApplication.longitude))
    }

    /**
     * The flag is set before moveCamera so the resulting camera callbacks skip their work.
     * depAdCode is taken from the order before getPoi, because listeners receive it. A route is
     * searched unless the end latitude truncates to 0.
     */
    fun onStartAddressChange(city: String, cityId: String, callOrderBody: CallOrderBody) {
        isChangeMapBySelectAddress = true
        mLocCity = city
        tv_title.text = mLocCity
        startLatLng = LatLng(callOrderBody.depLat, callOrderBody.depLon)
        startName = callOrderBody.depAddress
        aMap.moveCamera(CameraUpdateFactory.newLatLng(startLatLng))

        depAdCode = callOrderBody.depAdCode
        getPoi(startLatLng!!)

        drawPin(startLatLng!!)

        if ((endLatLng?.latitude?.toInt() ?: 0) != 0)
            routeSearch()
    }

    /**
     * Removes the pin before routing, since the start and end markers take its place.
     */
    fun onEndAddressSelected(callOrderBody: CallOrderBody) {

        endLatLng = LatLng(callOrderBody.destLat, callOrderBody.destLon)
        endName = callOrderBody.destAddress

        pinMarker?.destroy()
        pinMarker = null

        routeSearch()
    }

    /**
     * Same as onEndAddressSelected but leaves the pin in place.
     */
    fun onEndAddressSelectedAndReRoute(callOrderBody: CallOrderBody) {
        endLatLng = LatLng(callOrderBody.destLat, callOrderBody.destLon)
        endName = callOrderBody.destAddress

        routeSearch()
    }

    /**
     * Sets ignoreCameraMoves so camera movement no longer moves the pin or looks up addresses while the route
     * view is shown. Index 2 shows RCConfirmFragment. Driver markers are cleared, and the camera
     * fits both endpoints.
     */
    fun onPassengerConfirm(callOrderBody: CallOrderBody) {
        ignoreCameraMoves = true
        tv_title.text = "预估价"
        tv_my_location.hide()
        val bundle = Bundle()
        bundle.putSerializable("data", callOrderBody)
        changeFragment(2, bundle)

        drawStartMarker()
        clearDriverMarkers()
        drawEndMarker()

        changeMapBounds(startLatLng, endLatLng)
        pinMarker?.remove()
    }

    /**
     * Fits the start and end points with 100 dp padding.
     */
    private fun changeMapBounds(start: LatLng?, end: LatLng?) {
        val bounds = LatLngBounds.Builder().apply {
            include(start)
            include(end)
        }.build()
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, dip(100)))
    }

    /**
     * 添加距离地址改变回调
     */
    fun addOnAddressChangeListener(l: OnAddressChangeListener) {
        // The contains check stops the same listener being notified twice per lookup.
        if (!addressChangeListeners.contains(l))
            addressChangeListeners.add(l)
    }

    fun removeOnAddressChangeListener(l: OnAddressChangeListener) {
        if (addressChangeListeners.contains(l))
            addressChangeListeners.remove(l)
    }

    /**
     * Receives each looked-up address with its point, city name, city code and ad code.
     */
    interface OnAddressChangeListener {
        fun onAddressChange(
            address: String,
            latLng: LatLng,
            cityName: String,
            cityId: String,
            adCode: String
        )
    }
}
