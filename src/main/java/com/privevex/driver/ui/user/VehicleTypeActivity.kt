/*
 * Lets the user pick a vehicle brand and then one of its models, and hands both back to the caller
 * as an activity result. On creation it requests the brand list for the moduleId extra, then sorts
 * it into carBrands and shows it in a grouped list with a letter side index. Tapping a brand
 * copies its models into carModels and opens the end drawer. Tapping a model puts the brand id,
 * model id and combined name into the result and finishes. Both adapters wrap these shared lists,
 * so every change must be followed by a notify call.
 */
package com.privevex.driver.ui.user

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.adapter.BaseRecyclerAdapter
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.view.LifecycleHost
import com.privevex.driver.models.CarBrand
import com.privevex.driver.models.CarModel
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.user.adapter.BatchTypeAdapter
import com.privevex.driver.ui.user.adapter.CarBrandAdapter
import com.privevex.driver.views.GroupHeaderDecoration
import com.privevex.driver.views.WaveSideBar
import com.yqtravel.driver.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

/**
 * 选择车型
 */
class VehicleTypeActivity : TitleActivity() {

    /**
     * These lists are changed in place and never reassigned, because the adapters below hold these
     * same instances.
     */
    private val carBrands = ArrayList<CarBrand>()
    private val carModels = ArrayList<CarModel>()

    /** 车品牌列表  */
    private val rvBrand: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_brand) }
    /** 车型列表  */
    private val rvType: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_type) }
    /** 车品牌 & 车型  */
    private val dlRoot: DrawerLayout by lazy { findViewById<DrawerLayout>(R.id.dl_root) }
    /** 侧边索引  */
    private val sideBar: WaveSideBar by lazy { findViewById<WaveSideBar>(R.id.side_bar) }
    /** 品牌适配器  */
    private val brandAdapter: CarBrandAdapter = CarBrandAdapter(carBrands)
    /** 车型适配器  */
    private val batchTypeAdapter: BatchTypeAdapter = BatchTypeAdapter(carModels)

    /** 品牌名称  */
    private var brandName = ""

    /** 品牌id  */
    private var brandId = ""

    /**
     * getStringExtra returns null when the extra is absent, and that null is passed as-is in the
     * request parameters.
     */
    private val moduleId by lazy { intent.getStringExtra("moduleId") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_type)
        initView()
    }

    private fun initView() {
        setTitle("选择车型")
        initRecyclerView()
        // A transparent scrim and the locked-closed mode stop the user from swiping the drawer
        // open, so it opens only through getModelList.
        dlRoot.setScrimColor(Color.TRANSPARENT)
        dlRoot.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        dlRoot.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                // Clearing the brand highlight on close means no brand stays marked once its model
                // list is hidden.
                brandAdapter.cancelSelect()
            }
        })
        // The loop finds the first brand whose initial equals the tapped letter and scrolls it to
        // the top. Because carBrands is sorted, that brand starts its group: with initials A, A,
        // B, tapping B scrolls to position 2. A letter with no brand causes no scroll.
        sideBar.setOnSelectIndexItemListener { index ->
            for ((position, carBrand) in carBrands.withIndex()) {
                if (carBrand.initial == index) {
                    rvBrand.layoutManager.also {
                        (it as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
                    }
                    break
                }
            }
        }

        showLoading()
        // Passing true as the flag makes the subscriber report errors by toast.
        ApiEndpoints.getApiService().post("common/modelList",
            mapOf("moduleId" to moduleId))
            .applySchedulers()
            .subscribe(ModelListSubscriber(true, this, this, this))
    }

    private fun initRecyclerView() {
        // A header is drawn where adjacent initials differ, which only groups correctly because
        // carBrands is sorted.
        val headerView = object : GroupHeaderDecoration() {
            override fun isSameGroup(priorGroupId: Int, nowGroupId: Int): Boolean {
                return carBrands[priorGroupId].initial == carBrands[nowGroupId].initial
            }

            override fun getGroupName(position: Int): String {
                return carBrands[position].initial
            }
        }
        // Height, text size and padding are converted from dp/sp to pixels, while the divider
        // height stays at 1 raw pixel.
        headerView.setGroupHeight(dip(30))
            .setTextSize(sp(14))
                .setDividerHeight(1)
                .setGroupBackground(ContextCompat.getColor(this, R.color.white))
                .setTextColor(ContextCompat.getColor(this, R.color.color_99)).setTextPadding(dip(16))

        rvBrand.layoutManager = LinearLayoutManager(this)
        rvBrand.adapter = brandAdapter
        rvBrand.addItemDecoration(headerView)
        rvType.layoutManager = LinearLayoutManager(this)
        rvType.adapter = batchTypeAdapter

        brandAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The previous selection is cleared first so that only one brand is checked at a
                // time.
                brandAdapter.cancelSelect()
                brandAdapter.setChecked(position, true)
                val item = carBrands[position]
                // orEmpty turns a null name or id into an empty string.
                brandName = item.name.orEmpty()
                brandId = item.id.orEmpty()
                getModelList(item)
            }
        })

        batchTypeAdapter.setOnItemClick { _, position ->
            val intent = Intent().apply {
                putExtra("id", brandId)
                putExtra("id2", "${carModels[position].modelId}")
                // The returned name is the brand name, a space, then the model name.
                putExtra("name", "$brandName ${carModels[position].modelName}")
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * 车品牌：车型列表
     *
     * @param carBrand 车品牌
     */
    private fun getModelList(carBrand: CarBrand) {
        // The list is cleared first, so a brand with a null modelList opens the drawer on an empty
        // list.
        carModels.clear()
        if (carBrand.modelList != null) {
            carModels.addAll(carBrand.modelList)
        }
        batchTypeAdapter.notifyDataSetChanged()
        dlRoot.openDrawer(Gravity.END)
    }

    /**
     * flag only controls showToast; onSuccess writes into the activity's own lists and adapter.
     */
    private class ModelListSubscriber(private val flag: Boolean, host: LifecycleHost, action: LifecycleHost, private val activity: VehicleTypeActivity
    ) : RespSubscriber<ArrayList<CarBrand>>(host) {

        override fun onSuccess(resp: ArrayList<CarBrand>?, msg: String?) {
            // A null response leaves the previously shown brands untouched.
            resp?.let {
                activity.carBrands.clear()
                activity.carBrands.addAll(it)
                // The sort uses CarBrand's natural ordering, which the header grouping and side
                // index both depend on.
                activity.carBrands.sort()
                activity.brandAdapter.notifyDataSetChanged()
            }
        }

        override fun showToast(): Boolean {
            return flag
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }

}
