/*
 * Subclasses implement only the no-argument onTextChanged. The two TextWatcher callbacks that
 * carry change details do nothing.
 */
package com.cyretro.amis.screen.chat.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Text watcher of a search field that only says that its text changed.
 */
public abstract class TextWatcherBase implements TextWatcher {
    protected final EditText editText;

    public TextWatcherBase(EditText editText) {
        this.editText = editText;
    }

    public abstract void onTextChanged();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after the field already holds the new text, so a subclass that reads editText
        // sees the final value.
        onTextChanged();
    }
}
