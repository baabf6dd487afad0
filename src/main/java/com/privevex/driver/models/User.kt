/*
 * Holds a driver's profile as read from JSON by Gson. Only id sits in the primary constructor, so
 * the generated equals, hashCode, copy and toString use only id. All other fields are mutable
 * nullable properties set after construction.
 */
package com.privevex.driver.models

import com.google.gson.annotations.SerializedName

// 用户信息
data class User(

    // 司机ID
    @SerializedName("driverId") val id: String? = ""

) {

    // 头像
    var avatar: String? = ""

    // 环信账号
    var easemobId: String? = ""
    /**
     * Paired with easemobId above. Because the type is nullable, a JSON null replaces the
     * empty-string default, so callers must null-check.
     */
    var easemobPwd: String? = ""

    // 金额
    var balance: Double? = 0.0

    // 银行名称
    var bankName: String? = ""

    // 车辆品牌
    var brand: String? = ""

    // 取消率
    var cancelRate: Double? = 0.0

    // 银行卡
    var cardNo: String? = ""

    // 司机姓名
    var driverName: String? = ""

    // 司机类型
    var driverType: String? = ""

    // 性别
    var gender: String? = ""

    // 身份证号
    var idCard: String? = ""

    // 车辆型号
    var model: String? = ""

    // 运营商姓名
    var operatorName: String? = ""

    // 接单数量
    var orderCount: String? = ""

    // 车辆拥有者姓名
    var ownerName: String? = ""

    /**
     * Matched by its own property name because it has no SerializedName. This keeps it separate
     * from id, which reads the driverId key.
     */
    var showId: String? = ""

    // 手机区号
    var areaNo: String? = ""

    // 手机号
    var phone: String? = ""

    // 车辆颜色
    var vehicleColor: String? = ""

    // 车辆号码
    var vehicleNo: String? = ""

    // 人脸识别地址
    var faceRecognitionUrl: String?= ""

    // 服务模块列表
    var serviceModuleList: ArrayList<ServiceModule>? = ArrayList()

    // 记录登记
    var recordRegister: String? = ""

    // 审核状态
    var systemAuditState: String? = ""

    // 是否修改密码
    var changePwd: Boolean? = false

}
