/*
 * The one entry to the server. Its addresses come from the setting DebugSettingActivity writes
 * (MMKV "config", a Config as JSON), else from Config's defaults: the API base URL, the push
 * socket's host and port, and the pages under the base URL. Also the Retrofit service (rebuilt
 * when the base URL changes), file upload and driving route search.
 */
package com.privevex.driver.api

import android.content.Context
import cn.kt.baselib.utils.applySchedulers
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RouteSearch
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.privevex.driver.application.ConfigTypeToken
import com.privevex.driver.models.Config
import com.privevex.driver.models.Resp
import com.tencent.mmkv.MMKV
import io.reactivex.Flowable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File

object ApiEndpoints {
    private val config: Config
        get() = Gson().fromJson<Config>(MMKV.defaultMMKV().decodeString("config"), ConfigTypeToken().type) ?: Config()

    val baseUrl: String get() = config.baseUrl
    val socketServer: String get() = config.socketHost
    val socketPort: Int get() = config.port

    // Pages, each followed by an id: the driver's QR code, the invite page, a notice
    val shareQrUrl: String get() = baseUrl + "h5/share/qr/"
    val shareUserUrl: String get() = baseUrl + "h5/share/invite/"
    fun getNoticeUrl(): String = baseUrl + "h5/notice/"

    private var service: ApiService? = null
    private var serviceUrl = ""

    fun getApiService(): ApiService {
        val url = baseUrl
        if (service == null || url != serviceUrl) {
            service = Retrofit.Builder().baseUrl(url)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(ApiService::class.java)
            serviceUrl = url
        }
        return service!!
    }

    /** Uploads [file] (type 1: a trip recording, else a photo); answers its URL. */
    fun uploadFile(context: Context, file: File, type: Int = 0): Flowable<String> =
            getApiService().upload("uploadFile",
                    MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file)),
                    RequestBody.create(MediaType.parse("text/plain"), type.toString()))
                    .map { body ->
                        val resp = Gson().fromJson<Resp<String>>(body.charStream(), object : TypeToken<Resp<String>>() {}.type)
                        if (resp.code != 0) throw ApiException(resp.code, resp.msg)
                        resp.data
                    }

    /** Plans a driving route from [start] to [end], off the main thread; answered on it. */
    fun routeSearch(context: Context, start: LatLonPoint, end: LatLonPoint): Flowable<DriveRouteResult> =
            Flowable.fromCallable {
                RouteSearch(context).calculateDriveRoute(RouteSearch.DriveRouteQuery(RouteSearch.FromAndTo(start, end), 0, null, null, ""))
            }.applySchedulers()
}
