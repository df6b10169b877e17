package com.cyretro.amis.screen.chat.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.common.MISACommon;

/**
 * Base of the chat-module fragments: the content comes from getLayout() and is handed to initView;
 * the host activity calls onBackPressed on the shown fragment.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayout();

    public abstract String getTAG();

    public abstract void initView(View view);

    public abstract void onBackPressed();

    /**
     * Gives the screen's title bar the chat screens' white status bar with dark icons.
     */
    public void initTitleBar(View view) {
        if (getActivity() != null) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.white));
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        try {
            initView(view);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        return view;
    }
}
