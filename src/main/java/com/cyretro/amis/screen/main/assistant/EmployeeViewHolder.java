/*
 * Binds one employee list row, which is either a letter header or an employee entry depending on
 * whether EmployeeID is empty. Employee rows show the name, organization unit, avatar and
 * selection marks. A tap goes to the IContactListenner set by the adapter, or, when none is set,
 * opens the author profile if contact permission allows. isMult is read during bindData, while the
 * listener is read at tap time. The isLongPress field couples the long-press and click listeners
 * so that lifting the finger after a long press is not also taken as a tap.
 */
package com.cyretro.amis.screen.main.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed;
import com.cyretro.amis.screen.chat.common.ContextCommon;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.amis.screen.chat.util.JournalUtil;
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity;

import vn.com.cyretro.ml.amis.R;

/**
 * class handler view cho mỗi item
 */
public class EmployeeViewHolder extends RecyclerView.ViewHolder {
    @BindView(com.cyretro.amis.R.id.ivChoice)
    public ImageView ivChoice;
    @BindView(R.id.ivAvatar)
    public ImageView ivAvatar;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvName)
    public TextView tvName;
    @BindView(R.id.lnEmployee)
    public RelativeLayout lnEmployee;
    @BindView(R.id.rlContent)
    public RelativeLayout rlContent;
    @BindView(com.cyretro.amis.R.id.tvAlpha)
    public TextView tvAlpha;
    @BindView(com.cyretro.amis.R.id.llAlpha)
    public LinearLayout llAlpha;
    @BindView(R.id.ivCheck)
    public ImageView ivCheck;
    @SuppressWarnings("unused")
    private View rootView;
    private boolean isMult;
    /**
     * Set by a long press and cleared by the next click, which it swallows. It is needed because
     * the long-press listener returns false, so Android also delivers a click when the finger
     * lifts.
     */
    private boolean isLongPress = false;
    private Context mContext;
    private IContactListenner iContactListenner;

    /**
     * contrucstor
     *
     * @param rootView
     */
    public EmployeeViewHolder(View rootView, Context context) {
        super(rootView);
        mContext=context;
        ButterKnife.bind(this, rootView);
        this.rootView = rootView;
    }

    /**
     * set data for holder
     *
     * @param entity
     */
    public void bindData(EmployeeEntity entity) {
        try {
            // Entries with a null or empty EmployeeID are section headers: their LastName is shown
            // as the header text and the row gets no click handling.
            if (entity.EmployeeID == null || entity.EmployeeID.length() == 0) {
                tvAlpha.setText(entity.LastName);
                llAlpha.setVisibility(View.VISIBLE);
                rlContent.setVisibility(View.GONE);
                ivAvatar.setVisibility(View.GONE);
                ivChoice.setVisibility(View.GONE);
                // Clearing the click listener matters because a header may reuse a holder that was
                // bound to an employee row with a listener.
                lnEmployee.setOnClickListener(null);
                lnEmployee.setBackgroundResource(com.cyretro.amis.R.color.background_gray);
            } else {
                llAlpha.setVisibility(View.GONE);
                rlContent.setVisibility(View.VISIBLE);
                if (isMult) {
                    ivChoice.setVisibility(View.VISIBLE);
                } else {
                    ivChoice.setVisibility(View.GONE);
                }
                // In multi mode, ivChoice shows checked or unchecked from isChoose. In single mode
                // only ivCheck marks a chosen entry, and INVISIBLE keeps its layout space.
                ivChoice.setImageResource(entity.isChoose ? com.cyretro.amis.R.drawable.ic_check : com.cyretro.amis.R.drawable.ic_uncheck);

                if (!isMult && entity.isChoose) {
                    ivCheck.setVisibility(View.VISIBLE);
                } else {
                    ivCheck.setVisibility(View.INVISIBLE);
                }
                ivAvatar.setVisibility(View.VISIBLE);
                tvName.setTextColor(Color.BLACK);
                tvName.setText(entity.FullName);
                // OrganizationUnitName is parsed as HTML, so any markup in it is rendered rather
                // than shown as text.
                tvTitle.setText(Html.fromHtml(entity.OrganizationUnitName));
                JournalUtil.setAvatar(mContext, entity.EmployeeID, ivAvatar);
                lnEmployee.setBackgroundResource(com.cyretro.amis.R.drawable.selector_item);
                lnEmployee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Swallows the click that follows a long press and resets the flag for the
                        // next tap.
                        if (isLongPress) {
                            isLongPress = false;
                            return;
                        }
                        // A listener set by the adapter takes over taps entirely; only without one
                        // does the row try to open the profile screen.
                        if (iContactListenner != null) {
                            iContactListenner.onEmployeeClicklistener(entity);
                        } else {
                            // mContext must be an Activity for this cast. The profile opens only
                            // if the permission check passes, and it receives the full name and
                            // UserID as JSON under USER_OBJECT.
                            if(ContextCommon.isHaveContactPermissionWithToast((Activity) mContext, entity.EmployeeID)) {
                                Intent intentAuthor = new Intent(mContext, AuthorProfileActivity.class);
                                UserInfoNewFeed userInfo = new UserInfoNewFeed();
                                userInfo.setFullName(entity.FullName);
                                userInfo.setUserID(entity.UserID);
                                intentAuthor.putExtra("USER_OBJECT", new Gson().toJson(userInfo));
                                mContext.startActivity(intentAuthor);
                            }
                        }
                    }
                });

                lnEmployee.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        isLongPress = true;
                        if (iContactListenner != null) {
                            iContactListenner.onEmplyeeLongPressListener(entity);
                        }
                        return false;
                    }
                });

                //set màu background khi item được focus
                if(entity.isFocus()) {
                    lnEmployee.setBackgroundColor(Color.parseColor("#660277bd"));
                } else {
                    lnEmployee.setBackgroundResource(com.cyretro.amis.R.drawable.bg_white_no_border_selector);
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    public void setMult(boolean isMult) {
        this.isMult = isMult;
    }

    public void setiContactListenner(IContactListenner iContactListenner) {
        this.iContactListenner = iContactListenner;
    }
}
