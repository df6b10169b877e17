package com.cyretro.amis.screen.chat;

import android.widget.TextView;

import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.base.BaseActivity;
import com.cyretro.amis.screen.chat.common.MISACommon;

/**
 * The screen of a call this user places to another chat user ("from", "to", and "is_video_call"
 * in the intent). Calls go through the chat service, a host that is not part of this app: the
 * screen shows who is called and how, and hanging up closes it.
 */
public class OutgoingCallActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_outgoing_call;
    }

    @Override
    public void onCreateData() {
    }

    @Override
    public void onViewCreated() {
        try {
            boolean isVideoCall = getIntent().getBooleanExtra("is_video_call", false);
            ((TextView) findViewById(R.id.tvCallTo)).setText(MISACommon.getStringData(getIntent().getStringExtra("to")));
            ((TextView) findViewById(R.id.tvCallType)).setText(isVideoCall ? R.string.video_call : R.string.voice_call);
            findViewById(R.id.btnEndCall).setOnClickListener(v -> finish());
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @Override
    public void initView() {
    }
}
