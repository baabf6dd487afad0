/*
 * Shows a driver's stored profile for editing and saves the work type and emergency contact back
 * to the server. onCreate hides or locks some fields, wires listeners, then loadInfo posts the
 * MMKV "userId" to "driver/info". UserInfoSubscriber hands the reply to updateView, which replaces
 * registerBody and fills the form. Editing the contact fields toggles the save click listener, and
 * submit validates, copies values into registerBody, then submitUpdate posts its toUpdateMap map to
 * "driver/info/update". registerBody is shared state: it is filled by the load, changed by the
 * work dialog and submit, then sent.
 */
package com.privevex.driver.ui.user

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.Toast
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.applySchedulers
import com.google.gson.JsonObject
import com.privevex.driver.models.RegisterBody
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.user.dialog.WorkTypeDialog
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import kotlinx.android.synthetic.main.activity_drive_info.*
import org.jetbrains.anko.support.v4.withArguments

class DriveInfoActivity : TitleActivity(), View.OnClickListener {
    /**
     * Starts as an empty body so the dialog and submit have something to write into before loading
     * finishes; updateView replaces it with the server copy.
     */
    private var registerBody: RegisterBody? = RegisterBody()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drive_info)
        setTitle("个人信息")

        tv_operator.arrowVisible = false
        tv_operator.visibility = View.GONE
        tv_city.arrowVisible = false
        tv_city.visibility = View.GONE
        // Name and ID card only show values as hints set in updateView and cannot be edited.
        tv_name.view.setEnabled(false)
        tv_name.view.setFocusable(false)
        tv_id_card.view.setEnabled(false)
        tv_id_card.view.setFocusable(false)
        tv_age.arrowVisible = false
        tv_age.visibility = View.GONE
        tv_drive.arrowVisible = false
        tv_drive.title = "初次领证"
        tv_next.text = "保存"
        // Only digits can be typed, at most 11 of them.
        tv_contact_phone.view.keyListener = DigitsKeyListener.getInstance("0123456789")
        tv_contact_phone.view.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))

        bindListeners()
        loadInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or a cancelled result is ignored.
        if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.tv_next ->
                    submit()
                R.id.tv_work -> showWorkDialog()
            }
        }
    }

    // The save button only reacts to clicks while all required fields are filled in
    private fun updateNextButton() {
        val work = tv_work.content
        val contact = tv_contact.content.trim()
        val phone = tv_contact_phone.content.trim()
        // Runs after every edit of the contact or phone field. Those two are trimmed, so
        // whitespace-only input counts as empty and detaches the listener; the work label is
        // checked untrimmed.
        tv_next.setOnClickListener(if (work.isEmpty() || contact.isEmpty() || phone.isEmpty()) null else this)
    }

    private fun submit() {
        val work = tv_work.content
        val contact = tv_contact.content.trim()
        val phone = tv_contact_phone.content.trim()
        // Work type comes from the label text: exactly "兼职" gives 1, any other text, including
        // empty, gives 2. It is written before validation, so it stays in registerBody even if a
        // check below returns early.
        registerBody?.workType = if (work.equals("兼职")) 1 else 2

        // Each missing field shows a toast and returns before anything is stored or sent.
        if (contact.isEmpty()) {
            val toast = Toast.makeText(this, "请填写紧急联系人", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if (phone.isEmpty()) {
            val toast = Toast.makeText(this, "请填写紧急联系人手机号", Toast.LENGTH_SHORT)
            toast.show()
            return
        }

        registerBody?.emergencyContact = contact
        registerBody?.emergencyContactPhone = phone

        submitUpdate()
    }

    private fun bindListeners() {
        tv_work.setOnClickListener(this)
        tv_contact.view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                updateNextButton()
            }
        })
        tv_contact_phone.view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                updateNextButton()
            }
        })

    }

    private fun loadInfo() {
        val mmkv = MMKV.defaultMMKV()
        val id = mmkv.decodeString("userId")
        // Without a stored user id nothing is requested and the form keeps its layout defaults.
        if (id == null || id.isEmpty())
            return

        val params = mapOf("id" to id)
        val requestBody = ErrorReporter.toJsonBody(params)
        val api = ApiEndpoints.getApiService().post("driver/info", requestBody)
        // Passing false turns off the base subscriber's own toasts through showToast; failures
        // show the fixed message from onError instead.
        api.applySchedulers().subscribe(UserInfoSubscriber(false, this))

    }

    private fun updateView(body: RegisterBody) {
        registerBody = body
        tv_name.view.hint = body.driverName
        tv_id_card.view.hint = body.idCard
        // Keeps only the text before the first space of the licence date, so a value with a
        // trailing time part shows just its first segment; no date leaves the hint empty.
        tv_drive.view.hint = body.licenseDate?.split(" ")?.get(0)
        // workType 1 shows "兼职" and any other value "全职", the same mapping submit and the dialog
        // use.
        tv_work.view.text = if (body.workType == 1) "兼职" else "全职"
        // setText fires the text watchers, so updateNextButton runs and attaches the save listener
        // once every required field has a value.
        tv_contact.view.setText(body.emergencyContact)
        tv_contact_phone.view.setText(body.emergencyContactPhone)
    }

    private class UserInfoSubscriber(private val showToastFlag: Boolean,
                                     private val activity: DriveInfoActivity) :
            RespSubscriber<RegisterBody>(activity) {

        override fun showToast(): Boolean {
            return showToastFlag
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            val toast = Toast.makeText(activity, "用户信息获取失败", Toast.LENGTH_SHORT)
            toast.show()
        }

        override fun onSuccess(resp: RegisterBody?, msg: String?) {
            // A null payload leaves the form and registerBody unchanged.
            if (resp == null)
                return
            activity.updateView(resp)

        }
    }

    private fun submitUpdate() {
        val mmkv = MMKV.defaultMMKV()
        val id = mmkv.decodeString("userId")
        if (id == null || id.isEmpty())
            return

        // toUpdateMap decides which fields are sent; if registerBody is null nothing is posted.
        val params = registerBody?.toUpdateMap()
        if (params == null)
            return

        val requestBody = ErrorReporter.toJsonBody(params)
        val api = ApiEndpoints.getApiService().post("driver/info/update", requestBody)
        api.applySchedulers().subscribe(UpdateSubscriber(false, this))
    }

    private class UpdateSubscriber(private val showToastFlag: Boolean, private val activity: DriveInfoActivity) : RespSubscriber<JsonObject>(activity) {
        override fun showToast(): Boolean {
            return showToastFlag
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            val toast = Toast.makeText(activity, "更新失败", Toast.LENGTH_SHORT)
            toast.show()
        }

        /**
         * Success only shows a toast; the activity stays open and nothing is reloaded.
         */
        override fun onSuccess(resp: JsonObject?, msg: String?) {
            val toast = Toast.makeText(activity, "更新成功", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    private fun showWorkDialog() {
        val list = ArrayList<String>()
        list.add("兼职")
        list.add("全职")

        val dialog = WorkTypeDialog()
        dialog.withArguments("data" to list)
        dialog.show(supportFragmentManager, "work")
        // Position 0 is the first list entry, so picking it sets workType 1 and anything else sets
        // 2; a null selection changes nothing. The label is updated too, so submit's text-based
        // mapping gives the same number.
        dialog.setCallback { position, data ->
            if (data == null)
                return@setCallback
            registerBody?.workType = if (position == 0) 1 else 2
            tv_work.view.text = data
        }
    }
}
