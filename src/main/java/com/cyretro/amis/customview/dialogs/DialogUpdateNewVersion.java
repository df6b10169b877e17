/*
 * Prompts the user about a new app version with HTML release notes, and offers to open the store
 * listing. newInstance packs the values into the arguments Bundle, onCreate reads them back, and
 * initView fills the texts and wires the two buttons. A required update hides skip, makes the
 * dialog non-cancelable in onStart, and keeps it open after the store is launched.
 */
package com.cyretro.amis.customview.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.cyretro.amis.R;
import com.cyretro.amis.base.BaseDialogFragment;

import org.jetbrains.annotations.NotNull;

public class DialogUpdateNewVersion extends BaseDialogFragment {


    @BindView(R.id.tvNewVersion)
    public TextView tvNewVersion;
    @BindView(R.id.tvWhatNews)
    public TextView tvWhatNews;
    @BindView(R.id.tvSkip)
    public TextView tvSkip;
    @BindView(vn.com.cyretro.ml.amis.R.id.tvUpdate)
    public TextView tvUpdate;

    private String newVersion;
    private String whatNews;
    /**
     * Restored from the arguments in onCreate. Without arguments it stays false, as newVersion and
     * whatNews stay null.
     */
    private boolean isRequireUpdate;

    /**
     * The Bundle keys here must match the ones read in onCreate.
     */
    public static DialogUpdateNewVersion newInstance(String newVersion, String whatNews, boolean isRequireUpdate) {
        DialogUpdateNewVersion dialog = new DialogUpdateNewVersion();
        Bundle args = new Bundle();
        args.putString("newVersion", newVersion);
        args.putString("whatNews", whatNews);
        args.putBoolean("isRequireUpdate", isRequireUpdate);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            newVersion = args.getString("newVersion");
            whatNews = args.getString("whatNews");
            isRequireUpdate = args.getBoolean("isRequireUpdate");
        }
    }

    @Override
    public int getLayoutWidth() {
        // Screen width minus the larger _50sdp margin.
        return getScreenWidth() - getActivity().getResources().getDimensionPixelOffset(R.dimen._50sdp);
    }

    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return (int) ((float) metrics.widthPixels);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_update_new_version;
    }

    @Override
    public void initView(@NotNull View view) {
        try {
            tvNewVersion.setText(String.format(getString(R.string.update_new_version_title), newVersion));
            // With null notes the layout's own text is left unchanged.
            if (whatNews != null) {
                tvWhatNews.setText(Html.fromHtml(whatNews));
            }
            if (isRequireUpdate) {
                tvSkip.setVisibility(View.GONE);
            }
            tvSkip.setOnClickListener(v -> {
                dismiss();
            });
            tvUpdate.setOnClickListener(v -> {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getActivity().getPackageName())));
                // When the update is required, the dialog stays up after the store opens, so
                // returning to the app still shows it.
                if (!isRequireUpdate) {
                    dismiss();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Applied on every start, so back presses and outside taps cannot close a
            // required-update dialog.
            if (isRequireUpdate) {
                setCancelable(false);
            } else {
                setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
