/*
 * Drives the MainActivity screens opened by StartApp.screen through their fields, buttons and
 * dialogs, and checks the intents, toasts, preferences and texts that result. The helpers type
 * into fields, press the send button and pop the started intent, and answer fills the latest
 * number dialog, presses one of its buttons and runs the main looper so the handler's posted work
 * finishes. Screens covered are direct message (0), my number (1), chat with an unsaved number (2)
 * and link to me (4).
 */
package com.apps.shoan.wa_tools.combined_dm_my_sp_cfu;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.apps.shoan.wa_tools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.apps.shoan.wa_tools.StartApp.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    private static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the click started no activity, which the empty-field checks rely on.
     */
    private static Intent send(MainActivity activity) {
        activity.findViewById(R.id.send_msg).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Fills the number dialog on screen and presses one of its buttons. */
    private static AlertDialog answer(String code, String number, int button) {
        // The most recently shown dialog is used, so this is only valid after the screen has
        // opened its number dialog and before anything newer appears.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.countryCode)).setText(code);
        ((EditText) dialog.findViewById(R.id.contactNumber)).setText(number);
        dialog.getButton(button).performClick();
        // Runs work that the button handler posted, such as showing a repeated dialog or finishing
        // the activity, before the caller checks state.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void assertWhatsAppMessage(Intent intent, String message) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.whatsapp", intent.getPackage());
        assertEquals("text/plain", intent.getType());
        assertEquals("919876543210@s.whatsapp.net", intent.getStringExtra("jid"));
        assertEquals(message, intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void directMessageSendsToTheNumber() throws Exception {
        MainActivity dm = screen(0);
        type(dm, R.id.countryEdit, "91");
        type(dm, R.id.numberEdit, "98 765 43210");
        type(dm, R.id.msgEdit, "hello");
        assertWhatsAppMessage(send(dm), "hello");
    }

    @Test
    public void emptyFieldsToastFirstEmptyOneAndSendNothing() throws Exception {
        MainActivity dm = screen(0);
        // Each step fills one more field and the toast names the first one still empty, in the
        // order country code, number, message; no intent is started meanwhile.
        assertNull(send(dm));
        assertEquals(dm.getString(R.string.valid_cc), ShadowToast.getTextOfLatestToast());
        type(dm, R.id.countryEdit, "91");
        assertNull(send(dm));
        assertEquals(dm.getString(R.string.valid_contact), ShadowToast.getTextOfLatestToast());
        type(dm, R.id.numberEdit, "9876543210");
        assertNull(send(dm));
        assertEquals(dm.getString(R.string.valid_msg), ShadowToast.getTextOfLatestToast());

        // The chat screen is only checked for code and number, since it also sends with no
        // message, as chatOpensTheUnsavedNumber shows.
        MainActivity sp = screen(2);
        assertNull(send(sp));
        assertEquals(sp.getString(R.string.valid_cc), ShadowToast.getTextOfLatestToast());
        type(sp, R.id.countryEdit, "91");
        assertNull(send(sp));
        assertEquals(sp.getString(R.string.valid_contact), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatOpensTheUnsavedNumber() throws Exception {
        MainActivity sp = screen(2);
        type(sp, R.id.countryEdit, "91");
        type(sp, R.id.numberEdit, "98 765 43210");
        Intent intent = send(sp);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("smsto:919876543210@s.whatsapp.net", intent.getDataString());
        assertEquals("com.whatsapp", intent.getPackage());
        // With no message typed, the chat intent still carries a single space as sms_body.
        assertEquals(" ", intent.getStringExtra("sms_body"));
    }

    @Test
    public void myNumberIsAskedSavedAndMessaged() throws Exception {
        MainActivity my = screen(1);
        // On a first open with nothing saved, screen 1 shows its number dialog at once, titled
        // with the opt_my string.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(my.getString(R.string.opt_my), shadowOf(dialog).getTitle().toString());
        answer("91", "98765 43210", DialogInterface.BUTTON_POSITIVE);

        assertEquals("+91 9876543210", my.getSharedPreferences("MyContact", Context.MODE_PRIVATE)
                .getString("contact", null));
        assertEquals("+91-9876543210", text(my, R.id.phoneTxt));
        assertEquals("https://wa.me/919876543210", text(my, R.id.linkEdit));
        type(my, R.id.msgEdit, "hi me");
        assertWhatsAppMessage(send(my), "hi me");

        // The edit button shows a new dialog rather than reusing the first one.
        my.findViewById(R.id.edit_number).performClick();
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, edit);

        // With the number now saved, reopening screen 1 shows no new dialog, so the latest one is
        // still the edit dialog, and the saved text appears unchanged with my_layout visible.
        MainActivity again = screen(1);
        assertSame(edit, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("+91 9876543210", text(again, R.id.phoneTxt));
        assertTrue(again.findViewById(R.id.my_layout).isShown());
    }

    @Test
    public void invalidNumberIsAskedAgainAndCancelCloses() throws Exception {
        MainActivity my = screen(1);
        // An empty country code gives an "Invalid Inputs" toast and a fresh dialog while the
        // activity stays open.
        AlertDialog first = answer("", "9876543210", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Invalid Inputs", ShadowToast.getTextOfLatestToast());
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(my.isFinishing());

        // Cancel on the repeated dialog finishes the screen, so there is no way past the dialog
        // without a valid number.
        answer("", "", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(my.isFinishing());
    }

    @Test
    public void linkToMeCopiesAndOpensTheLink() throws Exception {
        MainActivity ltm = screen(4);
        // Screen 4 asks for the number in the same dialog, then shows the link layout titled with
        // the opt_ltm string.
        answer("91", "9876543210", DialogInterface.BUTTON_POSITIVE);
        assertEquals(ltm.getString(R.string.opt_ltm), text(ltm, R.id.layout_title));
        assertTrue(ltm.findViewById(R.id.link_layout).isShown());

        ltm.findViewById(R.id.copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) ltm.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://wa.me/919876543210",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copied message is only in the window after the looper runs, so shows is called after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(ltm.getWindow().getDecorView(), ltm.getString(R.string.msg_copied)));

        // Tapping the link field itself opens the same link as a view intent.
        ltm.findViewById(R.id.linkEdit).performClick();
        Intent intent = shadowOf(ltm).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://wa.me/919876543210", intent.getDataString());
    }

    /**
     * Searches the view tree depth first and is true only for a TextView with exactly this text
     * that is shown; a hidden match does not end the search of other branches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
