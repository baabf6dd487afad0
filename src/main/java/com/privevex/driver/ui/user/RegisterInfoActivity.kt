/*
 * Registration, personal and vehicle details: operator company and city (picked from the lists
 * CompanyListSubscriber and CityListSubscriber load), name, ID number, driving years, licence date,
 * work type, emergency contact, the vehicle (VehicleTypeActivity; a designated driver, module 4,
 * has none) and photos of the ID card and the driving licence (SelectPhotoDialog, then uploaded).
 * With all filled in, the RegisterBody goes on to the face photo (FaceRegisterBackupActivity);
 * its OK ends this screen with OK too.
 */
package com.privevex.driver.ui.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.kt.baselib.activity.SelectPhotoDialog
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.utils.autoDispose
import cn.kt.baselib.utils.hide
import cn.kt.baselib.utils.show
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.models.RegisterBody
import com.privevex.driver.ui.user.dialog.WorkTypeDialog
import com.privevex.driver.util.IdCardChecker
import com.privevex.driver.views.InfoItemView
import com.yqtravel.driver.R
import kotlinx.android.synthetic.main.activity_drive_info.*
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.support.v4.withArguments
import org.jetbrains.anko.toast
import java.io.File

/**
 * The second step of registration: fills the RegisterBody passed in as extra "data" and hands it
 * on to the face photo step. The operator and city lists come from two requests started under a
 * single showLoading.
 */
class RegisterInfoActivity : TitleActivity(), View.OnClickListener {
    /**
     * Cast without a check, so the starting Intent must carry a RegisterBody under "data". Every
     * pick, upload and typed field writes into this one object, which submit() then sends on.
     */
    private val registerBody by lazy { intent.getSerializableExtra("data") as RegisterBody }
    // operator companies and cities as the server lists them ({id, name} / {cityId, cityName...})
    val companyList = ArrayList<Any?>()
    val cityList = ArrayList<Any?>()
    /**
     * Module "4" has no vehicle. When this is false, the vehicle rows are hidden and the model and
     * plate checks in submit() are left out.
     */
    private val needVehicle get() = registerBody.serviceModuleIds != "4"
    /**
     * Looks the row up again on each call. It is used for the vehicle and photo rows.
     */
    private val row = { id: Int -> findViewById<InfoItemView>(id) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drive_info)
        title = "填写注册信息"
        findViewById<View>(R.id.ll_register).show()
        if (!needVehicle) {
            row(R.id.tv_vehicle).hide()
            row(R.id.tv_vehicle_no).hide()
        }
        for (id in listOf(R.id.tv_operator, R.id.tv_city, R.id.tv_work, R.id.tv_vehicle, R.id.tv_id_photo, R.id.tv_license_photo, R.id.tv_next)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        showLoading()
        ApiEndpoints.getApiService().post("common/companyList").applySchedulers().subscribe(CompanyListSubscriber(true, this, this, this))
        ApiEndpoints.getApiService().post("common/cityList").applySchedulers().subscribe(CityListSubscriber(true, this, this, this))
    }

    /**
     * Only the hint changes: "暂无运营公司" for an empty list, "请选择" otherwise.
     */
    fun refreshCompanyList() {
        tv_operator.view.hint = if (companyList.isEmpty()) "暂无运营公司" else "请选择"
    }

    fun refreshCityList() {
        tv_city.view.hint = if (cityList.isEmpty()) "暂无开通城市" else "请选择"
    }

    /**
     * For example, {id: 7, name: "A"} with key "id" gives "7". A missing key, a null value or a
     * non-map item gives null.
     */
    private fun field(item: Any?, key: String) = (item as? Map<*, *>)?.get(key)?.toString()

    /** Lets the driver pick one of [names] into [item]; [picked] gets its position. */
    private fun pick(item: InfoItemView, names: List<String?>, picked: (Int) -> Unit) {
        // Null names are shown as "", so the positions in the dialog stay aligned with the list
        // indexes used by the callbacks.
        val dialog = WorkTypeDialog().withArguments("data" to ArrayList(names.map { it ?: "" }))
        dialog.setCallback { position, name ->
            picked(position)
            item.view.setText(name)
        }
        dialog.show(supportFragmentManager, "pick")
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The callback gets the position in the same list the names came from. It stores that
            // row's id, or null if the row has no "id".
            R.id.tv_operator -> pick(tv_operator, companyList.map { field(it, "name") }) { registerBody.operatorId = field(companyList[it], "id") }
            R.id.tv_city -> pick(tv_city, cityList.map { field(it, "cityName") }) { registerBody.cityId = field(cityList[it], "cityId") }
            // The position becomes the work type: 0 "兼职" gives 1, 1 "全职" gives 2.
            R.id.tv_work -> pick(tv_work, listOf("兼职", "全职")) { registerBody.workType = it + 1 }
            // Request codes 1, 2 and 3 are told apart in onActivityResult; code 0 belongs to the
            // face step started in submit().
            R.id.tv_vehicle -> startActivityForResult<VehicleTypeActivity>(1, "moduleId" to registerBody.serviceModuleIds)
            R.id.tv_id_photo -> startActivityForResult<SelectPhotoDialog>(2)
            R.id.tv_license_photo -> startActivityForResult<SelectPhotoDialog>(3)
            R.id.tv_next -> submit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or one with no Intent, changes nothing. This also means the face
        // step's OK closes this screen only when it returns a data Intent.
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            0 -> {
                setResult(RESULT_OK)
                finish()
            }
            1 -> {
                // The vehicle screen returns the brand as "id", the model as "id2" and the label
                // as "name". Only modelId is checked in submit().
                registerBody.brandId = data.getStringExtra("id")
                registerBody.modelId = data.getStringExtra("id2")
                row(R.id.tv_vehicle).view.setText(data.getStringExtra("name"))
            }
            // The same upload serves both photos. requestCode picks the field to fill: 2 for the
            // ID card, 3 for the licence.
            2, 3 -> upload(data.getStringExtra(SelectPhotoDialog.RESULT_PATH)) { url ->
                if (requestCode == 2) registerBody.idCardUrl = url else registerBody.licenseUrl = url
                row(if (requestCode == 2) R.id.tv_id_photo else R.id.tv_license_photo).view.setText("已上传")
            }
        }
    }

    private fun upload(path: String?, done: (String) -> Unit) {
        showLoading()
        // A null path becomes File(""). On error the loading is hidden and "上传失败" is shown, and
        // the photo field stays unset. The subscription is passed to autoDispose with this
        // activity.
        ApiEndpoints.uploadFile(this, File(path ?: "")).applySchedulers()
            .subscribe({ hideLoading(); done(it) }, { hideLoading(); showMessage("上传失败") }).autoDispose(this)
    }

    /**
     * The typed fields are copied into registerBody before the checks. A failed check therefore
     * still keeps what was typed on the body.
     */
    private fun submit() {
        registerBody.driverName = tv_name.content.trim()
        registerBody.idCard = tv_id_card.content.trim()
        registerBody.driveAge = tv_age.content.trim()
        registerBody.licenseDate = tv_drive.content.trim()
        registerBody.emergencyContact = tv_contact.content.trim()
        registerBody.emergencyContactPhone = tv_contact_phone.content.trim()
        registerBody.vehicleNo = row(R.id.tv_vehicle_no).content.trim()
        // The order of this list is the order of the messages: the first null or empty value wins.
        // Vehicle checks sit between the contact phone and the photos only when needVehicle is
        // true.
        val required = listOf(
            registerBody.operatorId to "请选择运营公司", registerBody.cityId to "请选择所在城市",
            registerBody.driverName to "请填写姓名", registerBody.idCard to "请填写身份证号",
            registerBody.licenseDate to "请填写初次领证日期", registerBody.workType?.toString() to "请选择工作类型",
            registerBody.emergencyContact to "请填写紧急联系人", registerBody.emergencyContactPhone to "请填写紧急联系人手机号"
        ) + (if (needVehicle) listOf(registerBody.modelId to "请选择车辆型号", registerBody.vehicleNo to "请填写车牌号") else listOf()) + listOf(
            registerBody.idCardUrl to "请上传身份证照片", registerBody.licenseUrl to "请上传驾驶证照片"
        )
        // IdCardChecker runs only when no required value is missing. By then idCard is known to be
        // non-empty, so the !! cannot fail here.
        val error = required.firstOrNull { it.first.isNullOrEmpty() }?.second ?: IdCardChecker.validate(registerBody.idCard!!)
        // Anything non-empty is shown as a toast. Otherwise the filled body goes to the face step
        // as "data" with request code 0.
        if (error.isNotEmpty()) toast(error) else startActivityForResult<FaceRegisterBackupActivity>(0, "data" to registerBody)
    }
}
