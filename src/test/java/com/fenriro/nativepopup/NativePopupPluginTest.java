/*
 * Checks that the native popup, opened from an LLActivity host, starts the terms screen. It also
 * checks that this screen puts its toolbar up as the action bar and that each of its three buttons
 * opens a web page with a VIEW intent.
 */
package com.fenriro.nativepopup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;

import app.camera.R;

import com.beldavel.LLActivity.LLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativePopupPluginTest {
    @Test
    public void popupOpensTermsWithToolbarAndEachButtonOpensItsPage() {
        // A live LLActivity is needed, because the popup's intent is read from this host's started
        // activities.
        LLActivity host = Robolectric.buildActivity(LLActivity.class).setup().get();
        NativePopupPlugin.CFOpenNativePopup(0, null);
        // The popup does not show a dialog itself; it starts TermsActivity, which the test then
        // builds from that same intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), intent.getComponent().getClassName());

        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, intent).setup().get();
        assertNotNull(terms.<Toolbar>findViewById(R.id.toolbar));
        // The toolbar serves as the support action bar.
        assertNotNull(terms.getSupportActionBar());
        int[] buttons = {R.id.licenses_btn, R.id.terms_btn, R.id.policy_btn};
        String[] pages = {"license.html", "terms-app.html", "privacy.html"};
        // The button at each index must open the page at the same index.
        for (int i = 0; i < 3; i++) {
            terms.findViewById(buttons[i]).performClick();
            Intent page = shadowOf(terms).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            // Only the page's file name is checked, by the ending of the data URI.
            assertTrue(page.getDataString().endsWith("/" + pages[i]));
        }
    }
}
