package com.cyretro.amis.screen.process.detailprocess

import android.os.Bundle
import android.view.Gravity
import androidx.core.os.bundleOf
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.AddProcessFragment
import com.cyretro.amis.screen.process.addprocess.ETypeAdd
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.amis.screen.process.addprocess.dialog.DialogCancelProcess
import com.cyretro.amis.screen.process.addprocess.dialog.DialogRecall
import com.cyretro.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.amis.screen.process.detailprocess.popup.DetailOptionPopup
import com.cyretro.amis.screen.process.detailprocess.popup.EActionPopup

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
	IProcessDetailContact.IProcessDetailView {
	var currentStepExecution: StepExecution? = null
	/**
	 * When set, UNDO is offered only if the step with this id is WaitingToExecute. When null, UNDO
	 * depends only on the process not being Complete.
	 */
	var mProcessStepExecutionId: Int? = null
	/**
	 * A draft gets only CLONE and DELETE. The flag is also passed to the WeSign attachment check.
	 */
	var isDraft: Boolean = false
	var adapter: FormAddProcessDelegate? = null
	var data: FormInputDataTypeObject? = null

	/**
	 * Builds the options menu for the process and shows it under ivRight with the background
	 * dimmed. The checks run in order: draft, rejected, cancelled, completed, admin, then the
	 * general case. Each earlier branch shows the popup and returns, so the later rules never
	 * apply to it.
	 */
	private fun openOptionDetail() {
		try {
			// Sets currentStepExecution, which the UNDO action uses to look up the step and its
			// version by processStepID.
			getCurrentStepProcess()

			val listProcess = mPresenter.mData?.stepExecution?.filter {
				return@filter it.isActive == true
			}

			// bước đang hoạt động mà người dùng hiện tại là người thực hiện
			val processStepExecution = listProcess?.find { step ->
				step.executor?.executorDetail?.find {
					// The current user is taken from the cached user in AppPreferences. This match
					// decides whether ADVISORY can be added later.
					it.userID == AppPreferences.cacheUser.userID
				} != null
			}

			// popup lựa chọn
			val selectionPopup = DetailOptionPopup(
				requireContext()
			) { eActionPopup ->
				when (eActionPopup) {
					EActionPopup.CANCEL -> {
						// If the WeSign check is true, a warning dialog that opens a website
						// replaces the cancel-note dialog.
						val isAttachmentWeSign = ProcessCommon.isAttachmentWeSign(isDraft = isDraft, adapter?.data, mPresenter.mData?.executionConnected, currentProcessStepVersion)
						 if(isAttachmentWeSign) {
							 WarningProcessDialog(
								 getString(R.string.process_message_wesign),
								 getString(R.string.notification_chat),
								 OpenWebsiteHandler(this)
							 ).show(parentFragmentManager)
						 } else {
							 DialogCancelProcess.newInstance(
								 isShowForm = true,
								 CancelProcessNoteHandler(this@ProcessDetailFragment)
							 ).show(parentFragmentManager, null)
						 }

					}
					EActionPopup.DELETE -> {
						DialogConfirm.newInstance(
							title = getString(R.string.delete_process),
							message = getString(R.string.message_delete_process),
							textBtnCancel = getString(R.string.cancel),
							textBtnSubmit = getString(R.string.delete),
							submitClickHandler = DeleteProcessHandler(this@ProcessDetailFragment),
							dismissClickHandler = EmptyDismissHandler.instance,
							cancelable = true
						).show(parentFragmentManager)
					}
					EActionPopup.UNDO ->{
						val processStepExecution = mPresenter.mData?.stepExecution?.find {
							it.processStepID == currentStepExecution?.processStepID
						}
						val currentStepVersion = mPresenter.mData?.processStepVersion?.find {
							it.processStepID == currentStepExecution?.processStepID
						}

						// node cuối (sortOrder 10000) thì kiểm tra quyền người thực hiện
						if(currentStepVersion != null && currentStepVersion.sortOrder == 10000) {
							// Only a version with sortOrder 10000 goes through the
							// executor-permission check. Every other case, including a missing
							// version, goes straight to processReassigned.
							mPresenter.getExecutorPermission(currentStepVersion.processID, processStepExecution, currentStepVersion);
						} else {
							processReassigned(currentStepVersion, processStepExecution)
						}
					}
					EActionPopup.RECALL -> {
						DialogRecall.newInstance(
							currentProcessStepVersion,
							UnsendNoteHandler(this@ProcessDetailFragment)
						).show(parentFragmentManager, null)
					}

					EActionPopup.ADVISORY -> {
						showRequestAdvisoryOpinionBottomSheet()
					}
					EActionPopup.CLONE -> {
						// The current screen is closed first, by finishing a standalone host or by
						// going back. AddProcessFragment then opens in CLONE mode. A null
						// processExecutionID is passed as the text "null".
						if(mActivity is AloneFragmentActivity) {
							mActivity?.finish()
						}
						else {
							mActivity?.onBackPressed()
						}
						AloneFragmentActivity.with(mActivity)
							.parameters(AddProcessFragment.newBundle(mPresenter.mData?.processExecution?.processExecutionID.toString(), ETypeAdd.CLONE.value))
							.start(AddProcessFragment::class.java)
					}
					else -> {}
				}
			}
			// Falls back to a width of 0 when the fragment has no context.
			selectionPopup.width = context?.resources?.getDimensionPixelOffset(R.dimen._200sdp) ?: 0

			if (isDraft) {
				// nếu là bản nháp thì chỉ có chức năng nhân bản và xóa
				selectionPopup.setUpData(arrayListOf(EActionPopup.CLONE, EActionPopup.DELETE))
				selectionPopup.showAsDropDown(requireView().findViewById(R.id.ivRight), 0, 0, Gravity.BOTTOM);
				MISACommon.dimBehind(selectionPopup)
				return
			}
			val isReject = mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Reject.code
			if(isReject) {
				if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
					selectionPopup.setUpData(arrayListOf(EActionPopup.CLONE, EActionPopup.RECALL))
				} else {
					selectionPopup.setUpData(arrayListOf(EActionPopup.CLONE))
				}
				val isCreator = AppPreferences.cacheUser.userID == mPresenter.mData?.processExecution?.creatorID // đây là bản ghi bị trả lại
				// None of the lists set above contain CANCEL, so the creator of a rejected record
				// always gets it here.
				if (isCreator && selectionPopup.adapter?.data?.find { it == EActionPopup.CANCEL } == null) {
					// người tạo quy trình được hủy quy trình
					selectionPopup.addItem(EActionPopup.CANCEL)
				}
				selectionPopup.showAsDropDown(requireView().findViewById(R.id.ivRight), 0, 0, Gravity.BOTTOM)
				MISACommon.dimBehind(selectionPopup)
				return
			}

			// A cancelled process never offers CANCEL, not even to its creator.
			val isCancel = mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code
			if(isCancel) {
				if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
					selectionPopup.setUpData(arrayListOf(EActionPopup.CLONE, EActionPopup.RECALL))
				} else {
					selectionPopup.setUpData(arrayListOf(EActionPopup.CLONE))
				}
				selectionPopup.showAsDropDown(requireView().findViewById(R.id.ivRight), 0, 0, Gravity.BOTTOM)
				MISACommon.dimBehind(selectionPopup)
				return
			}

			val isComplete = mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Complete.code
			if(isComplete) {
				// A completed process offers only CLONE, whatever isShowButtonUnsend says.
				selectionPopup.setUpData(arrayListOf(EActionPopup.CLONE))
				selectionPopup.showAsDropDown(requireView().findViewById(R.id.ivRight), 0, 0, Gravity.BOTTOM)
				MISACommon.dimBehind(selectionPopup)
				return
			}

			// nếu là người quản trị ứng dung, người quản trị quy trình thì hiển thị laijk menu
			if (mPresenter.mPermissionAppProcess?.isAdmin?.isBoolean() == true || mPresenter.mPermissionAppProcess?.isAdminApp?.isBoolean() == true) {
				if (mProcessStepExecutionId != null) {
					// If no step matches the id, its status is null, so the branch without UNDO is
					// taken.
					val stepExecutionCurrent = mPresenter.mListStepExecution.find {
						it.processStepExecutionID == mProcessStepExecutionId
					}

					// chờ xử lý
					if (stepExecutionCurrent?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value) {
						if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
							selectionPopup.setUpData(
								arrayListOf(
									EActionPopup.UNDO,
									EActionPopup.CLONE,
									EActionPopup.RECALL,
									EActionPopup.CANCEL,
								)
							)
						} else {
							selectionPopup.setUpData(
								arrayListOf(
									EActionPopup.UNDO,
									EActionPopup.CLONE,
									EActionPopup.CANCEL,
								)
							)
						}

					} else {
						if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
							selectionPopup.setUpData(
								arrayListOf(
									EActionPopup.CLONE,
									EActionPopup.RECALL,
									EActionPopup.CANCEL,
								)
							)
						} else {
							selectionPopup.setUpData(
								arrayListOf(
									EActionPopup.CLONE,
									EActionPopup.CANCEL,
								)
							)
						}
					}
				} else {
					if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code
						&& mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Reject.code) {
						selectionPopup.setUpData(arrayListOf(EActionPopup.CLONE))
					} else {
						selectionPopup.setUpData(
							arrayListOf(
								EActionPopup.UNDO,
								EActionPopup.CLONE,
								EActionPopup.CANCEL,
							)
						)
						if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
							selectionPopup.setUpData(
								arrayListOf(
									EActionPopup.UNDO,
									EActionPopup.CLONE,
									EActionPopup.RECALL,
									EActionPopup.CANCEL,
								)
							)
						} else {
							selectionPopup.setUpData(
								arrayListOf(
									EActionPopup.UNDO,
									EActionPopup.CLONE,
									EActionPopup.CANCEL,
								)
							)
						}
					}
				}
				// ADVISORY needs the current user to be an executor of an active approval step.
				if (processStepExecution?.isApproval == true && mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Cancel.code) {
					selectionPopup.addItem(EActionPopup.ADVISORY)
				}
				selectionPopup.showAsDropDown(requireView().findViewById(R.id.ivRight), 0, 0, Gravity.BOTTOM)
				MISACommon.dimBehind(selectionPopup)
				return
			}

			// node đầu tiên đang hiển thị
			val processStepExecutionCurrent = mPresenter.mListStepExecution.find {
				return@find it.isHidden == false
			}

			// node đầu tiên đang hiển thị và đang hoạt động
			val processStepExecutionCurrentAdvisory = mPresenter.mListStepExecution.find {
				return@find it.isHidden == false && it.isActive == true
			}

			val listOptions = arrayListOf<EActionPopup>()
			// người dùng hiện tại là người thực hiện của node đang hoạt động
			val isExecutorOfActiveStep = processStepExecutionCurrentAdvisory != null && (processStepExecutionCurrentAdvisory.executor?.executorDetail?.find {
				it.userID == AppPreferences.cacheUser.userID
			} != null || mPresenter.mData?.stepExecution?.find { step ->
				step.isHidden == false && step.isActive == true && step.executor?.executorDetail?.find {
					it.userID == AppPreferences.cacheUser.userID
				} != null
			} != null)

			if (isExecutorOfActiveStep) {
				// thời điểm hiện tại thuộc node nào
				if (mProcessStepExecutionId != null) {
					// lấy vị trí của thằng node đang hiển thị
					// chờ xử lý
					val isWaiting = mPresenter.mListStepExecution.find {
						it.processStepExecutionID == mProcessStepExecutionId
					}?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value
					if (isWaiting) {
						listOptions.add(EActionPopup.UNDO)
					}
				} else {
					// nếu không phải là cuối thì mới cho thêm chức năng phục hồi trả lại
					if (mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Complete.code) {
						listOptions.add(EActionPopup.UNDO)
					}
				}
				listOptions.add(EActionPopup.CLONE)

				if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
					listOptions.add(EActionPopup.RECALL)
				}
			} else {
				// When mIsCheckShowOption is false, a non-executor gets CLONE but no UNDO. When it
				// is true, UNDO follows the same step-status rule as the executor branch.
				if (!mPresenter.mIsCheckShowOption) {
					// kiểm tra xem đã có chứ năng copy chưa
					if (listOptions.find { return@find it == EActionPopup.CLONE } == null) {
						listOptions.add(EActionPopup.CLONE)
					}
				} else {
					// thời điểm hiện tại thuộc node nào
					if (mProcessStepExecutionId != null) {
						// lấy vị trí của thằng node đang hiển thị
						// chờ xử lý
						val isWaiting = mPresenter.mListStepExecution.find {
							return@find it.processStepExecutionID == mProcessStepExecutionId
						}?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value
						if (isWaiting) {
							listOptions.add(EActionPopup.UNDO)
						}
					} else {
						// nếu không phải là cuối thì mới cho thêm chức năng phục hồi trả lại
						if (mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Complete.code) {
							listOptions.add(EActionPopup.UNDO)
						}
					}
				}

				if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
					listOptions.add(EActionPopup.RECALL)
				}
			}

			// An executor of the first visible step, if that step is active, gets CANCEL (and
			// RECALL when allowed). Otherwise CLONE is added only if it is still missing.
			if (processStepExecutionCurrent != null) {
				if (processStepExecutionCurrent.executor?.executorDetail?.find {
						it.userID == AppPreferences.cacheUser.userID
					} != null && processStepExecutionCurrent.isActive == true) {
					if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
						listOptions.add(EActionPopup.RECALL)
					}

					listOptions.add(EActionPopup.CANCEL)
				} else if (listOptions.find { return@find it == EActionPopup.CLONE } == null) {
					listOptions.add(EActionPopup.CLONE)
					if (mPresenter.isShowButtonEntity?.isShowButtonUnsend == true) {
						listOptions.add(EActionPopup.RECALL)
					}
				}
			}


			// nếu người tạo quy trình được hủy quy trình
			val isCreator = AppPreferences.cacheUser.userID == mPresenter.mData?.processExecution?.creatorID
			// The find check keeps CANCEL to a single entry for the creator.
			if (isCreator && listOptions.find { return@find it == EActionPopup.CANCEL } == null) {
				listOptions.add(EActionPopup.CANCEL)
			}

			if (processStepExecution?.isApproval == true && mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Cancel.code) {
				listOptions.add(EActionPopup.ADVISORY)
			}

			selectionPopup.setUpData(listOptions)

			selectionPopup.showAsDropDown(requireView().findViewById(R.id.ivRight), 0, 0, Gravity.BOTTOM)
			MISACommon.dimBehind(selectionPopup)

		} catch (e: Exception) {
			// Any exception raised while building or showing the menu ends here instead of
			// crashing. This includes requireContext() or requireView() on a detached fragment.
			MISACommon.handleException(e)
		}
	}

	companion object {
		fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
			// Null ids are stored as null values under these keys.
			return bundleOf("ID_PROCESS" to mIdProcess, "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId)
		}

		/**
		 * The id and callback are set on fields, not put into arguments. No step execution id is
		 * set here.
		 */
		fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
			val fragment = ProcessDetailFragment()
			fragment.mIdProcess = mIdProcess
			fragment.callBack = callBack
			return fragment
		}
	}

}
