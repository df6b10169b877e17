/*
 * Dialog telling the user that a named permission is needed, with a button that opens this app's
 * system settings page and then closes the dialog. newInstance stores the context and permission
 * name in fields and also puts the name in the arguments. initView refills whichever field is
 * missing, so the text can be rebuilt after the fragment is recreated with empty fields. The
 * description is a formatted string resource, rendered as HTML, with the permission name inserted.
 */
package com.cyretro.amis.screen.chat.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.base.BaseDialogFragment;
import com.cyretro.amis.screen.chat.common.ContextCommon;
import com.cyretro.amis.screen.chat.common.MISACommon;

public class DialogPermission extends BaseDialogFragment {


    private Context mContext;
    public TextView tvDescription;
    public TextView btnGoToSetting;
    /**
     * Set by newInstance or, when null, taken from the "permission" argument in initView.
     */
    private String mPermission;

    /**
     * The context and permission name are held in fields; the permission name is also kept in the
     * arguments. The click handler uses this context to start the settings screen.
     */
    public static DialogPermission newInstance(Context context, String permission) {
        DialogPermission dialogPermission = new DialogPermission();
        dialogPermission.mContext = context;
        dialogPermission.mPermission = permission;
        Bundle args = new Bundle();
        args.putString("permission", permission);
        dialogPermission.setArguments(args);
        return dialogPermission;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public int getDialogWidth() {
        return ContextCommon.getScreenWidth(getActivity()) - getContext().getResources().getDimensionPixelOffset(R.dimen.margin_large);
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public int getLayout() {
        return R.layout.dialog_permission;
    }

    @Override
    public void initView(View contentView) {
        try {
            // A recreated fragment has no stored context, so the attached context is used for the
            // settings intent.
            if (mContext == null) {
                mContext = getContext();
            }
            if (mPermission == null && getArguments() != null) {
                mPermission = getArguments().getString("permission");
            }
            tvDescription = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.tvDescription);
            btnGoToSetting = contentView.findViewById(R.id.btnGoToSetting);
            String description = String.format(getString(R.string.dialog_permission_description), mPermission);
            // The formatted text is parsed as HTML, so markup in the string resource styles the
            // inserted permission name.
            tvDescription.setText(Html.fromHtml(description));
            initListener();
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
        return DialogPermission.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
    }

    private void initListener() {
        try {
            btnGoToSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MISACommon.disableView(view);
                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package: URI naming this app makes ACTION_APPLICATION_DETAILS_SETTINGS
                    // open this app's detail page, where the permission can be granted.
                    intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                    mContext.startActivity(intent);
                    // Dismissed after the settings activity is started, so returning from settings
                    // shows the screen without this dialog.
                    dismiss();
                }
            });
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }
}
