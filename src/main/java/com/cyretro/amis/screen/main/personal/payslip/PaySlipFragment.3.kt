package com.cyretro.amis.screen.main.personal.payslip

import android.text.Html
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.salary.EBlockType
import com.cyretro.amis.data.entities.salary.SalaryDetail
import com.cyretro.amis.data.entities.salary.SalaryPaymentDetail
import com.cyretro.amis.screen.main.personal.payslip.holder.actualAmount.ChildActualAmount
import com.cyretro.amis.screen.main.personal.payslip.holder.child.SalaryChildObject
import com.cyretro.amis.screen.main.personal.payslip.holder.header.SalaryHeaderObject
import com.cyretro.amis.screen.main.personal.payslip.holder.totalchild.SalaryTotalChild

/**
 * màn hình phiếu lương
 */
class PaySlipFragment : BaseFragment<PayslipPresenter>() {
    private var mPaymentDetail: SalaryPaymentDetail? = null
    private var mSalaryDetail: SalaryDetail? = null
    private var listData: ArrayList<Any> = ArrayList()
    /**
     * Builds the payment block rows in display order. Rows are only appended here, and this method
     * does not clear listData first.
     */
    private fun bindPaymentDetail() {
        try {
            //nếu isMisa true là check data luồng mới ngược lại là data cũ
            if (MISACommon.isMisa) {
                // This list may be null. Each use below checks for null, so a null list gives a
                // paid total of 0 and no per-payment rows.
                val listSalaryPaymentDetails = mPresenter.listSalaryPaymentDetails

                //Thanh toán
                listData.add(
                    SalaryHeaderObject(
                        true,
                        getString(R.string.salary_payment_detail),
                        EBlockType.SALARY_PAYMENT
                    )
                )

                //Phải thanh toán
                val actualAmount =
                    if (mPaymentDetail?.actualAmount != null) mSalaryDetail?.actualAmount as Double
                    else 0.0
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_actual_amount2)),
                        actualAmount, 2, null, null, false
                    )
                )


                //Thanh toán
                var payAmount = 0.0
                // Only details with status 2 count as paid, and a null paymentMoney adds 0. For
                // example, status 2 with 100, status 2 with 50 and status 1 with 30 gives 150. The
                // remaining row then shows actualAmount minus this sum, so 500 gives 350, and the
                // result goes negative if more was paid than owed.
                if (listSalaryPaymentDetails != null) {
                    for (detail in listSalaryPaymentDetails) {
                        if (detail.status == 2) {
                            payAmount += detail.paymentMoney ?: 0.0
                        }
                    }
                }
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_payment_money2)),
                        payAmount, 2, null, null, false
                    )
                )

                // Counts the paid details so that one row per payment is listed only when there
                // are at least two.
                var countPay = 0
                if (!listSalaryPaymentDetails.isNullOrEmpty() && listSalaryPaymentDetails.size > 1) {
                    for (detail in listSalaryPaymentDetails) {
                        if (detail.status == 2) {
                            countPay++
                        }
                    }
                }
                if (!listSalaryPaymentDetails.isNullOrEmpty() && listSalaryPaymentDetails.size > 1 && countPay > 1) {
                    // The label number is the detail's position in the whole list, not among paid
                    // entries only. Statuses [2, 1, 2] give the labels 1 and 3.
                    for ((index, value) in listSalaryPaymentDetails.withIndex()) {
                        if (value.status == 2) {
                            listData.add(
                                ChildActualAmount(
                                    value.paymentMoney,
                                    String.format("%s %s", getString(R.string.pay_count), index + 1)
                                )
                            )
                        }
                    }
                }

                //Còn phải thanh toán
                listData.add(
                    SalaryTotalChild(
                        getString(R.string.salary_total_need_pay),
                        actualAmount - payAmount,
                        "(3) = (1) - (2)"
                    )
                )
            } else {

                //Thanh toán
                listData.add(
                    SalaryHeaderObject(
                        true,
                        getString(R.string.salary_payment_detail),
                        EBlockType.SALARY_PAYMENT
                    )
                )

                //Phải thanh toán
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_actual_amount)),
                        mPaymentDetail?.actualAmount ?: 0.0, 2, null, null, false
                    )
                )

                //Đã thanh toán trong kỳ
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_payment_money)),
                        mPaymentDetail?.paymentMoney ?: 0.0, 2, null, null, false
                    )
                )

                //Còn phải thanh toán
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_debt_amount)),
                        mPaymentDetail?.debtAmount ?: 0.0, 2, "(3) = (1) - (2)", null, false
                    )
                )

                //Thực tế trả theo chỉ định
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_debt_pay_amount)),
                        mPaymentDetail?.debtPayAmount ?: 0.0, 2, null, null, false
                    )
                )

                //Tổng nhận theo phiếu
                listData.add(
                    SalaryTotalChild(
                        getString(R.string.salary_total_pay_amount),
                        mPaymentDetail?.totalPayAmount ?: 0.0,
                        "(5) = (2) + (4)"
                    )
                )
            }

        } catch (ex: java.lang.Exception) {
            // Any failure stops the block partway through. Rows added before the failure stay in
            // listData.
            MISACommon.handleException(ex)
        }
    }

}
