/*
 * Opens TermsActivity from a static entry point. The launching context is LLActivity.selfInstance
 * when it exists, and appContext otherwise.
 */
package com.fenriro.nativepopup;

import android.content.Context;
import android.content.Intent;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;

public final class NativePopupPlugin {

    private static Context appContext = null;
    public static Context getContext() {
        return LLActivity.selfInstance != null ? LLActivity.selfInstance : appContext;
    }

    public static void CFOpenNativePopup(final int option, ILLLibSetCallback callback)
    {
        Intent intent = new Intent(getContext(), TermsActivity.class);
        getContext().startActivity(intent);
    }
}
