// Stand-in for the chat SDK's listener: told whether an operation succeeded.
package com.stringee.listener;

import com.stringee.exception.StringeeError;

public abstract class StatusListener {
    public abstract void onSuccess();

    public void onError(StringeeError error) {
    }
}
