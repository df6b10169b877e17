/*
 * Non-cancelable dialog that shows sticker download progress as count-of-total text and a
 * percentage bar. The caller creates it with the expected total through newInstance, then calls
 * downloadSuccess once per finished file. The dialog dismisses itself when the count reaches the
 * total. The count and the total live only in fields, not in the fragment arguments.
 */
package com.cyretro.amis.screen.chat.customview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.base.BaseDialogFragment;
import com.cyretro.amis.screen.chat.common.ContextCommon;
import com.cyretro.amis.screen.chat.common.MISACommon;

public class DialogDownloadSticker extends BaseDialogFragment {

    private TextView tvDownloading;
    private ProgressBar progressBar;
    /**
     * Must be above zero because the percentage divides by it. With 0 the division throws, the
     * exception goes to handleException, and the bar is neither updated nor the dialog dismissed.
     */
    private int total;
    private int downloaded = 0;

    public static DialogDownloadSticker newInstance(int total) {
        DialogDownloadSticker dialogPermission = new DialogDownloadSticker();
        dialogPermission.total = total;
        return dialogPermission;
    }

    public void downloadSuccess() {
        try {
            downloaded++;
            tvDownloading.setText(String.format(getString(R.string.downloading_sticker), String.valueOf(downloaded), String.valueOf(total)));
            // Integer percentage: for example, total 4 and the third success give 3*100/4 = 75.
            progressBar.setProgress(downloaded * 100 / total);
            // Because the test is >=, calls past the total also dismiss. Allowing state loss lets
            // the dismiss run even after the host has saved its state.
            if (downloaded >= total)
                dismissAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int getDialogWidth() {
        // Dialog width is the screen width minus one avatar_size dimension.
        return ContextCommon.getScreenWidth(getActivity()) - getContext().getResources().getDimensionPixelOffset(R.dimen.avatar_size);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Set here so the back key and outside taps cannot close the dialog before all downloads
        // have reported.
        setCancelable(false);
    }


    @Override
    public int getLayout() {
        return R.layout.dialog_download_sticker;
    }

    @Override
    public void initView(View contentView) {
        try {
            tvDownloading = contentView.findViewById(R.id.tvDownloading);
            progressBar = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.progressBarLoading);
            // Shows the current count, normally 0 of total, before any success arrives.
            tvDownloading.setText(String.format(getString(R.string.downloading_sticker), String.valueOf(downloaded), String.valueOf(total)));
            progressBar.setProgress(downloaded * 100 / total);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public String getTAG() {
        return DialogDownloadSticker.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
    }
}
