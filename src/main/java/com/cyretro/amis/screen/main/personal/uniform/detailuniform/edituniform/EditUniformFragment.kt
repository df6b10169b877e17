/*
 * Lets the user edit one uniform entry on a copy and hands the result back through a callback.
 * newInstance sets the input fields, and initView then reads them. initView makes the copy, builds
 * a RecyclerView of fixed rows, and wires the buttons. Size picks and typed quantity or note are
 * written only to the copy. Save checks quantity, size and quota, replaces uniform with a fresh
 * object built from the copy, passes it to consumer and pops the fragment. Cancel pops without
 * touching uniform.
 */
package com.cyretro.amis.screen.main.personal.uniform.detailuniform.edituniform

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.param.uniform.ChooseBinderEntity
import com.cyretro.amis.data.param.uniform.Size
import com.cyretro.amis.data.param.uniform.TypeBinderEntity
import com.cyretro.amis.data.param.uniform.Uniform
import com.cyretro.amis.data.param.uniform.UniformBinder
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.uniform.detailuniform.dialog.ChooseSizeDialog
import com.cyretro.amis.screen.main.personal.uniform.detailuniform.holder.ChooseBinder
import com.cyretro.amis.screen.main.personal.uniform.detailuniform.holder.ConstBinder
import com.cyretro.amis.screen.main.personal.uniform.detailuniform.holder.TypeBinder

class EditUniformFragment : BaseFragment<EditUniformPresenter>(),
    IEditUniformContact.IEditUniformView {
    /**
     * Kept unchanged while editing and replaced only when save passes its checks.
     */
    var uniform: Uniform = Uniform()
    /**
     * Working copy that every edit writes to.
     */
    var uniformClone: Uniform = Uniform()
    /**
     * Row models in display order; the size row's position is hard-coded as 3 in initRv.
     */
    var listData: ArrayList<Any> = arrayListOf()
    var listSize: ArrayList<Size> = arrayListOf()
    var selectedSize: Size = Size()
    var consumer: ((Uniform) -> Unit)? = null
    /**
     * These flags are checked with == true or == false, so null acts as false for canEdit and
     * isRegisterSize, while a null isAllowedNorm lets quantity exceed the quota.
     */
    var canEdit: Boolean? = null
    var isAllowedNorm: Boolean? = null
    var isRegisterSize: Boolean? = null
    var isRegisterQuantity: Boolean? = null
    lateinit var adapter: MultiTypeAdapter
    override fun getLayoutId(): Int {
        return R.layout.edit_uniform_fragment
    }

    override fun getPresenter(): EditUniformPresenter {
        return EditUniformPresenter(this, compositeDisposable)
    }

    @SuppressLint("SetTextI18n")
    override fun initView(view: View) {
        try {
            // Builds the copy by serialising uniform to JSON and parsing it back, so edits land on
            // a separate object.
            uniformClone = MISACommon.convertJsonToObject(uniform.toJson(), Uniform::class.java)
            mActivity.isHideKeyBroadWhenTouchOutSiteEditText = true
            requireView().findViewById<TextView>(R.id.tvTitle).text =
                "${uniform.uniformName ?: ""} - ${uniform.colorName ?: ""}"
            initListener()
            this.initRv()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }


    private fun initListener() {
        try {
            // An empty listener makes the container clickable, so taps on it are consumed there.
            requireView().findViewById<LinearLayout>(R.id.rlContainer).setOnClickListener { }
            requireView().findViewById<TextView>(R.id.tvSave).visibility =
                if (canEdit == true) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.tvCancel).visibility =
                if (canEdit == true) View.VISIBLE else View.GONE
            // The close icon is the inverse of the cancel text, so when canEdit is not true only
            // the icon is offered.
            requireView().findViewById<ImageView>(R.id.ivCancel).visibility =
                if (requireView().findViewById<TextView>(R.id.tvCancel).visibility == View.VISIBLE) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
                // Quantity is null when it was never set or when the typed text did not parse as
                // an integer.
                if (uniformClone.quantity == null) {
                    val bottomSheetDialogFragment =
                        ModernDialogInfo.newInstance(
                            mActivity.getString(R.string.notification),
                            mActivity.getString(R.string.none_null_quantity_noty)
                        )
                    bottomSheetDialogFragment.show(childFragmentManager)
                    return@setOnClickListener;
                }
                // A size of "--" counts as missing, the same as null or empty text.
                if (isRegisterSize == true && (uniformClone.sizeName == "--" || (uniformClone.sizeName?.length ?: 0) <= 0)) {
                    // Reached only when size registration is on; the message shows and saving
                    // is blocked.
                    if (isRegisterSize == true) {
                        val bottomSheetDialogFragment =
                            ModernDialogInfo.newInstance(
                                mActivity.getString(R.string.notification),
                                mActivity.getString(R.string.none_null_size_noty)
                            )
                        bottomSheetDialogFragment.show(childFragmentManager)
                    }
                    // Without a required size nothing is saved
                    return@setOnClickListener;
                } else {
                    // The quota check only runs when a quota exists; for example, quota 2 and
                    // quantity 3 is blocked only if isAllowedNorm is false.
                    if (uniformClone.quota != null && (uniformClone.quota ?: 0) < (uniformClone.quantity
                            ?: 0)
                    ) {
                        if (isAllowedNorm == false) {
                            val bottomSheetDialogFragment =
                                ModernDialogInfo.newInstance(
                                    mActivity.getString(R.string.notification),
                                    mActivity.getString(R.string.error_quantity_uniform)
                                )
                            bottomSheetDialogFragment.show(childFragmentManager)
                            return@setOnClickListener;
                        }
                    }
                }
                // Hands out a new object parsed from the copy, so later edits to uniformClone do
                // not reach the consumer's instance.
                uniform = MISACommon.convertJsonToObject(uniformClone.toJson(), Uniform::class.java)
                if (consumer != null) {
                    consumer?.invoke(uniform)
                }
                navigator.popFragment()
            }
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                navigator.popFragment()
            }
            requireView().findViewById<ImageView>(R.id.ivCancel).setOnClickListener {
                navigator.popFragment()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRv() {
        try {
            // Seeded from the copy so the size dialog opens with the current size selected.
            selectedSize =
                Size(uniformClone.sizeID, uniformClone.sizeName)
            adapter = MultiTypeAdapter()
            adapter.items = listData
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter

            // Each row class is bound to its own holder, so the list can mix read-only, choose and
            // text-input rows.
            adapter.register(UniformBinder::class.java, ConstBinder())
            adapter.register(ChooseBinderEntity::class.java,
                ChooseBinder(canEdit) {
                    val chooseSizeDialog =
                        ChooseSizeDialog(listSize, selectedSize) {
                            // Index 3 is the size row
                            (listData[3] as ChooseBinderEntity).content = it.value
                            adapter.notifyItemChanged(3)
                            selectedSize = it
                            uniformClone.sizeID = selectedSize.ID;
                            uniformClone.sizeName = selectedSize.value;
                        }
                    chooseSizeDialog.show(parentFragmentManager)
                })
            adapter.register(TypeBinderEntity::class.java,
                TypeBinder(canEdit) {
                    // The quantity row is created with type 2 and lands in the else branch; only
                    // type 1 writes the note.
                    when (it.type) {
                        1 -> {
                            uniformClone.note = it.content;
                        }

                        else -> {
                            // Text such as "3a" or an empty field yields null, which the save
                            // check then rejects.
                            uniformClone.quantity = (it.content?.toIntOrNull());
                        }
                    }
                })

            // Read-only rows show the original uniform; editable rows take their values from the
            // copy, which match at this point.
            listData.add(UniformBinder("Tên đồng phục", uniform.uniformName ?: "--"))
            listData.add(UniformBinder("Loại đồng phục", uniform.uniformTypeName ?: "--"))
            listData.add(UniformBinder("Màu sắc", uniform.colorName ?: "--"))
            // isRegisterSize is passed into the row along with the current size.
            listData.add(ChooseBinderEntity("Kích cỡ", uniformClone.sizeName ?: "--", isRegisterSize))
            listData.add(UniformBinder("Định mức", uniform.quota?.toString() ?: "--"))
            listData.add(
                TypeBinderEntity(
                    "Số lượng",
                    uniformClone.quantity?.toString() ?: "--",
                    isRegisterQuantity,
                    2
                )
            )
            listData.add(TypeBinderEntity("Ghi chú", uniformClone.note ?: ""))

            // The rows were appended after the adapter received the list, so a full refresh is
            // needed to show them.
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


    companion object {
        /**
         * Assigns every input before the fragment is shown, since initView and initListener read
         * these fields directly.
         */
        fun newInstance(
            uniform: Uniform,
            listSize: ArrayList<Size>,
            canEdit: Boolean? = null,
            isAllowedNorm: Boolean? = null,
            isRegisterSize: Boolean? = null,
            isRegisterQuantity: Boolean? = null,
            consumer: ((Uniform) -> Unit)? = null
        ) =
            EditUniformFragment().apply {
                this.uniform = uniform
                this.listSize = listSize
                this.consumer = consumer
                this.canEdit = canEdit
                this.isAllowedNorm = isAllowedNorm
                this.isRegisterSize = isRegisterSize
                this.isRegisterQuantity = isRegisterQuantity
            }
    }
}
