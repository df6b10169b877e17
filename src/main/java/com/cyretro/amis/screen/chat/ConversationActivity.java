/*
 * Opens the chat screen for one conversation. The conversation arrives as a JSON string in the
 * "CONVERSATION" intent extra, is decoded into a Conversation and is shown in a
 * ConversationFragment placed in the flRoot container. While it is alive, the activity is
 * registered on AMISApplication, and onDestroy clears that registration and the stored
 * conversation id. Activity results are passed on to its fragments.
 */
package com.cyretro.amis.screen.chat;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cyretro.amis.AMISApplication;
import com.cyretro.amis.R;
import com.cyretro.amis.common.MISACommon;
import com.cyretro.amis.screen.chat.base.BaseActivity;
import com.cyretro.amis.screen.chat.base.BaseFragment;
import com.stringee.messaging.Conversation;

import java.util.List;

public class ConversationActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_alone;
    }

    @Override
    public void onViewCreated() {
        try {
            // Stays registered until onDestroy sets the reference back to null.
            AMISApplication.Companion.setConversationActivity(this);
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            // The light-status-bar flag draws dark status icons, so they stay readable on the
            // white bar set just above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            Intent intent = this.getIntent();
            if (intent != null) {
                String conStr = intent.getStringExtra("CONVERSATION");
                // Without the extra there is nothing to show, so the screen closes before any
                // fragment is added.
                if (conStr == null) {
                    finish();
                    return;
                }
                addFragmentChat(ConversationFragment.newInstance(MISACommon.INSTANCE.convertJsonToObject(conStr, Conversation.class)));
            } else {
                this.finish();
            }
        } catch (Exception ex) {
            // If setup throws, the exception goes to the shared handler and the activity stays
            // open with whatever was already done.
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }

    }

    @Override
    public void onCreateData() {

    }

    @Override
    public void initView() {

    }

    /**
     * replace fragmentChat
     */
    private void replaceFragmentChat(final BaseFragment fragment) {
        // Swaps the container's content and records an unnamed back stack entry. Allowing state
        // loss lets it run after the state is saved without throwing, though the change may then
        // be lost.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.flRoot, fragment, fragment.getTag())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * add fragmentChat
     */

    public void addFragmentChat(final Fragment fragment) {
        // Stacks the fragment over the current content, with a back stack entry named after its
        // class.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.flRoot, fragment, fragment.getTag())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Every fragment in the manager gets the result, so each one must check the request code
        // itself.
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // the conversation page is the first entry of the back stack: back from it closes the screen
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the application-wide conversation state so it does not keep pointing at a closed
        // screen.
        AMISApplication.Companion.setConvId(null);
        AMISApplication.Companion.setConversationActivity(null);
    }
}
