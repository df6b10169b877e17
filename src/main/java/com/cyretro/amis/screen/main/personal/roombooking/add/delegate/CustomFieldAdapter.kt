/*
 * Shows a list of custom room-booking fields in a RecyclerView, one row per field, either
 * read-only (isView true) or as an editable form. onBindViewHolder switches on fieldType: text (0)
 * and number (1) rows show an EditText, while date (2), single choice (3) and multiple choice (4)
 * rows show a TextView with a right-hand icon, filled from fieldDefaultValue and, for choices,
 * from the JSON option list in fieldValue. Text and number rows write what the user types back
 * into the same objects held in items, so callers read the edited values from that list. Row taps
 * go to consumer with the item and its position. Each ViewHolder keeps its current TextWatcher so
 * the next bind can remove it before attaching a new one.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add.delegate

import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.CustomFieldRoomBookingEntity
import com.cyretro.amis.data.entities.roombooking.FieldValue
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.item_custom_field_room_booking.view.*

class CustomFieldAdapter(
    var items: ArrayList<CustomFieldRoomBookingEntity> = arrayListOf(),
    var isView: Boolean = false,
    var consumer: ((item: CustomFieldRoomBookingEntity, position: Int) -> Unit)? = null
) :
    RecyclerView.Adapter<CustomFieldAdapter.ViewHolder>() {
    override fun getItemCount() = items.size

    // Every row uses the same layout, so each bind must set visibility, input type, text, style
    // and listeners again for the current item. The whole body sits in a try, so a failure in one
    // row goes to handleException and does not crash the list, but that row may be left partly
    // bound.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = items[position]
            holder.itemView.apply {
                // Runs before any setText below, so loading the new item's value cannot fire a
                // watcher from an earlier bind and write into that earlier item. It also stops
                // watchers piling up on a recycled EditText. Date and choice rows add no watcher,
                // so after this they have none.
                holder.textWatcher?.let { edContent.removeTextChangedListener(it) }
                // A fieldType outside 0 to 4 matches no branch, so the title, content and icon
                // keep whatever this holder showed at its last bind.
                when (item.fieldType) {
                    // Date field
                    2 -> {
                        // A required field in edit mode gets its title from the required-title
                        // string resource with fieldName inserted, parsed as HTML. In view mode,
                        // or when fieldRequired is false or null, the plain name is shown, or "--"
                        // when the name is null.
                        if (item.fieldRequired == true && !isView){
                            tvTittle.text = HtmlCompat.fromHtml(
                                context.getString(
                                    R.string.custom_field_tittle_require,
                                    item.fieldName
                                ), HtmlCompat.FROM_HTML_MODE_LEGACY
                            )
                        } else {
                            tvTittle.text = item.fieldName ?: "--"
                        }
                        // A date is not typed: the EditText is hidden, the value is shown as text
                        // with a calendar icon, and the row click goes to consumer.
                        tvContent.visibility = View.VISIBLE
                        edContent.visibility = View.GONE
                        ivRight.visibility = View.VISIBLE
                        ivRight.setImageResource(R.drawable.ic_calendar2)
                        if (isView) {
                            // Set to bold every time, because a recycled row may still carry the
                            // lighter placeholder style from an earlier bind.
                            tvContent.setTypeface(tvContent.typeface, Typeface.BOLD)
                            tvContent.setTextColor(context.getColor(R.color.textBlack))
                            if (item.fieldDefaultValue.isNullOrEmptyOrBlankValue().not()) {
                                try {
                                    // DateTimeUtil formats the stored value with the pattern
                                    // dd/MM/yyyy. If it throws, view mode falls back to "--".
                                    tvContent.text = DateTimeUtil.convertDateTime(
                                        item.fieldDefaultValue ?: "",
                                        "dd/MM/yyyy"
                                    )
                                } catch (e: Exception) {
                                    MISACommon.handleException(e)
                                    tvContent.text = "--"
                                }
                            } else {
                                tvContent.text = "--"
                            }
                        } else {
                            tvContent.setTypeface(tvContent.typeface, Typeface.BOLD)
                            tvContent.setTextColor(context.getColor(R.color.textBlack))
                            if (item.fieldDefaultValue.isNullOrEmptyOrBlankValue().not()) {
                                try {
                                    tvContent.text = DateTimeUtil.convertDateTime(
                                        item.fieldDefaultValue ?: "",
                                        "dd/MM/yyyy"
                                    )
                                } catch (e: Exception) {
                                    MISACommon.handleException(e)
                                    // In edit mode a value that cannot be formatted shows the
                                    // pattern itself as a placeholder, in the description colour.
                                    tvContent.text = "dd/MM/yyyy"
                                    tvContent.setTypeface(tvContent.typeface, Typeface.NORMAL)
                                    tvContent.setTextColor(context.getColor(R.color.text_description))
                                }
                            } else {
                                tvContent.text = "dd/MM/yyyy"
                                // With a style of NORMAL, TextView.setTypeface does not remove
                                // bold from a typeface that is already bold. A normal variant is
                                // therefore created first, so a placeholder shown on a row that
                                // was bold before is drawn in normal weight.
                                tvContent.setTypeface(Typeface.create(tvContent.typeface, Typeface.NORMAL), Typeface.NORMAL)
                                tvContent.setTextColor(context.getColor(R.color.text_description))
                            }
                        }
                    }
                    // Text field
                    0 -> {
                        if (item.fieldRequired == true && !isView){
                            tvTittle.text = HtmlCompat.fromHtml(
                                context.getString(
                                    R.string.custom_field_tittle_require,
                                    item.fieldName
                                ), HtmlCompat.FROM_HTML_MODE_LEGACY
                            )
                        } else {
                            tvTittle.text = item.fieldName ?: "--"
                        }
                        // Text rows edit in place, so the TextView and icon are hidden.
                        tvContent.visibility = View.GONE
                        edContent.visibility = View.VISIBLE
                        ivRight.visibility = View.GONE
                        // The EditText is shared by every field kind as holders are recycled, so
                        // the input type and hint are set again on each bind.
                        edContent.inputType = InputType.TYPE_CLASS_TEXT
                        edContent.hint = "Nhập chữ"
                        // In edit mode the stored value is always loaded, with null becoming "",
                        // so the user edits the real content. In view mode, a value that
                        // isNullOrEmptyOrBlankValue counts as empty shows "--". For example,
                        // isView false with a null value shows "".
                        if (item.fieldDefaultValue.isNullOrEmptyOrBlankValue()
                                .not() || !isView
                        ) {
                            // Called before the watcher is added below, so loading the stored
                            // value does not write it back.
                            edContent.setText(item.fieldDefaultValue ?: "")
                        } else {
                            edContent.setText("--")
                        }
                        // The new watcher is kept in holder.textWatcher so the next bind of this
                        // holder can remove it.
                        edContent.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {

                            }

                            override fun onTextChanged(
                                s: CharSequence?,
                                start: Int,
                                before: Int,
                                count: Int
                            ) {

                            }

                            override fun afterTextChanged(s: Editable?) {
                                // The watcher from an earlier bind is removed on rebind.
                                // Writing only when the holder still sits at the
                                // position captured here keeps one row's typing out of another
                                // row's item. A holder with no adapter position (-1) never
                                // matches, so it writes nothing.
                                if (holder.bindingAdapterPosition == position) {
                                    // Trimming applies only to the stored value: typing " ab "
                                    // leaves " ab " on screen but stores "ab". Clearing the box
                                    // stores "".
                                    item.fieldDefaultValue = "${s}".trim()
                                }

                            }
                        }.also { holder.textWatcher = it })
                    }
                    // Number field
                    1 -> {
                        if (item.fieldRequired == true && !isView){
                            tvTittle.text = HtmlCompat.fromHtml(
                                context.getString(
                                    R.string.custom_field_tittle_require,
                                    item.fieldName
                                ), HtmlCompat.FROM_HTML_MODE_LEGACY
                            )
                        } else {
                            tvTittle.text = item.fieldName ?: "--"
                        }
                        tvContent.visibility = View.GONE
                        edContent.visibility = View.VISIBLE
                        ivRight.visibility = View.GONE
                        // TYPE_CLASS_NUMBER with no extra flags gives a digits-only keyboard. The
                        // value is still stored as a String.
                        edContent.inputType = InputType.TYPE_CLASS_NUMBER
                        edContent.hint = "Nhập số"
                        if (item.fieldDefaultValue.isNullOrEmptyOrBlankValue()
                                .not() || !isView
                        ) {
                            edContent.setText(item.fieldDefaultValue ?: "")
                        } else {
                            edContent.setText("--")
                        }
                        edContent.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {

                            }

                            override fun onTextChanged(
                                s: CharSequence?,
                                start: Int,
                                before: Int,
                                count: Int
                            ) {

                            }

                            override fun afterTextChanged(s: Editable?) {
                                // Uses the same position guard as the text row, so typing in a
                                // recycled holder cannot overwrite another item's number.
                                if (holder.bindingAdapterPosition == position) {
                                    item.fieldDefaultValue = "${s}".trim()
                                }

                            }
                        }.also { holder.textWatcher = it })
                    }
                    // Single choice field
                    3 -> {
                        if (item.fieldRequired == true && !isView){
                            tvTittle.text = HtmlCompat.fromHtml(
                                context.getString(
                                    R.string.custom_field_tittle_require,
                                    item.fieldName
                                ), HtmlCompat.FROM_HTML_MODE_LEGACY
                            )
                        } else {
                            tvTittle.text = item.fieldName ?: "--"
                        }
                        tvContent.visibility = View.VISIBLE
                        edContent.visibility = View.GONE
                        ivRight.visibility = View.VISIBLE
                        // A single choice row shows the chosen option's label, with a dropdown
                        // icon.
                        ivRight.setImageResource(R.drawable.ic_nav_down_2)

                        if (isView) {
                            tvContent.setTypeface(tvContent.typeface, Typeface.BOLD)
                            tvContent.setTextColor(context.getColor(R.color.textBlack))
                            if (item.fieldDefaultValue.isNullOrEmptyOrBlankValue().not()) {
                                try {
                                    // fieldDefaultValue holds the chosen option's id as text. For
                                    // example, with "5" and fieldValue parsed by Gson into a list
                                    // of FieldValue options, the option whose id is 5 supplies the
                                    // label. The !! turns a null parse result into an exception,
                                    // which the catch turns into the placeholder.
                                    val selected = item.fieldDefaultValue?.toIntOrNull()
                                    tvContent.text =
                                        MISACommon.convertJsonToList<FieldValue>(
                                            item.fieldValue ?: "",
                                            object : TypeToken<ArrayList<FieldValue>>() {}.type
                                        )!!.find { it.id == selected }?.value ?: "--"
                                } catch (e: Exception) {
                                    tvContent.text = "--"
                                    MISACommon.handleException(e)
                                }
                            } else {
                                tvContent.text = "--"
                            }
                        } else {
                            tvContent.setTypeface(tvContent.typeface, Typeface.BOLD)
                            tvContent.setTextColor(context.getColor(R.color.textBlack))
                            if (item.fieldDefaultValue.isNullOrEmptyOrBlankValue().not()) {
                                try {
                                    val selected = item.fieldDefaultValue?.toIntOrNull()
                                    // Uses the same lookup as view mode, but when no option
                                    // matches it shows the edit placeholder instead of "--".
                                    tvContent.text =
                                        MISACommon.convertJsonToList<FieldValue>(
                                            item.fieldValue ?: "",
                                            object : TypeToken<ArrayList<FieldValue>>() {}.type
                                        )!!.find { it.id == selected }?.value ?: "Chọn giá trị"
                                } catch (e: Exception) {
                                    // When fieldValue cannot be parsed, the placeholder is shown
                                    // in normal weight and the description colour, as for an empty
                                    // value.
                                    tvContent.text = "Chọn giá trị"
                                    tvContent.setTypeface(tvContent.typeface, Typeface.NORMAL)
                                    tvContent.setTextColor(context.getColor(R.color.text_description))
                                    MISACommon.handleException(e)
                                }
                            } else {
                                tvContent.text = "Chọn giá trị"
                                tvContent.setTypeface(Typeface.create(tvContent.typeface, Typeface.NORMAL), Typeface.NORMAL)
                                tvContent.setTextColor(context.getColor(R.color.text_description))
                            }
                        }
                    }
                    // Multiple choice field
                    4 -> {
                        if (item.fieldRequired == true && !isView){
                            tvTittle.text = HtmlCompat.fromHtml(
                                context.getString(
                                    R.string.custom_field_tittle_require,
                                    item.fieldName
                                ), HtmlCompat.FROM_HTML_MODE_LEGACY
                            )
                        } else {
                            tvTittle.text = item.fieldName ?: "--"
                        }
                        tvContent.visibility = View.VISIBLE
                        edContent.visibility = View.GONE
                        ivRight.visibility = View.VISIBLE
                        // A multiple choice row shows the chosen labels joined into one text, with
                        // a dropdown icon.
                        ivRight.setImageResource(R.drawable.ic_nav_down_2)

                        if (isView) {
                            tvContent.setTypeface(tvContent.typeface, Typeface.BOLD)
                            tvContent.setTextColor(context.getColor(R.color.textBlack))
                            if (item.fieldDefaultValue.isNullOrEmptyOrBlankValue().not()) {
                                try {
                                    // For this kind, fieldDefaultValue is a JSON array of chosen
                                    // ids such as "[1,3]", not a single id. A value that is not
                                    // valid JSON, or that parses to null, ends in the catch and
                                    // shows "--".
                                    val selected = MISACommon.convertJsonToList<Int>(
                                        item.fieldDefaultValue ?: "",
                                        object : TypeToken<ArrayList<Int>>() {}.type
                                    )!!
                                    val listValue =
                                        MISACommon.convertJsonToList<FieldValue>(
                                            item.fieldValue ?: "",
                                            object : TypeToken<ArrayList<FieldValue>>() {}.type
                                        )!!
                                    // Joins the labels with "; " between entries but not after the
                                    // last. For example, ids [1,3] with labels "A" and "C" give
                                    // "A; C". An id missing from listValue, or one without a
                                    // label, is skipped.
                                    val result = selected.mapNotNull { id -> listValue.firstOrNull { it.id == id }?.value }.joinToString("; ")
                                    // An empty selection such as "[]" leaves the text empty, so
                                    // the placeholder is shown instead of a blank.
                                    if (result.toString()
                                            .isNullOrEmptyOrBlankValue()
                                    ) {
                                        tvContent.text = "--"
                                    } else {
                                        tvContent.text = result
                                    }
                                } catch (e: Exception) {
                                    tvContent.text = "--"
                                    MISACommon.handleException(e)
                                }
                            } else {
                                tvContent.text = "--"
                            }
                        } else {
                            tvContent.setTypeface(tvContent.typeface, Typeface.BOLD)
                            tvContent.setTextColor(context.getColor(R.color.textBlack))
                            if (item.fieldDefaultValue
                                    .isNullOrEmptyOrBlankValue().not()
                            ) {
                                try {
                                    // This is the same id-array parse as in view mode. If it
                                    // fails, the catch below shows the edit placeholder.
                                    val selected = MISACommon.convertJsonToList<Int>(
                                        item.fieldDefaultValue ?: "",
                                        object : TypeToken<ArrayList<Int>>() {}.type
                                    )!!
                                    val listValue =
                                        MISACommon.convertJsonToList<FieldValue>(
                                            item.fieldValue ?: "",
                                            object : TypeToken<ArrayList<FieldValue>>() {}.type
                                        )!!
                                    // Uses the same join as the view branch. For example, ids [2]
                                    // with option 2 labelled "B" give "B". When no id finds a
                                    // label, the result is empty and the placeholder is shown
                                    // instead.
                                    val result = selected.mapNotNull { lid -> listValue.firstOrNull { it.id == lid }?.value }.joinToString("; ")
                                    if (result.toString()
                                            .isNullOrEmptyOrBlankValue()
                                    ) {
                                        tvContent.text = "Chọn giá trị"
                                        tvContent.setTypeface(Typeface.create(tvContent.typeface, Typeface.NORMAL), Typeface.NORMAL)
                                        tvContent.setTextColor(context.getColor(R.color.text_description))
                                    } else {
                                        tvContent.text = result
                                        // Bold is set again here, because the same TextView may
                                        // have been styled as a placeholder at an earlier bind.
                                        tvContent.setTypeface(tvContent.typeface, Typeface.BOLD)
                                        tvContent.setTextColor(context.getColor(R.color.textBlack))
                                    }
                                } catch (e: Exception) {
                                    tvContent.text = "Chọn giá trị"
                                    tvContent.setTypeface(tvContent.typeface, Typeface.NORMAL)
                                    tvContent.setTextColor(context.getColor(R.color.text_description))
                                    MISACommon.handleException(e)
                                }
                            } else {
                                tvContent.text = "Chọn giá trị"
                                tvContent.setTypeface(Typeface.create(tvContent.typeface, Typeface.NORMAL), Typeface.NORMAL)
                                tvContent.setTextColor(context.getColor(R.color.text_description))
                            }
                        }
                    }
                }
                // Runs after the type switch, so it overrides the icon visibility each branch set.
                // In view mode the icon and divider line are hidden, and both the EditText and the
                // whole row are disabled. In edit mode only the two enabled flags are restored.
                if (isView) {
                    ivRight.visibility = View.GONE
                    vLine.visibility = View.GONE
                    edContent.isEnabled = false
                    isEnabled = false
                } else {
                    edContent.isEnabled = true
                    isEnabled = true
                }
                // Only an explicit false hides the field. A null or true isShowField shows it. A
                // hidden row keeps its adapter position and stays in items.
                if (item.isShowField == false) {
                    rlContain.visibility = View.GONE
                } else {
                    rlContain.visibility = View.VISIBLE
                }
                // A new listener replaces the old one on every bind. It passes this bind's item
                // and the position given to this bind.
                setOnClickListener {
                    consumer?.invoke(item, position)
                }
            }
        } catch (e: Exception) {
            // Catches anything thrown while binding, including errors from the view lookups above,
            // so one bad field does not stop the rest of the list from showing.
            MISACommon.handleException(e)
        }
    }

    // viewType is ignored, so one holder type serves all five field kinds. This is why
    // onBindViewHolder resets every view property each time.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_custom_field_room_booking, parent, false)
        )
    }

    // Holds the one watcher attached to this row's EditText. Only text and number binds set it,
    // and the start of each bind removes it from the EditText.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textWatcher: TextWatcher? = null
    }


}
