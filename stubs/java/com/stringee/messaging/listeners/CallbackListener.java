// Stand-in for the chat SDK's listener: handed an operation's result, or its error.
package com.stringee.messaging.listeners;

import com.stringee.exception.StringeeError;

public abstract class CallbackListener<T> {
    public abstract void onSuccess(T result);

    public void onError(StringeeError error) {
    }
}
