/*
 * Holds the request paths for the driver and order API and uploads a trip recording for an order.
 * The upload sends the file first, then posts the returned URL together with the order id to the
 * tape path. A pending recording is stored under the MMKV key "recent_record_file". That key is
 * cleared only after the post succeeds or when the stored record can't be handled, so
 * retryUploadRecord can resend a recording that has not gone through yet.
 */
package com.privevex.driver.ui.replace_car.net

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.utils.ioScheduler
import com.privevex.driver.api.ApiEndpoints
import com.tencent.mmkv.MMKV
import io.reactivex.Flowable
import java.io.File

        object RCApi {
            const val POST_DRIVER_DANGER = "od/driver/danger"
            const val DRIVER_DANGER_SPEED = "od/driver/danger/speed"
            const val DRIVER_EXAM = "driverExam/getExamList"
            const val DRIVER_EXAM_CHECK = "driverExam/check"
            const val CHANGE_TOKEN = "driver/changeToken"
            const val CHECK_COUPON_CODE = "common/coupon/code/{code}"
            const val PAY_ORDER_COUPON = "od/driverOrder/overByCode"
            const val LOCAL_LAST = "od/driverOrder/track/last"
            const val LOCAL_FIRST = "od/driverOrder/track/first"
            const val HOME = "od/driver/index"
            const val DRIVER_OVERVIEW = "od/driver/overview"
            const val RESPONSE_ORDER = "od/driverOrder/responseOrder"
            const val GET_SERVICE_ORDER_INFO = "od/driver/getServiceOrderList"
            const val GET_ORDER_INFO = "od/driver/getOrderInfo"
            const val GET_ORDER_LIST = "od/driver/getOrderList"
            const val GET_ORDER_LIST_BY_TYPE = "od/driver/getOrderListByType"
            const val SET_PAY_TYPE = "od/driverOrder/payType"
            const val TO_DEP_ADDRESS = "od/driverOrder/toDepAddress"
            const val ARRIVE_DEP_ADDRESS = "od/driverOrder/arriveDepAddress"
            const val CONFIRM_ON_CAR = "od/driverOrder/confirmOnCar"
            const val BEGAN_TO_TRAVEL = "od/driverOrder/beganToTravel"
            const val COMPLETE_THE_TRAVEL = "od/driverOrder/completeTheTravel/v2"
            const val SAVE_CAR_INFO = "od/driverOrder/saveOrderInfo"
            const val CANCEL_ORDER = "od/userOrder/cancelOrder"
            const val IMPUTED_CANCEL_MONEY = "od/userOrder/imputedCancelMoney"
            const val BIND_AMAP_TRACK = "od/driverOrder/bindAmapTrack"
            const val ORDER_TRACK = "od/driverOrder/orderTrack/v2"
            const val NEAR_DRIVERS = "od/driverOrder/nearDrivers"
            const val CALL_COST_LIST = "od/driverOrder/callCostList"
            const val CONFIRM_CALL = "od/driverOrder/comfirmCall"
            const val CHANGE_ORDER = "od/driverOrder/changeOrder"
            const val CHECK_GROOMING = "od/driver/checkGrooming"
            const val TRIP_TAPE = "od/driverOrder/tape"
            const val STATISTICS = "od/driver/statistics"
            const val DRIVER_LEVEL = "rank/driver/info"
            /**
             * The subscription returned by subscribe is dropped, so lint's check on unused results
             * is suppressed; the upload can't be cancelled from here.
             */
            @SuppressLint("CheckResult")
            fun uploadRecord(context: Context, orderId: String, file: File) {
                // The single item only starts the chain, so the file upload runs inside flatMap
                // once the chain is subscribed; its value is never read.
                Flowable.just("")
                    .flatMap { ApiEndpoints.uploadFile(context, file, 1) }.ioScheduler()
                    .flatMap { url ->
                        ApiEndpoints.getApiService().post(TRIP_TAPE, mapOf("orderId" to orderId, "tapeUrl" to url))
                    }
                    .applySchedulers()
                    .subscribe({
                        // The response body is read as text only for the log line below.
                        val response = it.string()
                        //上传成功，删除缓存数据
                        MMKV.defaultMMKV().removeValueForKey("recent_record_file")
                        Log.w("RCApi", "uploadRecord: $response")
                    }) { throwable ->
                        throwable.printStackTrace()
                    }
            }
            /**
             * 重新上传
             */
            fun retryUploadRecord(context: Context) {
                // This try only covers reading and parsing the stored record and starting the
                // upload. Upload or post errors arrive asynchronously in the error lambda of
                // uploadRecord, which only prints them and leaves the key in place for a later
                // retry.
                try {
                    val recentRecordFile =
                        MMKV.defaultMMKV().decodeString("recent_record_file")//保存的上一个待上传记录（订单号与文件路径）

                    if (recentRecordFile.isNullOrEmpty()) {//不存在上一个待上传文件
                        return
                    }
                    // The key string doubles as the separator, so the stored value must be the
                    // order id, then the key, then the path. For example,
                    // "123recent_record_filerec/a.mp3" splits into "123" and "rec/a.mp3". Without
                    // the separator, only one part comes back, split[1] throws, and the catch
                    // removes the record.
                    val split = recentRecordFile.split("recent_record_file")
                    uploadRecord(context,split[0], File(split[1]))
                } catch (e: Exception) {
                    //记录无法解析或上传出错时，直接删除缓存的记录
                    MMKV.defaultMMKV().removeValueForKey("recent_record_file")
                    e.printStackTrace()
                }
            }
        }
