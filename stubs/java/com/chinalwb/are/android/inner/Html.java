// Stand-in for the rich-text editor's Html: turns HTML into styled text through androidx.core.text.HtmlCompat.
package com.chinalwb.are.android.inner;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

public final class Html {
    public static final int FROM_HTML_MODE_COMPACT = HtmlCompat.FROM_HTML_MODE_COMPACT;

    private Html() {
    }

    public static Spanned fromHtml(String source) {
        return HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static Spanned fromHtml(String source, int flags) {
        return HtmlCompat.fromHtml(source, flags);
    }
}
