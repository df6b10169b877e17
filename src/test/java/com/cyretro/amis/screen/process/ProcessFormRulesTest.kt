package com.cyretro.amis.screen.process

import android.os.Looper
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.DataTypeSetting
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.buildTextPushApiDetail
import com.cyretro.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepInputConfig
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.dialog.DialogReassigned
import com.cyretro.amis.screen.process.addprocess.dialog.DialogRejectProcess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The rules a request's form and step actions rest on: the required-field check, formulas,
 * which inputs a step lets its performer change, the title's mentions, the row a field shows,
 * the reason a return needs and the performer a reassignment needs.
 */
@RunWith(RobolectricTestRunner::class)
class ProcessFormRulesTest {

    private fun input(code: String, required: Boolean = false, value: Any? = null) = InputConfig(
        dataType = EDataTypeProcess.SingleLine.value, inputCode = code, inputName = code,
        isRequired = required, inputValue = value?.let { InputValue(valueInput = it) }
    )

    private fun step(vararg current: String) = NextStepData(
        processStepID = "step-1",
        stepInputConfig = StepInputConfig(current = ArrayList(current.map { InputConfig(inputCode = it) }))
    )

    /** A required input the step edits must be filled before sending; required inputs of other steps are not asked for. */
    @Test
    fun requiredInputLeftEmptyIsRefused() {
        val title = input("title", required = true)
        val laterStep = input("approval", required = true)
        val form = listOf(title, laterStep, input("note"))
        val data = DetailProcessResponse(processStepVersion = arrayListOf(step("title", "note")))

        assertFalse(ProcessCommon.validateFormLayout(form, data, "step-1"))
        assertTrue(title.isErrorValidate == true)
        assertFalse(laterStep.isErrorValidate == true)

        title.inputValue = InputValue(valueInput = "Laptop for the new hire")
        assertTrue(ProcessCommon.validateFormLayout(form, data, "step-1"))
        assertFalse(title.isErrorValidate == true)
    }

    /** A formula input is worked out from the inputs it names, large numbers too; one that can't be (division by zero) shows as an error. */
    @Test
    fun formulaIsWorkedOutFromTheInputsItNames() {
        val total = InputConfig(
            dataType = EDataTypeProcess.Recipe.value, inputCode = "total",
            dataTypeSetting = DataTypeSetting(Formular = "[qty]*[price]+[fee]", InputCodes = arrayListOf("qty", "price", "fee"))
        )
        val form = listOf(input("qty", value = "3"), input("price", value = "1,500"), input("fee", value = "20"), total)
        ProcessCommon.processFormular(form)
        assertEquals(4520.0, total.inputValue?.valueInput)

        total.dataTypeSetting?.Formular = "[qty]/([fee]-20)"
        ProcessCommon.processFormular(form)
        assertNotNull(total.inputValue?.ValueInputErorr)

        form[1].inputValue = InputValue(valueInput = "10,000,000") // ten million and more are written out in full, not as 1.0E7
        total.dataTypeSetting?.Formular = "[qty]*[price]"
        ProcessCommon.processFormular(form)
        assertEquals(30000000.0, total.inputValue?.valueInput)
    }

    /** Only the performer of the active step may change the inputs that step edits; the rest of the form stays read only. */
    @Test
    fun stepLetsItsPerformerChangeOnlyItsInputs() {
        val amount = input("amount")
        val reason = input("reason")
        val form = listOf(amount, reason)
        val active = StepExecution(isActive = true, executorID = "someone-else")

        ProcessCommon.editFormLayout(form, step("amount"), active, isStepExecution = true)
        assertTrue(amount.isAllowChange == true)
        assertFalse(reason.isAllowChange == true)

        ProcessCommon.editFormLayout(form, step("amount"), active, isStepExecution = false)
        assertFalse(amount.isAllowChange == true)

        ProcessCommon.editFormLayout(form, step("amount"), StepExecution(isActive = false), isStepExecution = true)
        assertFalse(amount.isAllowChange == true)
    }

    /** A request's title names the options ticked on its form, separated by commas. */
    @Test
    fun titleNamesTheTickedOptions() {
        val colours = InputConfig(
            dataType = EDataTypeProcess.MultipleSelect.value, inputCode = "colours", inputName = "Colours", isShow = true,
            inputValue = InputValue(listData = listOf("Red" to true, "Green" to true, "Blue" to true, "White" to false).map { Option(OptionInputName = it.first, isChecked = it.second) })
        )
        assertEquals("Chairs in Red,Green,Blue", "Chairs in {#}formInputcolours{#}".buildTextTitleAfterMapData("Purchase request", arrayListOf(colours)))
    }

    /** A title naming two units, as the form renders them, sends the units as the input's mention. */
    @Test
    fun titleMentionsTheChosenUnits() {
        val units = InputConfig(
            dataType = EDataTypeProcess.Organization.value, inputCode = "unit", inputName = "Unit", isShow = true,
            inputValue = InputValue(listData = listOf("Sales", "Engineering").map { OrganizationEntity(organizationUnitName = it) })
        )
        val title = "Chairs for {#}formInputunit{#}".buildTextTitleAfterMapData("Purchase request", arrayListOf(units))
        assertEquals("Chairs for Sales, Engineering", title)
        assertTrue(title.buildTextPushApiDetail("Purchase request", arrayListOf(units)).contains("data-id=\"{#}formInputunit{#}\""))
    }

    /** An asset field shows its own row: its title and the button that adds assets. */
    @Test
    fun assetFieldShowsItsRow() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val form = FormAddProcessDelegate(activity)
        form.setData(listOf(InputConfig(dataType = EDataTypeProcess.Asset.value, inputName = "Laptop")))
        val holder = form.onCreateViewHolder(FrameLayout(activity), form.getItemViewType(0))
        form.onBindViewHolder(holder, 0)
        assertEquals("Laptop", holder.itemView.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    /** A request goes back to an earlier step only with a reason; the return button stays off until one is typed. */
    @Test
    fun returnWithoutReasonIsRefused() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var sentReason: String? = null
        val dialog = DialogRejectProcess.newInstance(arrayListOf(), "Return", ResponseNextStep(nextStepData = arrayListOf())) { reason, _ ->
            sentReason = reason
        }
        dialog.show(activity.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
        val returnButton = dialog.requireView().findViewById<TextView>(R.id.tvReject)
        assertFalse(returnButton.isEnabled)

        dialog.requireView().findViewById<EditText>(R.id.etReason).setText("Wrong cost centre")
        assertTrue(returnButton.isEnabled)
        returnButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Wrong cost centre", sentReason)
    }

    /** A reassignment needs a performer on the step: Agree stays off with notes typed while the step has none. */
    @Test
    fun reassignWithoutPerformerIsRefused() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = DialogReassigned.newInstance("Reassign", "Step", ResponseNextStep(nextStepData = arrayListOf(NextStepData(processStepID = "step-1"))))
        dialog.show(activity.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
        dialog.requireView().findViewById<EditText>(R.id.etNotes).setText("Chi covers legal this week")
        assertFalse(dialog.requireView().findViewById<TextView>(R.id.tvArgee).isEnabled)
    }
}
