/*
 * Callback that takes edited title text, rebuilds the process title from it and the form's input
 * data, and updates the on-screen title and the presenter's stored execution. The template kept in
 * the execution is the converted HTML text; the title is that template rendered and mapped against
 * the adapter's inputs. Finally it hands the raw text and a merged list of input configs to the
 * presenter's changeTitle.
 */
package com.cyretro.amis.screen.process.detailprocess

import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.amis.data.entities.process.addprocess.convertTextToHtml
import com.cyretro.amis.extensions.toHtml
import org.jsoup.Jsoup

class TitleTemplateCallback(private val fragment: ProcessDetailFragment) : (String) -> Unit {
    override fun invoke(p1: String) {
        updateTitleFromText(p1)
    }

    private fun updateTitleFromText(text: String) {
        // Strips HTML markup, leaving only the plain text for template conversion.
        val parsedQuestion = Jsoup.parse(text).text()
        val newTitleTemplate =
            parsedQuestion.convertTextToHtml(fragment.adapter?.data)
        // The displayed and stored titles are built by the same call from the same inputs, both
        // using the title before it is overwritten below.
        fragment.view!!.findViewById<TextView>(R.id.tvTitle).text =
            newTitleTemplate.toHtml().buildTextTitleAfterMapData(
                fragment.mPresenter.mData?.processExecution?.processExecutionTitle,
                fragment.adapter?.data
            )
        fragment.mPresenter.mData?.processExecution?.processExecutionTitle =
            newTitleTemplate.toHtml().buildTextTitleAfterMapData(
                fragment.mPresenter.mData?.processExecution?.processExecutionTitle,
                fragment.adapter?.data
            )
        fragment.mPresenter.mData?.processExecution?.processExecutionTitleTemplate =
            newTitleTemplate
        // Adapter inputs come first; presenter inputs are added only when no entry with the same
        // inputCode is already there, so adapter entries win on duplicates.
        val listAll = arrayListOf<Any>()
        fragment.adapter?.data?.let { it1 -> listAll.addAll(it1) }
        fragment.mPresenter.mData?.processExecution?.data?.let {
            it.forEach { inputConfig ->
                if (listAll.none { (it as InputConfig).inputCode == inputConfig.inputCode }) {
                    listAll.add(inputConfig)
                }
            }
        }
        fragment.mPresenter.changeTitle(text, listAll as ArrayList<InputConfig>)
    }
}
