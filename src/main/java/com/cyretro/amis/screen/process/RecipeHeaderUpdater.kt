/*
 * Copies input values into header entries of a JSON object for every Recipe-type option of one
 * config, matching options to input configs by optionID equal to inputCode. Each match writes key
 * "Header/<optionID>": the serialized input value when valueInput is set, "#Error" when only an
 * error text exists, and an empty string otherwise. After each match the JSON list is attached to
 * the config's input value and onDone is called.
 */
package com.cyretro.amis.screen.process

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option

class RecipeHeaderUpdater(
    private val config: InputConfig,
    private val inputConfigs: ArrayList<InputConfig>,
    private val jsonObject: JsonObject,
    private val listJson: ArrayList<JsonObject>,
    private val onDone: (() -> Unit)?
) : Function0<Unit> {
    override fun invoke() {
        // Writes each recipe option's input value (or an error marker) into the header JSON
        config.dataTypeSetting?.listOption?.filter {
            // Only options whose ControlType equals the Recipe value are kept; a null listOption
            // yields null and the forEach below is skipped.
            it.ControlType == EDataTypeProcess.Recipe.value
        }.let {
            it?.forEach { option ->
                val inputConfig = inputConfigs.find { inputConfig -> inputConfig.inputCode == option.optionID }
                // An option with no matching input config writes nothing and does not trigger the
                // listData assignment or onDone.
                inputConfig?.let { _ ->
                    if(inputConfigs.find { inputConfig -> inputConfig.inputCode == option.optionID }?.inputValue?.valueInput == null) {
                        // An error text counts only when it is non-null and non-empty; for example
                        // a blank error with no valueInput writes an empty string.
                        if(inputConfigs.find { inputConfig -> inputConfig.inputCode == option.optionID }?.inputValue?.ValueInputErorr != null && inputConfigs.find { inputConfig -> inputConfig.inputCode == option.optionID }?.inputValue?.ValueInputErorr != "")
                        {
                            jsonObject.addProperty(
                                "Header/${option.optionID}",
                                "#Error"
                            )
                        }else
                            jsonObject.addProperty(
                                "Header/${option.optionID}",
                                ""
                            )
                    }else
                    jsonObject.add(
                        "Header/${option.optionID}",
                        Gson().toJsonTree(inputConfigs.find { inputConfig -> inputConfig.inputCode == option.optionID }?.inputValue)
                    )
                    // Runs inside the loop, so with three matching options listData is set and
                    // onDone fires three times, and with none it never fires.
                    config.inputValue?.listData = listJson
                    onDone?.invoke()
                }
            }
        }
    }
}
