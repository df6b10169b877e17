package com.cyretro.amis.screen.chat.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cyretro.amis.screen.chat.common.MISACommon;

/**
 * Base of the chat-module activities: sets the content from getLayout(), then runs initView,
 * onCreateData and onViewCreated in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayout();

    public abstract void onCreateData();

    public abstract void onViewCreated();

    public abstract void initView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(getLayout());
            initView();
            onCreateData();
            onViewCreated();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }
}
