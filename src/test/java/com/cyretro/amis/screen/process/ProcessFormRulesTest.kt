package com.cyretro.amis.screen.process

import com.cyretro.amis.data.entities.process.addprocess.DataTypeSetting
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepInputConfig
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules a request's form rests on (H3-H5): the required-field check, formulas, and which inputs a step lets its performer change. */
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

    /** A formula input is worked out from the inputs it names; one that can't be (division by zero) shows as an error. */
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
}
