/*
 * Chooses which table-cell binder renders a review Column, acting as the Kotlin class linker of a
 * MultiTypeAdapter that has those binders registered for Column. The adapter calls invoke with
 * each position and item, which forwards to resolveBinderClass. The choice depends only on the
 * column's typeControl code and never on the index.
 */
package com.cyretro.amis.screen.reviews.ireview.binder.tablebinder

import com.drakeet.multitype.ItemViewDelegate
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.screen.reviews.ireview.enum_.TypeControlsEnum
import kotlin.reflect.KClass

object ColumnBinderSelector : (Int, Column) -> KClass<out ItemViewDelegate<Column, *>> {
    override fun invoke(index: Int, item: Column): KClass<out ItemViewDelegate<Column, *>> {
        return resolveBinderClass(index, item)
    }

    fun resolveBinderClass(
        index: Int,
        formField: Column
    ): KClass<out ItemViewDelegate<Column, *>> {
        // Branches are tried top to bottom on typeControl. Decimal, Percentage and Number share
        // one binder, and List and ComboBox share another. Text, or any unmatched code, falls back
        // to the paragraph binder.
        return when {
            formField.typeControl == TypeControlsEnum.Text.code -> ParagraphIntableBinder::class
            formField.typeControl == TypeControlsEnum.Decimal.code
                    || formField.typeControl == TypeControlsEnum.Percentage.code
                    || formField.typeControl == TypeControlsEnum.Number.code -> DecimalAndPercentInTableBinder::class
            formField.typeControl == TypeControlsEnum.List.code
                    || formField.typeControl == TypeControlsEnum.ComboBox.code -> ListTableBinder::class
            formField.typeControl == TypeControlsEnum.DateTime.code -> DateTimeIntableBinder::class
            formField.typeControl == TypeControlsEnum.Formula.code -> FormulaInTableBinder::class
            else -> ParagraphIntableBinder::class
        }
    }

}
