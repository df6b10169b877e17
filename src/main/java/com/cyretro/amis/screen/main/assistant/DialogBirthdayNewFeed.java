/*
 * Shows a full-width birthday card for one employee, with name, age, position, avatar and falling
 * confetti, plus actions to open the person's profile, send a birthday SMS or send a gift.
 * newInstance hands the employee over twice: once in a field and once as JSON in the arguments.
 * initView rebuilds the employee from the arguments when the field is empty, then wires the
 * listeners and lets initData fill the views. The SMS action passes the permission and phone
 * checks, then calls the iCallSendMessage callback, which starts the SMS screen and closes the
 * dialog. The dialog registers with the default EventBus in initView and unregisters in onDestroy,
 * so an OnSendGiftDone event posted while it is alive also closes it.
 */
package com.cyretro.amis.screen.main.assistant;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;
import com.google.gson.Gson;
import com.cyretro.amis.R;
import com.cyretro.amis.base.fragments.BaseFragment;
import com.cyretro.amis.customview.image.AvatarView;
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed;
import com.cyretro.amis.screen.chat.base.BaseDialogFragment;
import com.cyretro.amis.screen.chat.common.ContextCommon;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.amis.screen.chat.util.MISACache;
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity;
import com.cyretro.amis.screen.main.applist.newfeed.gift.GiftMainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DialogBirthdayNewFeed extends BaseDialogFragment {
    private BaseFragment parentFragment;
    private TextView tvName;
    private TextView tvAge;
    private TextView tvPosition;
    private TextView tvSendSms;
    private TextView tvSendGift;
    private AvatarView ivAvatar;
    private FrameLayout frmConfetti;
    /**
     * Read by every listener and by initData. newInstance sets it directly, and initView rebuilds
     * it from the EMPLOYEE JSON argument when it is null.
     */
    private EmployeeEntity employee;
    /**
     * Closes the dialog and sends any exception thrown by dismiss to the shared handler instead of
     * letting it propagate.
     */
    private IDialogBirthdayDismiss dialogBirthdayDismiss = new IDialogBirthdayDismiss() {
        @Override
        public void onDismiss() {
            try {
                dismiss();
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };

    /**
     * Runs three gates in order before handing off: the contact-level permission check, the
     * per-field permission for the Mobile value, and a non-empty phone string. Each gate after the
     * first shows its own error toast when it fails and stops the handler.
     */
    private View.OnClickListener smsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.disableView(v);
                if (employee == null) {
                    return;
                }
                // isHaveContactPermissionWithToast shows its own message when it fails, so this
                // branch adds none and the handler simply ends.
                if (ContextCommon.isHaveContactPermissionWithToast(getActivity(), employee.EmployeeID)) {
                    //check có quyền không
                    String phoneNumber = employee.Mobile;
                    if (ContactSettingResult.havePermission(employee.EmployeeID, "Mobile")) {
                        if (!MISACommon.isNullOrEmpty(phoneNumber)) {
                            List<String> listPhone = new ArrayList<>();
                            // The stored Mobile value may hold several numbers; only the first
                            // entry of the split list is passed on.
                            listPhone = MISACommon.splitMobilePhone(phoneNumber);
                            // Gender defaults to 0 and is parsed only when the value is a String,
                            // so a non-String Gender, or text that fails to parse, leaves 0.
                            int genderType = 0;
                            try {
                                if (employee.Gender instanceof String) {
                                    genderType = Integer.parseInt(employee.Gender.toString());
                                }
                            } catch (Exception e) {
                                MISACommon.handleException(e);
                            }
                            iCallSendMessage.callSendMessage(genderType, listPhone.get(0), employee);
                            return;
                        } else {
                            ContextCommon.showToastError(getActivity(), getString(R.string.not_have_phone));
                            return;
                        }
                    } else {
                        ContextCommon.showToastError(getActivity(), getString(R.string.string_no_permission));
                        return;
                    }

                }
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }
    };


    /**
     * xử lý khi clck vào tên
     */
    private View.OnClickListener nameListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.disableView(v);
                if (ContextCommon.isHaveContactPermissionWithToast(getActivity(), employee.EmployeeID)) {
                    Intent intent = new Intent(getActivity(), AuthorProfileActivity.class);
                    UserInfoNewFeed userInfoChat = new UserInfoNewFeed();
                    userInfoChat.setFullName(employee.FullName);
                    userInfoChat.setUserID(employee.UserID);
                    intent.putExtra("USER_OBJECT", new Gson().toJson(userInfoChat));
                    startActivity(intent);
                    return;
                }
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }

        }
    };

    /**
     * Passes the whole employee as JSON under EMPLOYEE to the gift screen and closes the dialog
     * straight away. When initData has disabled the button, the view delivers no click and this
     * handler never runs.
     */
    private View.OnClickListener giftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.disableView(v);
                Intent intent = new Intent(getActivity(), GiftMainActivity.class);
                intent.putExtra("EMPLOYEE", ContextCommon.convertJsonToString(employee));
                getActivity().startActivity(intent);
                dismiss();
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };

    /**
     * Builds the SMS request as a one-element employee list in JSON, with the birthday template
     * type and empty content, then dismisses so the dialog does not reappear behind the SMS
     * screen.
     */
    private ICallSendMessage iCallSendMessage = new ICallSendMessage() {
        @Override
        public void callSendMessage(int type, String phoneNumber, EmployeeEntity employee) {
            try {
                Intent intent = new Intent(getActivity(), SendSmsActivity.class);
                List<EmployeeEntity> employees = new ArrayList<>();
                employees.add(employee);
                String json = ContextCommon.convertJsonToString(employees);
                intent.putExtra(SendSmsActivity.LIST_EMPLOYEE, json);
                // The birthday template type is turned into its string form using the activity
                // context before it is put into the intent.
                String smsTypeStr = SmsTemplateType.getValueString(getActivity(), SmsTemplateType.BIRTHDAY);
                intent.putExtra(SendSmsActivity.SMS_TYPE, smsTypeStr);
                intent.putExtra(SendSmsActivity.SMS_CONTENT, "");
                startActivity(intent);
                dismiss();
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };

    /**
     * The order matters here. The employee must be restored before initData reads it, and
     * listeners are attached before the views are filled in.
     */
    @Override
    public void initView(View view) {
        try {
            EventBus.getDefault().register(this);
            // The field is empty after the system recreates the fragment without going through
            // newInstance; the JSON argument survives that, so it is parsed only in that case.
            if (employee == null && getArguments() != null && getArguments().getString("EMPLOYEE") != null) {
                employee = new Gson().fromJson(getArguments().getString("EMPLOYEE"), EmployeeEntity.class);
            }
            frmConfetti = view.findViewById(vn.com.cyretro.ml.amis.R.id.frmConfetti);
            tvName = view.findViewById(vn.com.cyretro.ml.amis.R.id.tvName);
            tvAge = view.findViewById(R.id.tvAge);
            tvPosition = view.findViewById(vn.com.cyretro.ml.amis.R.id.tvPosition);
            tvSendSms = view.findViewById(vn.com.cyretro.ml.amis.R.id.tvSendSms);
            tvSendGift = view.findViewById(vn.com.cyretro.ml.amis.R.id.tvSendGift);
            ivAvatar = view.findViewById(vn.com.cyretro.ml.amis.R.id.ivAvatar);

            initListener();
            initData();

            // A tap on the root view closes the dialog. The clickable name, SMS and gift texts
            // consume their own taps, so those do not reach this listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Attaches the name, SMS and gift handlers declared above to their three text views.
     */
    private void initListener() {
        try {
            tvName.setOnClickListener(nameListener);
            tvSendSms.setOnClickListener(smsListener);
            tvSendGift.setOnClickListener(giftListener);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Fills the views from employee and starts the confetti. The age line is set only when
     * BirthDate is non-empty and parses with the dd/MM/yyyy pattern; otherwise tvAge keeps
     * whatever the layout gave it.
     */
    private void initData() {
        try {
            tvName.setText(MISACommon.getStringData(employee.FullName));
            if (!MISACommon.isNullOrEmpty(employee.BirthDate)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                Date date = null;
                try {
                    // A parse failure goes to the handler and leaves date null, which skips the
                    // age line below.
                    date = simpleDateFormat.parse(employee.BirthDate);
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
                if (date != null) {
                    Calendar birthday = Calendar.getInstance();
                    birthday.setTime(date);
                    // The age is a difference of calendar years only: a birth year Y read in year
                    // Y+30 gives 30, whatever the day and month.
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    int birthdayYear = birthday.get(Calendar.YEAR);
                    tvAge.setText(String.format(getString(R.string.birthday_new_feed_age), String.valueOf(
                            currentYear - birthdayYear)));
                }
            }
            // The " - " separator is always added, even when the position or the unit is missing.
            tvPosition.setText(MISACommon.getStringData(employee.JobPositionName) + " - " + MISACommon.getStringData(employee.OrganizationUnitName));
            processConfetti();
            //nếu là mình hoặc không có gift thì disable luôn
            if (MISACache.getInstance().getString("UserID").equalsIgnoreCase(employee.EmployeeID) || !MISACommon.isVersionAmis2()) {
                tvSendGift.setEnabled(false);
                tvSendGift.setAlpha(0.5f);
            }
            //load avatar
            loadAvatar();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * loadAvatar EmployeeEntity
     */
    private void loadAvatar() {
        // Only a null AvatarUrl falls back to the ID-based lookup; an empty URL string is still
        // passed to setAvatarFromUrl.
        try {
            // With no AvatarUrl the ID-based avatar is requested on the view instead.
            if (employee.AvatarUrl != null) {
                ivAvatar.setVisibility(View.VISIBLE);
                ivAvatar.setAvatarFromUrl(employee.AvatarUrl);
            } else {
                ivAvatar.setVisibility(View.VISIBLE);
                ivAvatar.setAvatarFromId(employee.EmployeeID, true);
            }
            // The white circle border is applied for either avatar source, after the image request
            // has started.
            ivAvatar.setBorderColor(R.drawable.circle_white);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }


    @Override
    public int getLayout() {
        return R.layout.dialog_layout_birthday;
    }

    @Override
    public String getTAG() {
        return DialogBirthdayNewFeed.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Makes the dialog span the full screen width.
     */
    @Override
    public int getDialogWidth() {
        return ContextCommon.getScreenWidth(getActivity());
    }

    public interface IDialogBirthdayListener {
        public void onDone();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * dialog khởi tạo instance
     *
     * @param employee
     */
    public static DialogBirthdayNewFeed newInstance(EmployeeEntity employee, BaseFragment parentFragment) {
        // The field lets initView use the object without parsing it. The JSON copy in the
        // arguments is what remains when the fragment is recreated and the field comes back null.
        DialogBirthdayNewFeed dialogBirthday = new DialogBirthdayNewFeed();
        dialogBirthday.employee = employee;
        Bundle args = new Bundle();
        args.putString("EMPLOYEE", new Gson().toJson(employee));
        dialogBirthday.setArguments(args);
        dialogBirthday.parentFragment = parentFragment;
        return dialogBirthday;
    }

    /**
     * Defers the animation until frmConfetti has been laid out, because its width sets the length
     * of the emission line. Below API 16 no confetti is shown, since removeOnGlobalLayoutListener
     * exists only from API 16.
     */
    private void processConfetti() {
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                frmConfetti.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the set-up run once, not on every
                        // later layout pass.
                        frmConfetti.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Forty-five pieces: nine shapes in each of five colours (blue, pink,
                        // yellow, violet and cyan), decoded from drawables each time this set-up
                        // runs.
                        final List<Bitmap> bitmaps = new ArrayList<>();
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_1_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_2_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_3_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_4_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_5_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_6_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_7_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_8_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_9_blue)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_1_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_2_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_3_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_4_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_5_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_6_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_7_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_8_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_9_pink)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_1_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_2_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_3_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_4_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_5_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_6_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_7_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_8_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_9_yellow)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_1_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_2_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_3_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_4_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_5_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_6_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_7_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_8_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_9_violet)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_1_cyan)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_2_cyan)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_3_cyan)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_4_cyan)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_5_cyan)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_6_cyan)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_7_cyan)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_8_cyan)));
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_confetti_9_cyan)));

                        // Picks one bitmap uniformly at random for each confetto; the index runs
                        // from 0 to bitmaps.size() minus 1, which is 0 to 44 here.
                        ConfettoGenerator confettoGenerator = new ConfettoGenerator() {
                            @Override
                            public Confetto generateConfetto(Random random) {
                                final int index = random.nextInt(bitmaps.size());

                                final Bitmap originalBitmap = bitmaps.get(index);
                                return new BitmapConfetto(originalBitmap);
                            }
                        };

                        // Emission happens along a horizontal line from x 0 to the container
                        // width, raised above the top edge by the margin_alphabet dimension, so
                        // pieces enter from outside the visible area.
                        ConfettiSource confettiSource = new ConfettiSource(
                                0,
                                -getResources().getDimensionPixelSize(R.dimen.margin_alphabet),
                                frmConfetti.getWidth(),
                                -getResources().getDimensionPixelSize(R.dimen.margin_alphabet));

                        ConfettiManager confettiManager = new ConfettiManager(getActivity(), confettoGenerator, confettiSource, frmConfetti);
                        // Horizontal speed is centred on 0, with the normal velocity as deviation,
                        // so pieces drift both ways. Vertical speed is the fast velocity plus or
                        // minus the normal one, which points downward in screen coordinates. Each
                        // piece starts at 180 degrees of rotation plus or minus 180, and its spin
                        // speeds up at 360 plus or minus 180 until it reaches 360.
                        confettiManager.setVelocityX(0, getResources().getDimensionPixelOffset(R.dimen.default_velocity_normal))
                                .setVelocityY(getResources().getDimensionPixelOffset(R.dimen.default_velocity_fast), getResources().getDimensionPixelOffset(R.dimen.default_velocity_normal))
                                .setInitialRotation(180, 180)
                                .setRotationalAcceleration(360, 180)
                                .setTargetRotationalVelocity(360);
                        // No pieces exist at the start. Ten are emitted per second for 10000 ms,
                        // about 100 pieces in all.
                        confettiManager.setNumInitialCount(0)
                                .setEmissionDuration(10000)
                                .setEmissionRate(10)
                                .animate();
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Balances the register call made in initView, so the bus stops delivering events to a
     * destroyed dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hides the soft keyboard before the base dismissal runs. A failure there is logged and does
     * not stop super.onDismiss.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            ContextCommon.hideKeyBoard(getActivity());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        super.onDismiss(dialog);
    }

    /**
     * Đóng dialog khi gửi quà xong
     */
    @Subscribe
    public void onEvent(OnSendGiftDone onDone) {
        // Any OnSendGiftDone posted on the default bus reaches this method while the dialog is
        // registered, whichever screen posted it.
        try {
            dismiss();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }


    /**
     * Implemented by the dialogBirthdayDismiss field, whose onDismiss closes this dialog.
     */
    public interface IDialogBirthdayDismiss {
        void onDismiss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


}
