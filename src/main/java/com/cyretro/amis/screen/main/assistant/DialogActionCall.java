/*
 * Shows an employee's avatar, name and organisation unit, then counts down for about 4.5 seconds,
 * lighting dots as it goes. When the countdown ends, it calls the employee's mobile number. Cancel
 * stops the timer and closes the dialog, and Call places the call at once. The timer starts in
 * onActivityCreated and is cleared on every exit path and in onDestroyView, so it cannot fire
 * after the dialog's views are gone. The activity and employee are set only by newInstance as
 * plain fields, not fragment arguments.
 */
package com.cyretro.amis.screen.main.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyretro.amis.R;
import com.cyretro.amis.base.activities.BaseActivity;
import com.cyretro.amis.customview.image.AvatarView;
import com.cyretro.amis.screen.chat.base.BaseDialogFragment;
import com.cyretro.amis.screen.chat.common.ContextCommon;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.entity.EmployeeEntity;

public class DialogActionCall extends BaseDialogFragment {
    private Activity activity;
    private CountDownTimer countDownTimer;
    private EmployeeEntity employeeEntity;

    private View vDot1;
    private View vDot2;
    private View vDot3;
    private View vDot4;
    private View vDot5;

    private ImageButton btnCancel, btnCall;

    private AvatarView ivAvatar;
    private TextView tvName, tvDescription;


    /**
     * The activity is later cast to BaseActivity to place the call, so it must be one.
     */
    public static DialogActionCall newInstance(Activity activity, EmployeeEntity employeeEntity) {
        DialogActionCall dialog = new DialogActionCall();
        dialog.activity = activity;
        dialog.employeeEntity = employeeEntity;
        return dialog;
    }

    @Override
    public int getDialogWidth() {
        // The dialog width is the screen width minus one padding_normal dimension.
        return ContextCommon.getScreenWidth(getActivity()) - getContext().getResources().getDimensionPixelOffset(R.dimen.padding_normal);
    }

    @Override
    public String getTAG() {
        return DialogActionCall.class.getSimpleName();
    }

    @Override
    public void initView(View view) {
        try {
            ivAvatar = view.findViewById(vn.com.cyretro.ml.amis.R.id.ivAvatar);
            tvName = view.findViewById(vn.com.cyretro.ml.amis.R.id.tvName);
            tvDescription = view.findViewById(vn.com.cyretro.ml.amis.R.id.tvDescription);
            btnCancel = view.findViewById(vn.com.cyretro.ml.amis.R.id.btnCancel);
            btnCall = view.findViewById(R.id.btnCall);
            vDot1 = view.findViewById(R.id.vDot1);
            vDot2 = view.findViewById(R.id.vDot2);
            vDot3 = view.findViewById(R.id.vDot3);
            vDot4 = view.findViewById(R.id.vDot4);
            vDot5 = view.findViewById(R.id.vDot5);

            // The avatar shows initials from FullName first, then loads the photo for EmployeeID.
            ivAvatar.setTextAvatar(employeeEntity.FullName, ContextCompat.getColor(ivAvatar.getContext(), R.color.default_color_avatar), true).setAvatarFromId(employeeEntity.EmployeeID, true);
            tvName.setText(MISACommon.getStringData(employeeEntity.FullName));
            tvDescription.setText(MISACommon.getStringData(employeeEntity.OrganizationUnitName));

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        clearCountDown();
                        dismiss();
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            });

            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The timer is cancelled first so onFinish cannot place a second call
                        // while the dialog is closing.
                        clearCountDown();
                        com.cyretro.amis.common.MISACommon.actionCall((BaseActivity) activity, employeeEntity.Mobile);
                        dismiss();
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The countdown runs 4500 ms with 1000 ms ticks.
            startCountDown(4500);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public void onDestroyView() {
        clearCountDown();
        super.onDestroyView();
    }

    private void startCountDown(long timer) {
        try {
            countDownTimer = new CountDownTimer(timer, 1000) {
                // Ticks arrive with about 4500, 3500, 2500, 1500 and 500 ms left. These light dots
                // 2, 3, 4 and 5 in turn, and the last tick matches no branch.
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished > 4000) {
                        vDot2.setBackgroundResource(R.drawable.dot_primary);
                    } else if (millisUntilFinished > 3000) {
                        vDot3.setBackgroundResource(R.drawable.dot_primary);
                    } else if (millisUntilFinished > 2000) {
                        vDot4.setBackgroundResource(R.drawable.dot_primary);
                    } else if (millisUntilFinished > 1000) {
                        vDot5.setBackgroundResource(R.drawable.dot_primary);
                    }
                }

                public void onFinish() {
                    try {
                        // The timer is cleared before calling and dismissing, matching the Call
                        // button path.
                        clearCountDown();
                        com.cyretro.amis.common.MISACommon.actionCall((BaseActivity) activity, employeeEntity.Mobile);
                        dismiss();
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            }.start();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * The field is nulled afterwards, so calling this again, as onDestroyView does after a button
     * press, skips cancel.
     */
    private void clearCountDown() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = null;
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayout() {
        // Returns the layout that initView looks up views in.
        return R.layout.dialog_action_call_employee;
    }
}
