/*
 * Shows a contact's name and a menu of profile sections, then opens the chosen section as a
 * ParentInfoFragment. initView reads USER_NAME, USER_ID and three visibility flags from the
 * launching intent. It asks the presenter to load the FullContactProfile, which the callback
 * stores in fullInfo. Each menu click reads its own section from fullInfo and passes it with a
 * title to navigate. A click that arrives before the load callback has run finds fullInfo null and
 * passes null as the section.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails.contactprofile

import android.view.View

import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contactprofile.FullContactProfile
import kotlinx.android.synthetic.main.activity_contact_profile.*

class ContactProfileActivity : BaseActivity<ContactProfilePresenter>() {
    var userName: String? = null
    // Stays null until the presenter's callback in initView assigns it. Every click handler reads
    // it at click time, not when the listener is set up.
    var fullInfo: FullContactProfile? = null

    override fun getPresenter(): ContactProfilePresenter {
        // The presenter gets the activity's compositeDisposable along with the activity itself.
        return ContactProfilePresenter(this, compositeDisposable)
    }

    override fun getLayoutID(): Int = R.layout.activity_contact_profile

    override fun initView() {
        try {
            // Swallow clicks on the root layout
            lnRoot.setOnClickListener { }
            MISACommon.setHeightStatusBar(this, viewAloneStatusBar1)
            MISACommon.setFullStatusBarLight(this)
            val intent = intent
            userName = intent?.getStringExtra("USER_NAME")
            tvuserName.text = userName
            // The three optional sections stay hidden unless the caller sets the matching extra to
            // true. A missing extra counts as false.
            tvAccomplishment.visibility =
                if (intent.getBooleanExtra("Accomplishment", false)) View.VISIBLE else View.GONE
            tvSalaryHistory.visibility =
                if (intent.getBooleanExtra("EmployeeSalaryHistory", false)) View.VISIBLE else View.GONE
            tvIncident.visibility =
                if (intent.getBooleanExtra("Incident", false)) View.VISIBLE else View.GONE
            // A missing USER_ID is sent to the presenter as an empty string rather than null.
            mPresenter.getContactProfile(intent.getStringExtra("USER_ID") ?: "") {
                fullInfo = it
            }
            icBack.setOnClickListener {
                MISACommon.disableView(it)
                finish()
            }
            tvIncident.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeeIncident, getString(R.string.incident))
            }
            tvGeneral.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeeGeneral, getString(R.string.profile_general))
            }
            tvFamily.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeeRelationship, getString(R.string.profile_family))
            }
            tvEdu.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeeEducation, getString(R.string.profile_edu))
            }
            tvCer.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeeCertification, getString(R.string.profile_cer))
            }
            tvWorkExp.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeeExperience, getString(R.string.profile_work_exp))
            }
            tvPromotion.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeePromotion, getString(R.string.profile_promotion))
            }

            tvAccomplishment.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeeAccomplishment, getString(R.string.profile_accomplishment))
            }

            tvSalaryHistory.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeeSalaryHistory, getString(R.string.profile_salary_history))
            }

            tvPerformanceReview.setOnClickListener {
                MISACommon.disableView(it)
                // Performance review is the only section that also passes the user id. It reads
                // the id again from the launching intent, with the same empty-string fallback.
                navigate(
                    fullInfo?.employeePerformanceReview,
                    getString(R.string.review_tittle),
                    getIntent().getStringExtra("USER_ID") ?: ""
                )
            }

            tvPlanningPhase.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.planningPhase, getString(R.string.planning_phase))
            }

            tvEmployeeTraining.setOnClickListener {
                MISACommon.disableView(it)
                navigate(fullInfo?.employeeTraining, getString(R.string.employee_training_tittle))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // userId defaults to empty, so every other section calls this with only its section data and
    // title.
    fun navigate(subSystem: Any?, title: String, userId: String = "") {
        // Each call adds a new fragment into frRoot, passing the section object unchanged as Any?.
        // The container id comes from a different R class than the layout ids used above.
        navigator.addFragment(
            vn.com.cyretro.ml.amis.R.id.frRoot, ParentInfoFragment.newInstance(
                subSystem, title, userId
            )
        )
    }
}
