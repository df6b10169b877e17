/*
 * Shows an attached document in a web view and lets the user download it and open it in another
 * app. During view setup, the intent extras are read into the fields, the title and the back and
 * download buttons are wired, and the preview link is loaded with JavaScript enabled. Tapping
 * download builds a request that saves the file under the helper's root directory, named by the
 * attachment id. It shows a dialog holding a cancel action and, once the download completes, opens
 * the saved file with a view intent. Each step catches exceptions and passes them to the shared
 * handler.
 */
package com.cyretro.amis.screen.main.applist.newfeed.detaildocuments

import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import java.io.File

class ViewDocumentActivity : BaseActivity<ViewDetailDocumentsPresenter>(),
    IViewDetailDocumentsContract.IViewDetailDocumentsView {

    /**
     * Intent extra keys for the serialized attachment, the URL shown in the web view, and the URL
     * the file is downloaded from.
     */
    companion object {
        const val FILE_DETAIL = "FILE_DETAIL"
        const val LINK_URL = "LINK_URL"
        const val LINK_DOWNLOAD = "LINK_DOWNLOAD"
    }

    //region AREA VARIABLES
    private var linkDetailFile: String? = null
    private var itemFile: FileAttachment? = null
    private var linkDownloadFile: String? = null
    //endregion

    private fun getExtrasData() {
        try {
            // A missing extra yields null, but a value of another type throws here and is caught
            // below, which leaves the two link fields unread.
            itemFile = intent.getSerializableExtra(FILE_DETAIL) as FileAttachment?
            linkDetailFile = intent.getStringExtra(LINK_URL)
            linkDownloadFile = intent.getStringExtra(LINK_DOWNLOAD)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                finish()
            }
            findViewById<AppCompatImageView>(R.id.ivDownload).setOnClickListener {
                startDownloadFile(linkDownloadFile, itemFile)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun startDownloadFile(
        linkDownloadFile: String?,
        item: FileAttachment?
    ) {
        try {
            // The attachment id takes priority over the file id; the chosen value names the saved
            // file and is reused below to find it again, so both uses must agree.
            val fileID = item?.attachmentID ?: item?.fileID
            val request = PRDownloader.download(
                linkDownloadFile,
                MISACommon.getRootDirPath(applicationContext),
                fileID
            )
                .build()
            Log.e("LINKDOWNLOAD", linkDownloadFile ?: "")
            // The dialog is given an action bound to this request, so invoking that action cancels
            // exactly this download.
            val dialogDownload = DialogDownloadFile(CancelDownloadAction(request))
            // The dialog appears only once the download actually starts or resumes, not when the
            // request is built.
            request.setOnStartOrResumeListener {
                dialogDownload.show(supportFragmentManager)
            }.setOnPauseListener {

            }
                .setOnCancelListener {

                }.setOnProgressListener {

                }.start(object : OnDownloadListener {
                    override fun onDownloadComplete() {
                        // After a one-second delay, the dialog is closed and the downloaded file
                        // is opened.
                        Handler().postDelayed({
                            dialogDownload.dismiss()
                            // Rebuilds the path the download was saved to from the root directory,
                            // a slash and the id; for example, root "/data/x" with id "42" gives
                            // "/data/x/42".
                            val file = File(
                                MISACommon.getRootDirPath(applicationContext) + "/" + fileID
                            )
                            startActivity(
                                MISACommon.getIntentViewFile(applicationContext, file)
                            )
                        }, 1000)
                    }

                    override fun onError(error: Error) {
                        // Errors only close the dialog; nothing is shown to the user and the
                        // download is not retried.
                        dialogDownload.dismiss()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView() {
        try {
            window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = ContextCompat.getColor(applicationContext, R.color.black)
                // Extras must be read before the title and the web view URL are set just below,
                // otherwise both would be null.
                getExtrasData()
                initListener()
                findViewById<TextView>(R.id.tvTitleFile).text = itemFile?.fileName
                findViewById<WebView>(R.id.frameDetailFile).settings.javaScriptEnabled = true
                findViewById<WebView>(R.id.frameDetailFile).webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        // Returning false lets the web view handle navigation itself, which
                        // happens for a missing request and for any scheme other than http or
                        // https.
                        val url = request?.url ?: return false
                        return if (!url.toString()
                                .startsWith("http://") && !url.toString().startsWith("https://")
                        ) false else {
                            // Http and https links are handed to an external app through
                            // ACTION_VIEW, and returning true stops the web view from loading
                            // them.
                            view?.context?.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    url
                                )
                            )
                            true
                        }
                    }
                }
                // Nothing is loaded when no link URL was passed.
                linkDetailFile?.let { findViewById<WebView>(R.id.frameDetailFile).loadUrl(it) }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the presenter bound to this view and to the activity's disposable container.
     */
    override fun getPresenter(): ViewDetailDocumentsPresenter = ViewDetailDocumentsPresenter(this, compositeDisposable)

    override fun getLayoutID(): Int  = R.layout.view_detail_documents_fragment

}
