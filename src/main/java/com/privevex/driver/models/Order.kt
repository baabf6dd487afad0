/*
 * Holds one ride order and turns its raw fields into display text. Apart from id, every field is
 * declared in the class body, so the generated copy() and toString() see only id, and equality is
 * overridden to compare id alone. parseTime labels ridingTime relative to today, stateStr maps the
 * state code to a label, and name reads the stored user module from MMKV rather than any order
 * field.
 */
package com.privevex.driver.models

import cn.kt.baselib.utils.DateUtils
import com.google.gson.annotations.SerializedName
import com.privevex.driver.ui.common.ServiceModule
import com.tencent.mmkv.MMKV
import java.io.Serializable
import java.util.Calendar

/**
 * Because the body fields are not constructor parameters, copy() yields an order whose other
 * fields are back at their defaults.
 */
data class Order(@SerializedName("id") val id: String? = "") : ServiceModule, Serializable {
    val userInfo: MutableList<CarInfo>? = null
    val cancelMoney: Double? = 0.0
    val couponMoney: Double? = 0.0
    val createTime: String? = ""
    val orderId: String? = ""
    var money: Double? = 0.0
    var depAddress: String? = ""
    var depLat: Double? = 0.0
    var depLon: Double? = 0.0
    var destAddress: String? = ""
    var destLat: Double? = 0.0
    var destLon: Double? = 0.0
    val isDepPoint: Int? = 0
    val isDestPoint: Int? = 0
    val isEvaluate: Int? = 0
    val linkman: String? = ""
    val linkphone: String? = ""
    val endTravelTime: String? = ""
    val driverId: String? = ""
    var userId: String? = ""
    var easemobId: String? = ""
    val nickName: String? = ""
    val gender: String? = ""
    var avatar: String? = ""
    var orderNo: String? = ""
    val mark: String? = ""
    val payMoney: Double? = 0.0
    val payType: Int? = 0
    var ridingNum: String? = ""
    var ridingTime: String? = ""
    var waitTimeDriver: String? = ""
    val ridingTimeLate: String? = ""
    val serviceName: String? = ""
    val serviceLineId: String? = ""
    val serviceTypeId: String? = ""
    val orderCount: String? = ""
    val orderKm: Double? = 0.0
    val startFee: Double? = 0.0
    val orderFee: Double? = 0.0
    val orderLongFee: Double? = 0.0
    val orderLongKm: Double? = 0.0
    val orderNightKmFee: Double? = 0.0
    val orderNightTimeFee: Double? = 0.0
    val orderTimeFee: Double? = 0.0
    val orderTimeMin: String? = "0"
    val orderWaitFee: Double? = 0.0
    val orderWaitMin: String? = "0"
    val recordId: String? = ""
    /**
     * Unlike most fields, this one is non-null and defaults to an empty string.
     */
    var orderWaitTimeState: String = ""
    val rainFee: Double? = 0.0            // 雨天加服务费
    val reason: String? = ""
    val reasonMark: String? = ""
    var state: Int? = 0
    val userInfoSate: String? = ""
    var isAppointmentOrder: Int? = 0       // 是否是预约单：0不是，1是 默认0
    var createOderType: Int = 1            // 创建订单方式
    var secretPhone: String? = ""
    val phone: String? = ""
    val appointmentServiceFee: Double? = 0.0        //预约单原价
    val appointmentServiceKm: Double? = 0.0
    val appointmentServiceFeeDiscount: Double? = 0.0 //预约单折扣
    val appointmentServiceDiscountFee: Double? = 0.0 //预约单折扣后金额
    val redPacketFee: Double? = 0.0        // 平台活动返现
    val offlinePay : Int? = 0
    val onlinePay  : Int? = 0
    val qrPay : Int? = 0


    // 是否被选中
    var isSelected: Boolean = false

    /**
     * Adds one to DAY_OF_MONTH twice, relying on Calendar's lenient rollover into the next month,
     * then compares yyyy-MM-dd strings. An order due tomorrow at 14:30 gets the prefix 明天 before
     * its month, day and time; any other day, past ones included, shows the full year.
     */
    fun parseTime(): String {
        val timedL = DateUtils.toMillis(ridingTime, "yyyy-MM-dd HH:mm")
        val calendar = Calendar.getInstance()
        val todayS = calendar.timeInMillis
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1)
        val tomorrowS = calendar.timeInMillis
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1)
        val afterTomorrowS = calendar.timeInMillis
        return when (DateUtils.format(timedL, "yyyy-MM-dd")) {
            DateUtils.format(todayS, "yyyy-MM-dd") -> "今天 " + DateUtils.format(timedL, "MM月dd日 HH:mm")
            DateUtils.format(tomorrowS, "yyyy-MM-dd") -> "明天 " + DateUtils.format(timedL, "MM月dd日 HH:mm")
            DateUtils.format(afterTomorrowS, "yyyy-MM-dd") -> "后天 " + DateUtils.format(timedL, "MM月dd日 HH:mm")
            else -> DateUtils.format(timedL, "yyyy-MM-dd HH:mm")
        }
    }

    /**
     * 订单状态转状态字符
     */
    fun stateStr(): String {
        // Codes 0 and 2 share a label, as do 15 and 20 to 22; 1 and every unlisted or null code
        // yield an empty string.
        return when (this.state) {
            0 -> "等待应答"
            2 -> "等待应答"
            3 -> "等待服务"
            4 -> "去接乘客"
            5 -> "等候乘客"
            6, 7 -> "服务中"
            8 -> "乘客待付款"
            9 -> "已完成"
            15 -> "已取消"
            20, 21, 22 -> "已取消"
            else -> ""
        }
    }

    override fun name(): String {
        // A missing userModule key decodes to the empty default and so gets the taxi label, as
        // does any value other than "2".
        return when (MMKV.defaultMMKV().decodeString("userModule", "")) {
            "2" -> "快车"
            else -> "出租车"
        }
    }

    /**
     * Only ids are compared, so two orders with null ids are equal, and an order re-read with
     * changed fields still equals the earlier instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is Order) {
            return this.id == other.id
        }
        return false
    }

    /**
     * Hashes only id, with 0 for null, matching equals.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }
}
