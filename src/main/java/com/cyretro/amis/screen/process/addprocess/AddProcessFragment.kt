package com.cyretro.amis.screen.process.addprocess

import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import java.io.File

/**
 * Fragment for adding a process. It keeps the form items and the files picked for them, and
 * applies display conditions to the member list of the last form item.
 */
class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    private var processID: String? = null

    private var typeAdd: Int? = null
    /**
     * The form item that a picker result belongs to. Both result callbacks ignore a result while
     * this is null, so it must be set before a picker is launched.
     */
    private var currentItem: InputConfig? = null // để kiểm tra đang chọn cho choose

    private val listActionData = arrayListOf<ListActionData>()

    /**
     * Read once when the fragment is constructed. A later change to the cached user is not seen
     * here.
     */
    private val user = AppPreferences.cacheUser

    private var listFormLayout = ArrayList<InputConfig>()
    private var captureImageFile: File? = null
    private var adapter: FormAddProcessDelegate? = null

    var listFile = arrayListOf<FileModel>()

    /**
     * Handles a single file picked for currentItem. The new model carries the item's inputID and
     * processID so it can be matched back to that form field.
     */
    private val startForResultFile =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            try {
                // The result can arrive after the fragment is detached. requireContext() below
                // would then throw, so the result is dropped instead.
                if (activity != null) {
                    if (result.resultCode == Activity.RESULT_OK) {
                        val actualUri = result?.data?.data
                        // Get the path info
                        val uri: Uri? = actualUri
                        val path = IOUtils.getPath(requireContext(), uri)
                        currentItem?.let { add ->
                            if (!path.isNullOrEmpty()) {
                                val newMedia = FileModel()

                                newMedia.apply {
                                    inputID = add.inputID
                                    processID = add.processID
                                    mediaType = 1
                                    isNewFile = true
                                    filePath = path
                                    // Here realFileName and fileName both keep the extension, for
                                    // example "report.pdf", while extension holds "pdf".
                                    realFileName = File(path).name
                                    fileName = File(path).name
                                    extension = File(path).extension
                                    relativePath =
                                        path.replace(FileUtils.getFolderStorageSystem(), "")
                                }
                                addFile(newMedia)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions from path resolution or addFile are reported and swallowed, so a
                // failed pick leaves the list unchanged from that point on.
                MISACommon.handleException(e)
            }
        }

    /**
     * Handles results from the multi, camera and file pickers. A result is processed only when one
     * of the three flags is set.
     */
    private val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            try {
                if (activity != null) {
                    if (result.resultCode == Activity.RESULT_OK) {
                        currentItem?.let { add ->
                            if (multiPicker || cameraPicker || filePicker) {
                                // The flags are cleared before the paths are read, so a later
                                // result does nothing unless a picker sets a flag again.
                                multiPicker = false
                                cameraPicker = false
                                filePicker = false


                                val listPath = ArrayList<String>()

                                (result?.data?.clipData?.itemCount ?: 0).let { jj ->
                                    if (jj == 0) {
                                        result?.data?.data?.apply {
                                            listPath.add(AppFileUtils.getRealPath(this))
                                        }
                                    } else {
                                        for (i in 0 until jj) {
                                            result.data?.clipData?.getItemAt(i)?.uri?.apply {
                                                listPath.add(AppFileUtils.getRealPath(this))
                                            }
                                        }
                                    }
                                }
                                // These models get no inputID or processID, unlike the ones from
                                // startForResultFile. The file name is stored without its
                                // extension: "/x/photo.jpg" gives fileName "photo" and extension
                                // "jpg".
                                ArrayList(listPath.mapIndexed { index, s ->
                                    val newMedia = FileModel()

                                    newMedia.apply {
                                        mediaType = 1
                                        isNewFile = true
                                        filePath = s
                                        fileName = File(s).nameWithoutExtension
                                        extension = File(s).extension
                                        // Every occurrence of the storage folder path is removed.
                                        // With folder "/storage/emulated/0", the path
                                        // "/storage/emulated/0/DCIM/a.jpg" gives "/DCIM/a.jpg".
                                        relativePath = File(s).path.replace(FileUtils.getFolderStorageSystem(), "")
                                    }
                                    newMedia
                                }).apply {
                                    this.forEach {
                                        addFile(it)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    companion object {
        const val PROCESS_ID = "PROCESS_ID"
        const val TYPE_ADD = "TYPE_ADD"
        /**
         * Builds the arguments for this fragment under PROCESS_ID and TYPE_ADD. Null values are
         * stored as null entries.
         */
        fun newBundle(
            processID: String?,
            typeAdd: Int?,
        ) = bundleOf(
            PROCESS_ID to processID,
            TYPE_ADD to typeAdd,
        )
    }

    // Applies a display condition (=, <>, contains) to the members of the last form item.
    private fun actionAddPeopleRelate(cd: DisplayFieldSettingEntity?, inputConfig: InputConfig) {
        try {
            // The condition applies only to the form item with the same inputCode. For any other
            // item nothing changes and the adapter is not refreshed.
            if (cd?.inputCode == inputConfig.inputCode) {
                // For "=", members are added only when check equals the number of listData entries
                // and is positive. Otherwise the condition's select items are removed from the
                // last item's members.
                if (cd?.operator == "=") {
                    var check = 0
                    if (cd?.value?.listData != null) {
                        cd?.value?.listData?.forEach { any ->
                            if (any.optionID != null) {
                                val option =
                                    inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }
                                        ?.find { it.optionID == any.optionID }
                                if (option != null) {
                                    check++
                                }
                            }
                            if (any.organizationUnitID != null) {
                                val listEmployee =
                                    inputConfig?.inputValue?.listData?.toJson()?.let {
                                        MISACommon.convertJsonToList<OrganizationEntity>(
                                            it,
                                            object : TypeToken<ArrayList<OrganizationEntity>>() {}.type,
                                        )
                                    }
                                listEmployee?.forEach { employee ->
                                    val item =
                                        listEmployee?.find { it.organizationUnitID == employee.organizationUnitID }
                                    if (item != null) {
                                        check++
                                    }
                                }
                            }
                            if (any.jobPositionID != null) {
                                val listEmployee = inputConfig?.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList<JobPositionEntity>(
                                        it,
                                        object : TypeToken<ArrayList<JobPositionEntity>>() {}.type,
                                    )
                                }
                                listEmployee?.forEach { employee ->
                                    val item =
                                        listEmployee?.find { it.jobPositionID == employee.jobPositionID }
                                    if (item != null) {
                                        check++
                                    }
                                }
                            }
                            if (any.userID != null) {
                                val listEmployee = inputConfig?.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList<ProcessEmployee>(
                                        it,
                                        object : TypeToken<ArrayList<ProcessEmployee>>() {}.type,
                                    )
                                }
                                listEmployee?.forEach { employee ->
                                    val item = listEmployee?.find { it.userID == employee.userID }
                                    if (item != null) {
                                        check++
                                    }
                                }
                            }
                        }
                    }
                    // A null listData never equals check, and an empty one leaves check at 0, so
                    // both cases take the removal branch.
                    if (cd?.value?.listData?.size == check && check > 0) {
                        val listAdd = arrayListOf<ProcessEmployee>()
                        cd?.listDataValueSelectItem?.forEach {
                            // Select items for which addEmployee returns null are dropped, and the
                            // rest are added together.
                            val item = addEmployee(it)
                            if (item != null) {
                                listAdd.add(item)
                            }
                        }
                        // The last adapter item is the target for members. If it is not an
                        // InputConfig, the add does nothing.
                        val listCurrent =
                            (this@AddProcessFragment.adapter?.data?.lastOrNull() as? InputConfig)?.listMember
                        // listMember is created when null so that the addAll below has a list to
                        // add into.
                        if (listCurrent == null) {
                            (this@AddProcessFragment.adapter?.data?.lastOrNull() as? InputConfig)?.listMember =
                                arrayListOf()
                        }
                        (this@AddProcessFragment.adapter?.data?.lastOrNull() as? InputConfig)?.listMember?.addAll(
                            listAdd,
                        )
                    } else {
                        // Removal matches a member's userID against each select item's
                        // valueObjectID. A null listMember makes this a no-op.
                        cd?.listDataValueSelectItem?.forEach {
                            getAdapter()?.data?.lastOrNull()
                                ?.let { lastItem ->
                                    if (lastItem is InputConfig) {
                                        lastItem.listMember?.removeIf { item -> item.userID == it.valueObjectID }
                                    }
                                }
                        }
                    }
                }
                // "<>" uses the same add-or-remove step as "=", including the rule that check must
                // equal the listData size and be positive.
                if (cd?.operator == "<>") {
                    var check = 0

                    if (cd?.value?.listData != null) {
                        cd?.value?.listData?.forEach { any ->
                            val option =
                                inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }
                                    ?.find { it.optionID == any.optionID }
                            if (option == null) {
                                check++
                            }
                            if (any.organizationUnitID != null) {
                                val listEmployee =
                                    inputConfig?.inputValue?.listData?.toJson()?.let {
                                        MISACommon.convertJsonToList<OrganizationEntity>(
                                            it,
                                            object : TypeToken<ArrayList<OrganizationEntity>>() {}.type,
                                        )
                                    }
                                listEmployee?.forEach { employee ->
                                    val item =
                                        listEmployee?.find { it.organizationUnitID == employee.organizationUnitID }
                                    if (item == null) {
                                        check++
                                    }
                                }
                            }
                            if (any.jobPositionID != null) {
                                val listEmployee = inputConfig?.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList<JobPositionEntity>(
                                        it,
                                        object : TypeToken<ArrayList<JobPositionEntity>>() {}.type,
                                    )
                                }
                                listEmployee?.forEach { employee ->
                                    val item =
                                        listEmployee?.find { it.jobPositionID == employee.jobPositionID }
                                    if (item == null) {
                                        check++
                                    }
                                }
                            }
                            if (any.userID != null) {
                                val listEmployee = inputConfig?.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList<ProcessEmployee>(
                                        it,
                                        object : TypeToken<ArrayList<ProcessEmployee>>() {}.type,
                                    )
                                }
                                listEmployee?.forEach { employee ->
                                    val item = listEmployee?.find { it.userID == employee.userID }
                                    if (item == null) {
                                        check++
                                    }
                                }
                            }
                        }
                    }
                    if (cd?.value?.listData?.size == check && check > 0) {
                        val listAdd = arrayListOf<ProcessEmployee>()
                        cd?.listDataValueSelectItem?.forEach {
                            val item = addEmployee(it)
                            if (item != null) {
                                listAdd.add(item)
                            }
                        }
                        val listCurrent =
                            (this@AddProcessFragment.adapter?.data?.lastOrNull() as? InputConfig)?.listMember
                        if (listCurrent == null) {
                            (this@AddProcessFragment.adapter?.data?.lastOrNull() as? InputConfig)?.listMember =
                                arrayListOf()
                        }
                        (this@AddProcessFragment.adapter?.data?.lastOrNull() as? InputConfig)?.listMember?.addAll(
                            listAdd,
                        )
                    } else {
                        cd?.listDataValueSelectItem?.forEach {
                            getAdapter()?.data?.lastOrNull()
                                ?.let { lastItem ->
                                    if (lastItem is InputConfig) {
                                        lastItem.listMember?.removeIf { item -> item.userID == it.valueObjectID }
                                    }
                                }
                        }
                    }
                }
                // Unlike "=" and "<>", "contains" adds members as soon as check is positive,
                // without requiring every listData entry to count.
                if (cd?.operator == "contains") {
                    var check = 0
                    if (cd?.value?.listData != null) {
                        cd?.value?.listData?.forEach { any ->
                            val option =
                                inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }
                                    ?.find { it.optionID == any.optionID }
                            if (option == null) {
                                check++
                            }
                            if (any.organizationUnitID != null) {
                                val listEmployee =
                                    inputConfig?.inputValue?.listData?.toJson()?.let {
                                        MISACommon.convertJsonToList<OrganizationEntity>(
                                            it,
                                            object : TypeToken<ArrayList<OrganizationEntity>>() {}.type,
                                        )
                                    }
                                listEmployee?.forEach { employee ->
                                    val item =
                                        listEmployee?.find { it.organizationUnitID == employee.organizationUnitID }
                                    if (item != null) {
                                        check++
                                    }
                                }
                            }
                            if (any.jobPositionID != null) {
                                val listEmployee = inputConfig?.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList<JobPositionEntity>(
                                        it,
                                        object : TypeToken<ArrayList<JobPositionEntity>>() {}.type,
                                    )
                                }
                                listEmployee?.forEach { employee ->
                                    val item =
                                        listEmployee?.find { it.jobPositionID == employee.jobPositionID }
                                    if (item != null) {
                                        check++
                                    }
                                }
                            }
                            if (any.userID != null) {
                                val listEmployee = inputConfig?.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList<ProcessEmployee>(
                                        it,
                                        object : TypeToken<ArrayList<ProcessEmployee>>() {}.type,
                                    )
                                }
                                listEmployee?.forEach { employee ->
                                    val item = listEmployee?.find { it.userID == employee.userID }
                                    if (item != null) {
                                        check++
                                    }
                                }
                            }
                        }
                    }
                    if (check > 0) {
                        val listAdd = arrayListOf<ProcessEmployee>()
                        cd?.listDataValueSelectItem?.forEach {
                            val item = addEmployee(it)
                            if (item != null) {
                                listAdd.add(item)
                            }
                        }
                        val listCurrent =
                            (this@AddProcessFragment.adapter?.data?.lastOrNull() as? InputConfig)?.listMember
                        if (listCurrent == null) {
                            (this@AddProcessFragment.adapter?.data?.lastOrNull() as? InputConfig)?.listMember =
                                arrayListOf()
                        }
                        (this@AddProcessFragment.adapter?.data?.lastOrNull() as? InputConfig)?.listMember?.addAll(
                            listAdd,
                        )
                    } else {
                        cd?.listDataValueSelectItem?.forEach {
                            getAdapter()?.data?.lastOrNull()
                                ?.let { lastItem ->
                                    if (lastItem is InputConfig) {
                                        lastItem.listMember?.removeIf { item -> item.userID == it.valueObjectID }
                                    }
                                }
                        }
                    }
                }
                // A single refresh runs after whichever operator branch applied, so rows show the
                // changed member lists.
                this@AddProcessFragment.adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            // Any exception is reported and swallowed, so a member list may be left partly updated
            // and the adapter not refreshed.
            MISACommon.handleException(e)
        }
    }

}
