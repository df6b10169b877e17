package com.cyretro.amis.screen.chat;

import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.base.BaseActivity;
import com.cyretro.amis.screen.chat.common.MISACommon;

import java.util.ArrayList;

/**
 * Hosts the member chooser. The intent gives the ids of the people already in the conversation
 * ("CURRENT_MEMBER_ID") and whether members are being added to a group ("IS_ADD_NEW_MEM");
 * several people can be picked. The chooser sets the result and closes this activity.
 */
public class ChooseMemberActivity extends BaseActivity {
    /** The chooser's multiple-choice mode. */
    private static final int APPLY_TYPE_MULTIPLE = 2;

    @Override
    public int getLayout() {
        return R.layout.activity_alone;
    }

    @Override
    public void onCreateData() {
    }

    @Override
    public void onViewCreated() {
        try {
            ArrayList<String> currentMemberIds = getIntent().getStringArrayListExtra("CURRENT_MEMBER_ID");
            boolean isAddNewMem = getIntent().getBooleanExtra("IS_ADD_NEW_MEM", false);
            ChooseMemberFragment fragment = ChooseMemberFragment.newInstance(APPLY_TYPE_MULTIPLE, isAddNewMem, currentMemberIds);
            // the chooser builds its lists with this activity while its view is created
            fragment.activity = this;
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.flRoot, fragment)
                    .commitAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @Override
    public void initView() {
    }
}
