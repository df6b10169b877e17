/*
 * Shows a dashboard of three human-resource report sections (quantity, variation and structure) as
 * fixed rows of one RecyclerView driven by a MultiTypeAdapter. At start, the stored settings JSON
 * is parsed into cacheHumanResource. Each section's organization unit, statistic type and year or
 * date are resolved from it, with the cached organization as fallback, and one request per section
 * goes to the presenter. initRecycleView then builds one binder per section from that same cache,
 * and the presenter's callbacks hand each binder its list and rebind its row by position. Each
 * binder's settings screen and year picker write new values back into cacheHumanResource and
 * re-issue that section's request.
 */
package com.cyretro.amis.screen.main.dashboard.humanreport

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.humanreportsetting.CacheHumanResourceSetting
import com.cyretro.amis.data.entities.humanreportsetting.HumanResourceParam
import com.cyretro.amis.data.enums.EnumHumanResourceReportType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.main.dashboard.humanreport.quantity.HumanResourceQuantityBinder
import com.cyretro.amis.screen.main.dashboard.humanreport.quantity.HumanResourceQuantityObject
import com.cyretro.amis.screen.main.dashboard.humanreport.setting.HumanResourceSettingFragment
import com.cyretro.amis.screen.main.dashboard.humanreport.structure.HumanResourceStructureBinder
import com.cyretro.amis.screen.main.dashboard.humanreport.structure.HumanResourceStructureObject
import com.cyretro.amis.screen.main.dashboard.humanreport.vary.HumanResourceVaryBinder
import com.cyretro.amis.screen.main.dashboard.humanreport.vary.HumanResourceVaryObject

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar
import java.util.Date

/**
 * Acts as the view side of the IHumanReport contract: it builds request parameters for the
 * presenter and receives each section's result through the overrides at the end.
 */
class HumanReportFragment : BaseFragment<IHumanReport.IHumanReportPresenter>(),
    IHumanReport.IHumanReportView {
    /**
     * Has one binder registered per section type. It stays null until initRecycleView runs, so the
     * requests sent earlier during start-up skip their row refresh.
     */
    private var mAdapter: MultiTypeAdapter? = null
    /**
     * Holds the settings for all three sections. It starts as a default instance and is replaced
     * by parsed JSON from preferences or by the object a settings screen returns. It is written
     * back to preferences when a year is picked.
     */
    private var cacheHumanResource: CacheHumanResourceSetting? = null
    /**
     * Holds exactly one marker object per section, in the order quantity, variation, structure.
     * The request and callback methods refresh rows by the fixed positions 0, 1 and 2, so this
     * order must not change.
     */
    private val mListData = ArrayList<Any>()
    /**
     * The three binders are built in initRecycleView; until then the request methods' safe calls
     * on them do nothing.
     */
    private var mHumanResourceQuantityBinder: HumanResourceQuantityBinder? = null
    private var mHumanResourceVaryBinder: HumanResourceVaryBinder? = null
    private var mHumanResourceStructureBinder: HumanResourceStructureBinder? = null
    /**
     * Fallback unit, reread from preferences on every cache load and used when a section's cached
     * currentUnit has no ID or name.
     */
    private var currentOrganization: OrganizationEntity? = null

    /**
     * Supplies a presenter bound to this fragment as its view, so results come back through
     * getHumanResourceQuantitySuccess, getHumanResourceVarySuccess, getHumanResourceStructure and
     * onFailed.
     */
    override fun getPresenter(): IHumanReport.IHumanReportPresenter {
        return HumanReportPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_human_report
    }

    /**
     * Order matters: getCacheReport must run before initRecycleView, because each binder is
     * constructed with cacheHumanResource and its cached year. The permission checks run last and
     * override the layout's visibility defaults. Each step catches its own exceptions, so one
     * failing step does not skip the rest.
     */
    override fun initView(view: View) {
        try {
            getCacheReport()
            initRecycleView()
            initEvents()
            checkUserPermission()
            checkPermission()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Taken together, the three matching branches show the popup icon and enable the toolbar only
     * when CAN_VIEW_DASH_BROAD is false, CAN_VIEW_HUMAN_RESOURCE is true and at least one of the
     * time-sheet and payroll flags is true. For example, dashboard false, human resource true,
     * time sheet false and payroll false falls through to the else branch.
     */
    private fun checkPermission() {
        try {
            if (!AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD")
                && AppPreferences.getBoolean("CAN_VIEW_HUMAN_RESOURCE")
                && AppPreferences.getBoolean("CAN_VIEW_REPORT_TIME_SHEET")
                && AppPreferences.getBoolean("CAN_VIEW_REPORT_PAYROLL")
            ) {
                requireView().findViewById<AppCompatImageView>(R.id.ivShowPopupHuman)
                    .visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.llToolbar).isEnabled = true
            } else if (!AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD")
                && AppPreferences.getBoolean("CAN_VIEW_HUMAN_RESOURCE")
                && AppPreferences.getBoolean("CAN_VIEW_REPORT_TIME_SHEET")
                && !AppPreferences.getBoolean("CAN_VIEW_REPORT_PAYROLL")
            ) {
                requireView().findViewById<AppCompatImageView>(R.id.ivShowPopupHuman)
                    .visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.llToolbar).isEnabled = true
            } else if (!AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD")
                && AppPreferences.getBoolean("CAN_VIEW_HUMAN_RESOURCE")
                && !AppPreferences.getBoolean("CAN_VIEW_REPORT_TIME_SHEET")
                && AppPreferences.getBoolean("CAN_VIEW_REPORT_PAYROLL")
            ) {
                requireView().findViewById<AppCompatImageView>(R.id.ivShowPopupHuman).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.llToolbar).isEnabled = true
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.ivShowPopupHuman).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.llToolbar).isEnabled = false
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The back arrow is shown with both dashboard and human-resource access, and hidden with
     * human-resource access alone. When CAN_VIEW_HUMAN_RESOURCE is false neither branch matches,
     * and the arrow keeps its layout visibility.
     */
    private fun checkUserPermission() {
        try {
            if (AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD")
                && AppPreferences.getBoolean(
                    "CAN_VIEW_HUMAN_RESOURCE"
                )
            ) {
                requireView().findViewById<ImageView>(R.id.ivHumanBack).visibility = View.VISIBLE
            } else if (AppPreferences.getBoolean(
                    "CAN_VIEW_HUMAN_RESOURCE"
                ) && !AppPreferences.getBoolean(
                    "CAN_VIEW_DASH_BROAD"
                )
            ) {
                requireView().findViewById<ImageView>(R.id.ivHumanBack).visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Starts from a default CacheHumanResourceSetting so later code has an object even when
     * nothing is stored; a non-empty stored string replaces it with the parsed JSON. Loading the
     * organization and sending the three requests is left to getDataFromCache at the end.
     */
    private fun getCacheReport() {
        try {
            cacheHumanResource = CacheHumanResourceSetting()
            if (!AppPreferences.getString("CACHE_HUMAN_RESOURCE_SETTING").isNullOrEmpty()) {
                cacheHumanResource =
                    if (AppPreferences.getString("CACHE_HUMAN_RESOURCE_SETTING") != null) {
                        MISACommon.convertJsonToObject(
                            AppPreferences.getString("CACHE_HUMAN_RESOURCE_SETTING")
                                .toString(), CacheHumanResourceSetting::class.java
                        )
                    } else {
                        null
                    }
            }
            getDataFromCache()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Nhận cache khi init giao dien
     */
    private fun getDataFromCache() {
        // Also used by swipe-to-refresh: it rereads the organization from preferences but reuses
        // cacheHumanResource from memory, then resolves each section's parameters and sends its
        // request.
        try {
            // A missing stored organization yields null, leaving only the cached section units to
            // supply IDs and names; if both are absent the ID goes out as null.
            currentOrganization = if (AppPreferences.getString("CACHE_GET_ALL_ORGANIZATION_OU") != null) {
                MISACommon.convertJsonToObject(
                    AppPreferences.getString("CACHE_GET_ALL_ORGANIZATION_OU")
                        .toString(), OrganizationEntity::class.java
                )
            } else {
                null
            }


            // These four locals are reused for the three sections in turn. For each section, the
            // cached currentUnit ID and name take priority, the loaded organization is the
            // fallback, and a missing type becomes 1.
            var mTypeSection: Int
            var year: String
            var organizationUnitId: String?
            var organizationUnitName: String?

            organizationUnitId =
                if (cacheHumanResource?.hrQuantity?.currentUnit?.organizationUnitID != null) {
                    cacheHumanResource?.hrQuantity?.currentUnit?.organizationUnitID!!
                } else {
                    currentOrganization?.organizationUnitID
                }
            organizationUnitName =
                if (cacheHumanResource?.hrQuantity?.currentUnit?.organizationUnitName != null) {
                    cacheHumanResource?.hrQuantity?.currentUnit?.organizationUnitName!!
                } else {
                    currentOrganization?.organizationUnitName
                }
            mTypeSection = if (cacheHumanResource?.hrQuantity?.statisticType != null) {
                cacheHumanResource?.hrQuantity?.statisticType!!
            } else {
                1
            }
            // The statistic value depends on the cached type: type 3 sends the literal "3", types
            // 1 and 2 send the cached year filter as text, and any other or missing type sends the
            // current calendar year. For example, with no hrQuantity cached the type becomes 1 and
            // the value the current year, because this branch tests the cached type rather than
            // mTypeSection.
            if (cacheHumanResource?.hrQuantity?.statisticType == 3) {
                year = "3"
            } else if (cacheHumanResource?.hrQuantity?.statisticType == 1
                || cacheHumanResource?.hrQuantity?.statisticType == 2
            ) {
                year = cacheHumanResource?.hrQuantity?.currentYearFilter.toString()
            } else {
                year = Calendar.getInstance().get(Calendar.YEAR).toString()
            }
            initHumanResourceQuantity(
                organizationUnitId = organizationUnitId,
                organizationUnitName = organizationUnitName,
                statisticType = mTypeSection,
                statisticValue = year
            )


            // The variation section resolves the same way as quantity, reading hrVary instead of
            // hrQuantity.
            organizationUnitId =
                if (cacheHumanResource?.hrVary?.currentUnit?.organizationUnitID == null) {
                    currentOrganization?.organizationUnitID
                } else {
                    cacheHumanResource?.hrVary?.currentUnit?.organizationUnitID!!
                }
            organizationUnitName =
                if (cacheHumanResource?.hrVary?.currentUnit?.organizationUnitName == null) {
                    currentOrganization?.organizationUnitName
                } else {
                    cacheHumanResource?.hrVary?.currentUnit?.organizationUnitName!!
                }
            mTypeSection = if (cacheHumanResource?.hrVary?.statisticType == null) {
                1
            } else {
                cacheHumanResource?.hrVary?.statisticType!!
            }
            if (cacheHumanResource?.hrVary?.statisticType == 3) {
                year = "3"
            } else if (cacheHumanResource?.hrVary?.statisticType == 1
                || cacheHumanResource?.hrVary?.statisticType == 2
            )
            {
                year = cacheHumanResource?.hrVary?.currentYearFilter.toString()
            }else {
                year = Calendar.getInstance().get(Calendar.YEAR).toString()
            }
            initHumanResourceVary(
                organizationUnitId = organizationUnitId,
                organizationUnitName = organizationUnitName,
                statisticType = mTypeSection,
                statisticValue = year
            )


            // The structure section has no year. It uses the cached toDate, or the current moment
            // when none is cached, so with no saved settings it reports as of now.
            organizationUnitId =
                if (cacheHumanResource?.hrStructure?.currentUnit?.organizationUnitID == null) {
                    currentOrganization?.organizationUnitID
                } else {
                    cacheHumanResource?.hrStructure?.currentUnit?.organizationUnitID!!
                }
            organizationUnitName =
                if (cacheHumanResource?.hrStructure?.currentUnit?.organizationUnitName == null) {
                    currentOrganization?.organizationUnitName
                } else {
                    cacheHumanResource?.hrStructure?.currentUnit?.organizationUnitName!!
                }
            mTypeSection = if (cacheHumanResource?.hrStructure?.statisticType == null) {
                1
            } else {
                cacheHumanResource?.hrStructure?.statisticType!!
            }
            val mDate: Date = if (cacheHumanResource?.hrStructure?.toDate == null) {
                Calendar.getInstance().time
            } else {
                cacheHumanResource?.hrStructure?.toDate!!
            }


            initHumanResourceStructure(
                organizationUnitId = organizationUnitId,
                organizationUnitName = organizationUnitName,
                statisticType = mTypeSection,
                toDate = mDate
            )


        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Wires the back arrow, pull-to-refresh and toolbar tap; called once from initView after the
     * list exists.
     */
    private fun initEvents() {
        try {
            requireView().findViewById<ImageView>(R.id.ivHumanBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.swpRefreshData)
                .setOnRefreshListener {
                    // Refresh re-sends all three requests from the in-memory settings and clears
                    // the spinner at once, without waiting for the presenter callbacks.
                    getDataFromCache()
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swpRefreshData).isRefreshing =
                        false
                }
            // Toolbar taps go to MainActivity.onChooseDashboardType. The safe cast makes this a
            // no-op in any other host, and checkPermission may disable the toolbar altogether.
            requireView().findViewById<RelativeLayout>(R.id.llToolbar).setOnClickListener {
                (mActivity as? MainActivity)?.onChooseDashboardType()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRecycleView() {
        try {
            // Clearing first keeps exactly three rows if this ever runs again.
            mListData.clear()
            mAdapter = MultiTypeAdapter()
            mAdapter!!.items = mListData

            requireView().findViewById<RecyclerView>(R.id.rcvHumanReport).layoutManager =
                LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rcvHumanReport).adapter = mAdapter

            // Each binder receives cacheHumanResource as it stands now, which is why initView
            // loads the cache first; the year defaults to the current one when none is cached. Its
            // consumer opens the settings screen in frmHumanResource for the quantity report type.
            mHumanResourceQuantityBinder = HumanResourceQuantityBinder(
                addToOverViewConsumer = {},
                context = mActivity,
                listItem = ArrayList(),
                reportCacheHumanResource = cacheHumanResource,
                yearSelected = if (cacheHumanResource?.hrQuantity?.currentYearFilter != null) {
                    cacheHumanResource?.hrQuantity?.currentYearFilter!!
                } else {
                    Calendar.getInstance().get(Calendar.YEAR)
                },
                consumer = {
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        HumanResourceSettingFragment.newInstance(humanResourceReportType = EnumHumanResourceReportType.HUMAN_RESOURCE_QUANTITY.type) {
                            // The settings screen returns a settings object that replaces the
                            // fragment-wide cache. Only this binder's reference is updated here;
                            // the other two binders keep theirs until their own settings screens
                            // return.
                            cacheHumanResource = it
                            mHumanResourceQuantityBinder?.reportCacheHumanResource = it
                            mHumanResourceQuantityBinder?.yearSelected = cacheHumanResource?.hrQuantity?.currentYearFilter
                                    ?: Calendar.getInstance().get(Calendar.YEAR)
                            // Unlike the start-up path, these values are passed without the
                            // organization or type-1 fallbacks. Type 3 sends "3", and every other
                            // type, including null, sends the year filter as text.
                            when (cacheHumanResource?.hrQuantity?.statisticType) {
                                3 -> {
                                    initHumanResourceQuantity(
                                        organizationUnitId = cacheHumanResource?.hrQuantity?.currentUnit?.organizationUnitID,
                                        organizationUnitName = cacheHumanResource?.hrQuantity?.currentUnit?.organizationUnitName,
                                        statisticType = cacheHumanResource?.hrQuantity?.statisticType,
                                        statisticValue = "3"
                                    )
                                }
                                else -> {
                                    initHumanResourceQuantity(
                                        organizationUnitId = cacheHumanResource?.hrQuantity?.currentUnit?.organizationUnitID,
                                        organizationUnitName = cacheHumanResource?.hrQuantity?.currentUnit?.organizationUnitName,
                                        statisticType = cacheHumanResource?.hrQuantity?.statisticType,
                                        statisticValue = cacheHumanResource?.hrQuantity?.currentYearFilter.toString()
                                    )
                                }
                            }
                        })
                }
            )
            // Picking a year updates the binder and the cache, then stores the whole cache under
            // the key getCacheReport reads, so the choice survives a restart. Finally it
            // re-requests the quantity data.
            mHumanResourceQuantityBinder!!.listener = object : HumanResourceQuantityBinder.ISelectedYear{
                override fun onProcessSelectedYear(year: Int) {
                    mHumanResourceQuantityBinder?.yearSelected = year
                    cacheHumanResource?.hrQuantity?.currentYearFilter = year
                    // If cacheHumanResource is null, let yields null and null is what gets stored.
                    AppPreferences.setString(
                        "CACHE_HUMAN_RESOURCE_SETTING",
                        cacheHumanResource?.let { MISACommon.convertObjectToJson(it) }
                    )
                    // Here the value is always the year filter, even for type 3, whereas the
                    // start-up and settings paths send "3" for that type.
                    initHumanResourceQuantity(
                        organizationUnitId = if (cacheHumanResource?.hrQuantity?.currentUnit?.organizationUnitID != null) {
                            cacheHumanResource?.hrQuantity?.currentUnit?.organizationUnitID
                        } else {
                            currentOrganization?.organizationUnitID
                        },
                        organizationUnitName = if (cacheHumanResource?.hrQuantity?.currentUnit?.organizationUnitName != null) {
                            cacheHumanResource?.hrQuantity?.currentUnit?.organizationUnitName
                        } else {
                            currentOrganization?.organizationUnitName
                        },
                        statisticType = if (cacheHumanResource?.hrQuantity?.statisticType != null) {
                            cacheHumanResource?.hrQuantity?.statisticType
                        } else {
                            1
                        },
                        statisticValue = cacheHumanResource?.hrQuantity?.currentYearFilter.toString()
                    )
                }

            }
            // Mirrors the quantity binder but reads hrVary; its settings callback and year
            // listener follow the same steps for row 1.
            mHumanResourceVaryBinder = HumanResourceVaryBinder(
                addToOverViewConsumer = {},
                context = mActivity,
                listItem = ArrayList(),
                cache = cacheHumanResource,
                yearSelected = if (cacheHumanResource?.hrVary?.currentYearFilter != null) {
                    cacheHumanResource?.hrVary?.currentYearFilter!!
                } else {
                    Calendar.getInstance().get(Calendar.YEAR)
                },
                consumer = {
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        HumanResourceSettingFragment.newInstance(humanResourceReportType = EnumHumanResourceReportType.HUMAN_RESOURCE_VARY.type) {
                            // Same replacement as in the quantity callback; only the variation
                            // binder's cache reference is refreshed.
                            cacheHumanResource = it
                            mHumanResourceVaryBinder?.cache = it
                            mHumanResourceVaryBinder?.yearSelected = cacheHumanResource?.hrVary?.currentYearFilter
                                    ?: Calendar.getInstance().get(Calendar.YEAR)
                            when (cacheHumanResource?.hrVary?.statisticType) {
                                3 -> {

                                    initHumanResourceVary(
                                        organizationUnitId = cacheHumanResource?.hrVary?.currentUnit?.organizationUnitID,
                                        organizationUnitName = cacheHumanResource?.hrVary?.currentUnit?.organizationUnitName,
                                        statisticType = cacheHumanResource?.hrVary?.statisticType,
                                        statisticValue = "3"

                                    )
                                }
                                else -> {
                                    initHumanResourceVary(
                                        organizationUnitId = cacheHumanResource?.hrVary?.currentUnit?.organizationUnitID,
                                        organizationUnitName = cacheHumanResource?.hrVary?.currentUnit?.organizationUnitName,
                                        statisticType = cacheHumanResource?.hrVary?.statisticType,
                                        statisticValue = cacheHumanResource?.hrVary?.currentYearFilter.toString()
                                    )
                                }
                            }
                        })
                }
            )

            // Updates, persists and re-requests exactly as the quantity listener does, but for
            // hrVary.
            mHumanResourceVaryBinder!!.listener = object: HumanResourceVaryBinder.ISelectedYearHumanVary{
                override fun onProcessSelectedYear(year: Int) {
                    mHumanResourceVaryBinder?.yearSelected = year
                    cacheHumanResource?.hrVary?.currentYearFilter = year
                    AppPreferences.setString(
                        "CACHE_HUMAN_RESOURCE_SETTING",
                        cacheHumanResource?.let { MISACommon.convertObjectToJson(it) }
                    )
                    initHumanResourceVary(
                        organizationUnitId = if (cacheHumanResource?.hrVary?.currentUnit?.organizationUnitID != null) {
                            cacheHumanResource?.hrVary?.currentUnit?.organizationUnitID
                        } else {
                            currentOrganization?.organizationUnitID
                        },
                        organizationUnitName = if (cacheHumanResource?.hrVary?.currentUnit?.organizationUnitName != null) {
                            cacheHumanResource?.hrVary?.currentUnit?.organizationUnitName
                        } else {
                            currentOrganization?.organizationUnitName
                        },
                        statisticType = if (cacheHumanResource?.hrVary?.statisticType != null) {
                            cacheHumanResource?.hrVary?.statisticType
                        } else {
                            1
                        },
                        statisticValue = cacheHumanResource?.hrVary?.currentYearFilter.toString()
                    )

                }

            }
            // The structure binder takes no year. Its settings callback recomputes the date,
            // defaulting to now, before requesting.
            mHumanResourceStructureBinder = HumanResourceStructureBinder(
                addToOverViewConsumer = {},
                context = mActivity,
                mListItem = ArrayList(),
                mReportCacheHumanResource = cacheHumanResource,
                consumer = {
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        HumanResourceSettingFragment.newInstance(humanResourceReportType = EnumHumanResourceReportType.HUMAN_RESOURCE_STRUCTURE.type) {
                            cacheHumanResource = it
                            mHumanResourceStructureBinder?.mReportCacheHumanResource = it
                            val mDate: Date = if (cacheHumanResource?.hrStructure?.toDate == null) {
                                Calendar.getInstance().time
                            } else {
                                cacheHumanResource?.hrStructure?.toDate!!
                            }
                            initHumanResourceStructure(
                                organizationUnitId = cacheHumanResource?.hrStructure?.currentUnit?.organizationUnitID,
                                organizationUnitName = cacheHumanResource?.hrStructure?.currentUnit?.organizationUnitName,
                                statisticType = cacheHumanResource?.hrStructure?.statisticType,
                                toDate = mDate
                            )
                        }
                    )
                }
            )
            // Each marker class must be registered before rows of that class are bound, because
            // MultiTypeAdapter picks the binder by item class.
            mHumanResourceQuantityBinder?.let {
                mAdapter?.register(
                    HumanResourceQuantityObject::class.java,
                    it
                )
            }
            mHumanResourceVaryBinder?.let {
                mAdapter?.register(
                    HumanResourceVaryObject::class.java,
                    it
                )
            }
            mHumanResourceStructureBinder?.let {
                mAdapter?.register(
                    HumanResourceStructureObject::class.java,
                    it
                )
            }
            // Insertion order fixes the positions 0, 1 and 2 used by every notifyItemChanged call
            // in this class.
            mListData.add(HumanResourceQuantityObject())
            mListData.add(HumanResourceVaryObject())
            mListData.add(HumanResourceStructureObject())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Call API nhận số lượng nhân sự
     */
    private fun initHumanResourceQuantity(
        organizationUnitId: String?,
        organizationUnitName: String?,
        statisticType: Int?,
        statisticValue: String?
    ) {
        // Clears the quantity rows and rebinds position 0, so old data disappears while the
        // request runs; if the presenter then calls onFailed, the section stays empty.
        try {
            mHumanResourceQuantityBinder?.listItem?.clear()
            mAdapter?.notifyItemChanged(0)
            val mParam = HumanResourceParam(organizationUnitID = organizationUnitId)
            mParam.organizationUnitName = organizationUnitName
            mParam.statisticsType = statisticType
            mParam.statisticsValue = statisticValue

            // Each branch sets only one of the two flags; the other keeps HumanResourceParam's
            // default. The quantity and variation requests set isReload false here, while the
            // structure request sets it true.
            if (MISACommon.isMisa())
                mParam.isRefresh = true
            else {
                mParam.isReload = false
            }

            mPresenter.getHumanResourceQuantity(mParam)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)

        }

    }

    /**
     * Call API nhận biến động nhân sự
     */
    private fun initHumanResourceVary(
        organizationUnitId: String?,
        organizationUnitName: String?,
        statisticType: Int?,
        statisticValue: String?
    ) {
        // Same steps as the quantity request, applied to row 1 and the presenter's variation call.
        try {
            mHumanResourceVaryBinder?.listItem?.clear()
            mAdapter?.notifyItemChanged(1)
            val mParam = HumanResourceParam(organizationUnitID = organizationUnitId)
            mParam.organizationUnitName = organizationUnitName
            mParam.statisticsType = statisticType
            mParam.statisticsValue = statisticValue
            if (MISACommon.isMisa())
                mParam.isRefresh = true
            else
                mParam.isReload = false

            mPresenter.getHumanResourceVary(mParam)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)

        }

    }

    /**
     * Call API đơn vị
     */

    private fun initHumanResourceStructure(
        organizationUnitId: String?,
        organizationUnitName: String?,
        statisticType: Int?,
        toDate: Date?
    ) {
        // Clears row 2 before requesting. Every caller in this class passes a non-null date,
        // defaulting to the current moment.
        try {
            mHumanResourceStructureBinder?.mListItem?.clear()
            mAdapter?.notifyItemChanged(2)
            // The date goes out as text with date, time to milliseconds and a zone offset. The
            // HumanResourceParam below is built positionally, so its argument order must match
            // that constructor's parameter order.
            val time = DateTimeUtil.convertDateToString(
                date = toDate,
                format = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            )

            // Page 1, page size 100
            val mParam = HumanResourceParam(
                false,
                organizationUnitId,
                organizationUnitName,
                statisticType,
                time,
                1,
                100,
                3
            )

            // The other branch here sets isReload true, unlike the quantity and variation
            // requests.
            if (MISACommon.isMisa())
                mParam.isRefresh = true
            else
                mParam.isReload = true
            mPresenter.getHumanResourceStructure(mParam)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)

        }

    }

    /**
     * Replaces the binder's list with the result, or with an empty list when the result is null,
     * then rebinds row 0.
     */
    override fun getHumanResourceQuantitySuccess(listQuantity: ArrayList<HumanResourceQuantityObject>?) {
        try {
            mHumanResourceQuantityBinder?.listItem = listQuantity ?: ArrayList()
            mAdapter?.notifyItemChanged(0)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)

        }
    }

    /**
     * Same pattern as the other result handlers, applied to the structure binder and row 2.
     */
    override fun getHumanResourceStructure(listStructure: ArrayList<HumanResourceStructureObject>?) {
        try {
            mHumanResourceStructureBinder?.mListItem = listStructure ?: ArrayList()
            mAdapter?.notifyItemChanged(2)
        }
        catch (ex:Exception){
            MISACommon.handleException(ex)

        }

    }

    /**
     * Row 1 receives the variation result; a null result becomes an empty list.
     */
    override fun getHumanResourceVarySuccess(listVary: ArrayList<HumanResourceVaryObject>?) {
        try {
            mHumanResourceVaryBinder?.listItem = listVary ?: ArrayList()
            mAdapter?.notifyItemChanged(1)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Only shows an error toast. The section whose list was cleared when its request started stays
     * empty until a refresh or a new selection.
     */
    override fun onFailed() {
        MISACommon.showToastError(mActivity, getString(R.string.ApplicationError))
    }
}
