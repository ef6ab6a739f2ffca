/*
 * Binds ad-unit strings into debug dialog rows, and behaves differently depending on whether the
 * adapter holds the same contents as DebugAdUnits.getAllAdUnitList(). For any other list, each
 * row's checkbox is checked when the company's stored selection, parsed from
 * DebugAdsPrefs.enabledAdUnits, contains the item, and a CompanyCheckedChangeListener is attached
 * to it. Every non-null row also registers its content container for click callbacks.
 */
package com.elrobex.nightmode.bluelightfilter.ad.debug

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elrobex.nightmode.bluelightfilter.R
import com.elrobex.nightmode.bluelightfilter.ui.DebugActivity

import adsdebug.CompanyCheckedChangeListener
import adsdebug.DebugAdsPrefs
import adsdebug.parseEnabledAdUnits

class DebugAdsDialogAdapter(
    activity: DebugActivity, private val company: String, private val dataList: ArrayList<String>
) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.admob_debug_item, dataList) {
    init {
        setHasStableIds(true)
    }


    override fun convert(helper: BaseViewHolder, item: String?) {
        if (item != null) {
            val adUnitList = DebugAdUnits.getAllAdUnitList()
            // In Kotlin, == compares list contents, so an equal copy of the full list also takes
            // this branch.
            if (dataList == adUnitList) {
                helper.setText(R.id.tv_adunit, item)
                helper.setGone(R.id.tv_adunit_checkbox, false)
            } else {
                helper.setText(R.id.tv_adunit, item)
                helper.setGone(R.id.tv_adunit_checkbox, true)

                // Stored per-company selection of ad units
                val requestDeviceList = parseEnabledAdUnits(DebugAdsPrefs.enabledAdUnits)
                // This is null when the company has no stored entry, and the checkbox then renders
                // unchecked.
                val list = requestDeviceList[company]

                helper.setChecked(
                    R.id.tv_adunit_checkbox, (list != null && list.contains(item))
                )

                helper.setOnCheckedChangeListener(
                    R.id.tv_adunit_checkbox,
                    CompanyCheckedChangeListener(
                        this,
                        item
                    )
                )

            }
            helper.addOnClickListener(R.id.ll_adunit_content)
        } else {
            return
        }
    }
}
