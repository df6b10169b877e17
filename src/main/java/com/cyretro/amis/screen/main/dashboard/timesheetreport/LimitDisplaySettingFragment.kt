/*
 * Edits how a timesheet report card limits what it shows, working on either a late-in/early-out
 * cache or a day-off cache. Each newInstance overload stores its cache and a save callback
 * straight on the fragment's fields, not in the arguments Bundle. initView attaches text watchers
 * that normalize the two number fields, fills those fields from the cache or from defaults, and
 * wires two radio-style rows that write option 0 or 1 into the cache. Save parses both fields back
 * into the cache, stores it as JSON in AppPreferences under a key chosen by cache type, runs
 * saveConsumer and pops the screen.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheDayOff
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheLateInEarlyOut
import com.cyretro.amis.data.enums.timesheet.EnumStatisticalCriteria
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue

/**
 * màn hình thiết lập tỉ lệ hiển thị thẻ
 *
 */
class LimitDisplaySettingFragment : BaseFragment<BaseEmptyPresenter>() {
    companion object {

        /**
         * Late-in/early-out variant. cacheDayOff stays null, so every check on cacheLateInEarlyOut
         * that follows selects the late-in/early-out branch whenever a cache is passed.
         */
        fun newInstance(
            cacheLateInEarlyOut: CacheLateInEarlyOut?,
            saveConsumer: (() -> Unit)?
        ): LimitDisplaySettingFragment {
            val args = Bundle()
            val fragment = LimitDisplaySettingFragment()
            fragment.arguments = args
            fragment.cacheLateInEarlyOut = cacheLateInEarlyOut
            fragment.saveConsumer = saveConsumer
            return fragment
        }

        /**
         * Day-off variant. cacheLateInEarlyOut stays null, so bindSelected, initView and save all
         * take their day-off branch.
         */
        fun newInstance(
            cacheDayOff: CacheDayOff?,
            saveConsumer: (() -> Unit)?
        ): LimitDisplaySettingFragment {
            val args = Bundle()
            val fragment = LimitDisplaySettingFragment()
            fragment.arguments = args
            fragment.cacheDayOff = cacheDayOff
            fragment.saveConsumer = saveConsumer
            return fragment
        }
    }

    /**
     * Invoked on save after the cache is written to preferences and before the fragment is popped,
     * so the caller can reload from the saved data.
     */
    var saveConsumer: (() -> Unit)? = null

    //region init view
    var cacheLateInEarlyOut: CacheLateInEarlyOut? = null
    var cacheDayOff: CacheDayOff? = null
    /**
     * Each watcher is kept in a field so that its own afterTextChanged can detach it before
     * rewriting the text and reattach it afterwards; otherwise setText would re-enter the watcher.
     */
    var quantityTextWatcher: TextWatcher? = null
    var minutesTextWatcher: TextWatcher? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_limit_display
    }

    /**
     * Option value 0 checks the quantity icon and 1 checks the minutes icon; any other value, or a
     * null cache, leaves both unchecked. The late-in/early-out cache wins whenever it is non-null.
     */
    private fun bindSelected() {
        try {
            // nếu cache không null thì view là trạng thái đi muộn về sớm còn không thì là nghỉ nhiều nhất
            if (cacheLateInEarlyOut != null) {
                // bind ui chọn tỉ lệ hiển thị theo số lượng hay phút
                requireView().findViewById<ImageView>(R.id.icQuantity)
                    .setImageResource(if (cacheLateInEarlyOut?.optionLimitDisplay == 0) R.drawable.ic_checked else R.drawable.ic_uncheck)
                requireView().findViewById<ImageView>(R.id.icMinutes)
                    .setImageResource(if (cacheLateInEarlyOut?.optionLimitDisplay == 1) R.drawable.ic_checked else R.drawable.ic_uncheck)
            } else {
                // bind ui chọn tỉ lệ hiển thị theo số lượng hay phút
                requireView().findViewById<ImageView>(R.id.icQuantity)
                    .setImageResource(if (cacheDayOff?.optionLeaveTheMost == 0) R.drawable.ic_checked else R.drawable.ic_uncheck)
                requireView().findViewById<ImageView>(R.id.icMinutes)
                    .setImageResource(if (cacheDayOff?.optionLeaveTheMost == 1) R.drawable.ic_checked else R.drawable.ic_uncheck)
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun initView(view: View) {
        try {
            //sự kiện thay đổi dữ liệu
            quantityTextWatcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Normalizes the quantity field. For example, "25" becomes "20", and "007" is
                // reparsed to "7". Text that Integer.parseInt rejects, including numbers too large
                // for an Int, is caught and replaced with "20". Blank text is left as it is. The
                // cursor is moved to the end after every rewrite, and validateButtonSave runs on
                // every change, so a blank field dims the save button.
                override fun afterTextChanged(s: Editable?) {
                    // do validate số lượng tối đa 20 nhân viên
                    requireView().findViewById<EditText>(R.id.etQuantity)
                        .removeTextChangedListener(quantityTextWatcher)
                    if (!s.toString().isNullOrEmptyOrBlankValue()) {
                        try {
                            // nếu lớn hơn 20 thì set là 20
                            if (Integer.parseInt(s.toString()) > 20) {
                                requireView().findViewById<EditText>(R.id.etQuantity).setText("20")
                                requireView().findViewById<EditText>(R.id.etQuantity)
                                    .setSelection(requireView().findViewById<EditText>(R.id.etQuantity).length())
                            } else {
                                requireView().findViewById<EditText>(R.id.etQuantity)
                                    .setText("${Integer.parseInt(s.toString())}")
                                requireView().findViewById<EditText>(R.id.etQuantity)
                                    .setSelection(requireView().findViewById<EditText>(R.id.etQuantity).length())
                            }
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                            requireView().findViewById<EditText>(R.id.etQuantity).setText("20")
                            requireView().findViewById<EditText>(R.id.etQuantity)
                                .setSelection(requireView().findViewById<EditText>(R.id.etQuantity).length())
                        }
                    }

                    validateButtonSave()
                    requireView().findViewById<EditText>(R.id.etQuantity)
                        .addTextChangedListener(quantityTextWatcher)
                }

            }

            //sự kiện thay đổi dữ liệu
            minutesTextWatcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Normalizes the minutes field so it is never blank. Blank text becomes "0", "05"
                // becomes "5", and unparsable text falls back to "0". Unlike quantity, there is no
                // upper bound, and validateButtonSave is not called because only quantity gates
                // saving.
                override fun afterTextChanged(s: Editable?) {
                    // do validate nhập ký tự đặc biệt
                    requireView().findViewById<EditText>(R.id.etMinutes)
                        .removeTextChangedListener(minutesTextWatcher)
                    if (s.toString().isNullOrEmptyOrBlankValue()) {
                        requireView().findViewById<EditText>(R.id.etMinutes).setText("0")
                        requireView().findViewById<EditText>(R.id.etMinutes)
                            .setSelection(requireView().findViewById<EditText>(R.id.etMinutes).length())
                    } else {
                        try {
                            requireView().findViewById<EditText>(R.id.etMinutes)
                                .setText("${Integer.parseInt(s.toString())}")
                            requireView().findViewById<EditText>(R.id.etMinutes)
                                .setSelection(requireView().findViewById<EditText>(R.id.etMinutes).length())

                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                            requireView().findViewById<EditText>(R.id.etMinutes).setText("0")
                            requireView().findViewById<EditText>(R.id.etMinutes)
                                .setSelection(requireView().findViewById<EditText>(R.id.etMinutes).length())
                        }
                    }

                    requireView().findViewById<EditText>(R.id.etMinutes)
                        .addTextChangedListener(minutesTextWatcher)
                }

            }

            // The watchers are attached before the initial values are set, so the values taken
            // from the cache also pass through the normalization above, and the save button's
            // alpha is set once at startup.
            requireView().findViewById<EditText>(R.id.etMinutes)
                .addTextChangedListener(minutesTextWatcher)
            requireView().findViewById<EditText>(R.id.etQuantity)
                .addTextChangedListener(quantityTextWatcher)

            // các giá trị mặc định
            val time: Int = 0
            // These defaults fill the fields when the cache has no value. They are also the
            // fallbacks used on save when a field fails to parse.
            val quantity: Int = 20
            if (cacheLateInEarlyOut != null) {
                bindSelected()
                requireView().findViewById<EditText>(R.id.etMinutes)
                    .setText(if (cacheLateInEarlyOut?.numberLateEarly != null) "${cacheLateInEarlyOut?.numberLateEarly}" else "$time")
                requireView().findViewById<EditText>(R.id.etQuantity)
                    .setText(if (cacheLateInEarlyOut?.totalEmployee != null) "${cacheLateInEarlyOut?.totalEmployee}" else "$quantity")
                //tùy theo tỉ lệ hiển thị sẽ show ra điều kiện hiển thị thẻ đi muộn về sớm theo loại thống kê
                requireView().findViewById<TextView>(R.id.tvMinutes).setText(
                    String.format(
                        "%s: %s",
                        when (cacheLateInEarlyOut?.currenViewBy?.statisticalID
                            ?: EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalID) {
                            // A missing currenViewBy is treated as TimesLateInEarlyOut. The three
                            // count-based criteria label the threshold by times, the three
                            // minute-based ones label it by minutes, and any other ID also falls
                            // back to the times label. The text takes the form "<label>:
                            // <bigger>".
                            EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalID,
                            EnumStatisticalCriteria.TimesLateIn.statisticalID,
                            EnumStatisticalCriteria.TimesEarlyOut.statisticalID -> {
                                getString(R.string.by_times_lateinearlyout)
                            }
                            EnumStatisticalCriteria.MinuteLateInEarlyOut.statisticalID,
                            EnumStatisticalCriteria.MinuteLateIn.statisticalID,
                            EnumStatisticalCriteria.MinuteEarlyOut.statisticalID -> {
                                getString(R.string.by_minute_lateinearlyout)
                            }
                            else -> {
                                getString(R.string.by_times_lateinearlyout)
                            }
                        }, getString(R.string.bigger)
                    )
                )
            } else {
                // cacheDayOff may itself be null here, for example when the late-in/early-out
                // overload received null. In that case both fields show the defaults, and
                // bindSelected leaves both icons unchecked.
                bindSelected()
                requireView().findViewById<EditText>(R.id.etMinutes)
                    .setText(if (cacheDayOff?.numberLeaveTheMost != null) "${cacheDayOff?.numberLeaveTheMost}" else "$time")
                requireView().findViewById<EditText>(R.id.etQuantity)
                    .setText(if (cacheDayOff?.quantity != null) "${cacheDayOff?.quantity}" else "$quantity")
                requireView().findViewById<TextView>(R.id.tvMinutes).setText(
                    String.format(
                        "%s: %s",
                        getString(R.string.by_day_off),
                        getString(R.string.bigger)
                    )
                )
            }
            //sự kiện khi click quantity,minutes,save
            requireView().findViewById<LinearLayout>(R.id.root).setOnClickListener {

            }

            // The safe calls write option 1 into whichever cache exists; the write to the null
            // cache does nothing. bindSelected then redraws the icons from the updated cache.
            requireView().findViewById<LinearLayout>(R.id.lnMinute).setOnClickListener {
                MISACommon.disableView(it)
                cacheLateInEarlyOut?.optionLimitDisplay = 1
                cacheDayOff?.optionLeaveTheMost = 1
                bindSelected()
            }

            // Same as the minutes row, but writes option 0, which selects the quantity icon.
            requireView().findViewById<LinearLayout>(R.id.lnQuantity).setOnClickListener {
                MISACommon.disableView(it)
                cacheLateInEarlyOut?.optionLimitDisplay = 0
                cacheDayOff?.optionLeaveTheMost = 0
                bindSelected()
            }
            // sự kiện thoát màn hình
            requireView().findViewById<AppCompatImageView>(R.id.icBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }

            // A blank quantity makes the tap do nothing. This is the same condition that dims the
            // button in validateButtonSave, so the alpha there is only a visual hint and this
            // check is what actually blocks saving.
            requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
                // cập nhập và lưu vào local khi nhập xong
                if (!requireView().findViewById<EditText>(R.id.etQuantity).text.isNullOrEmptyOrBlankValue()) {
                    MISACommon.disableView(it)
                    // If the minutes text cannot be parsed, the default 0 is stored instead of
                    // failing the save. The same fallback pattern gives quantity the default 20.
                    cacheLateInEarlyOut?.numberLateEarly =
                        try {
                            Integer.parseInt(requireView().findViewById<EditText>(R.id.etMinutes).text.toString())
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                            time
                        }
                    cacheLateInEarlyOut?.totalEmployee =
                        try {
                            Integer.parseInt(requireView().findViewById<EditText>(R.id.etQuantity).text.toString())
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                            quantity
                        }

                    // Both caches are assigned unconditionally. The safe-call assignments are
                    // skipped for the null cache, so only the cache this screen was opened with
                    // changes.
                    cacheDayOff?.numberLeaveTheMost =
                        try {
                            Integer.parseInt(requireView().findViewById<EditText>(R.id.etMinutes).text.toString())
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                            time
                        }
                    cacheDayOff?.quantity =
                        try {
                            Integer.parseInt(requireView().findViewById<EditText>(R.id.etQuantity).text.toString())
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                            quantity
                        }
                    // Exactly one preferences key is written, and the late-in/early-out cache
                    // takes priority. When both caches are null, nothing is stored, but
                    // saveConsumer still runs and the screen still closes.
                    if (cacheLateInEarlyOut != null) {
                        AppPreferences.setString(
                            "CACHE_REPORT_LATE_IN_EARLY_OUT",
                            cacheLateInEarlyOut?.let { cache -> MISACommon.convertObjectToJson(cache) }
                        )
                    } else if (cacheDayOff != null) {
                        AppPreferences.setString(
                            "CACHE_REPORT_DAY_OFF",
                            cacheDayOff?.let { cache -> MISACommon.convertObjectToJson(cache) }
                        )
                    }


                    saveConsumer?.invoke()
                    navigator.popFragment()
                }
            }
        } catch (ex: Exception) {
            // An exception thrown partway through setup is passed to handleException, and any
            // listeners after the failing step are never attached.
            MISACommon.handleException(ex)
        }
    }

    /**
     * Sets the save button's alpha to 0.4 when the quantity field is blank and 1 otherwise. It
     * changes appearance only; the button stays clickable either way.
     */
    fun validateButtonSave() {
        requireView().findViewById<TextView>(R.id.tvSave).alpha =
            if (requireView().findViewById<EditText>(R.id.etQuantity).text.isNullOrEmptyOrBlankValue()) 0.4f else 1f
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }
    //endregion
}
