/*
 * Tests the login screen against the backend. A successful login opens the list with the user id
 * and, when remember is ticked, pre-fills the next launch. An initial password opens the change
 * screen instead, and refused or unreadable answers show a toast and leave the button usable. The
 * file also checks the border highlight on focus, the reset link, and the start-up version check,
 * which shows a notice only for a newer server version.
 */
package com.welvanex.identity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.welvanex.identity.activity.ActivityChange;
import com.welvanex.identity.activity.ActivityReset;
import com.welvanex.identity.activity.ListActivity;
import com.welvanex.identity.activity.MainActivity;
import com.welvanex.identity.update.UpdataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainTest extends BackendTestBase {

    /**
     * Each call opens a new MainActivity, so preferences saved by an earlier call in the same test
     * carry over.
     */
    private MainActivity login(String username, String password, boolean remember) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        type(main, R.id.edit_number, username);
        type(main, R.id.edit_password, password);
        ((android.widget.CheckBox) main.findViewById(R.id.checkBox)).setChecked(remember);
        click(main, R.id.button_login);
        return main;
    }

    @Test
    public void loginOpensListAndRemembersTheUser() {
        // Account ...0011 is user "1". A successful login must also finish the login screen.
        MainActivity main = login("110101199003070011", "123456", true);
        ListActivity list = next(ListActivity.class);
        assertEquals("1", list.getIntent().getStringExtra("id"));
        assertTrue(main.isFinishing());

        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        assertEquals("110101199003070011", text(again, R.id.edit_number));
        assertEquals("123456", text(again, R.id.edit_password));
    }

    @Test
    public void initialPasswordOpensChangeScreen() {
        // The change screen receives the id, the typed password as oldpassword, and "main" as its
        // origin.
        login("110101199003070022", "654321", false);
        Intent intent = next(ActivityChange.class).getIntent();
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("654321", intent.getStringExtra("oldpassword"));
        assertEquals("main", intent.getStringExtra("from"));
    }

    @Test
    public void refusedLoginsShowTheirToast() {
        MainActivity main = login("110101199003079999", "123456", true);
        toastIs("用户不存在");
        assertTrue(main.findViewById(R.id.button_login).isEnabled());
        login("110101199003070011", "wrong1", true);
        toastIs("密码错误");
        // A failed login saves nothing, even with remember ticked.
        assertEquals("", text(Robolectric.setupActivity(MainActivity.class), R.id.edit_number));
        // When the answer has no isDefault, the app must treat the login as a network error.
        backend.users.get("2").isDefault = null;
        MainActivity unreadable = login("110101199003070022", "654321", false);
        toastIs(unreadable.getString(R.string.net_error));
        assertTrue(unreadable.findViewById(R.id.button_login).isEnabled());
    }

    @Test
    public void focusedFieldHasTheHighlightedBorder() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Only the focused field's border has this colour; moving focus away removes it.
        int highlighted = main.getResources().getColor(R.color.input_border);
        main.findViewById(R.id.edit_number).requestFocus();
        assertEquals(highlighted, ((ColorDrawable) main.findViewById(R.id.username_border).getBackground()).getColor());
        main.findViewById(R.id.edit_password).requestFocus();
        assertEquals(highlighted, ((ColorDrawable) main.findViewById(R.id.password_border).getBackground()).getColor());
        assertFalse(highlighted == ((ColorDrawable) main.findViewById(R.id.username_border).getBackground()).getColor());
    }

    @Test
    public void resetLinkOpensResetScreen() {
        click(Robolectric.setupActivity(MainActivity.class), R.id.reset_passwd);
        next(ActivityReset.class);
    }

    @Test
    public void newerVersionShowsNoticeThatOpensDownload() {
        // A version code above the app's makes the start-up check offer an update. The wait is
        // needed because the dialog appears only after the request returns.
        backend.version.versionCode = 11;
        backend.version.versionName = "2.11";
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(org.robolectric.Shadows.shadowOf(dialog).getMessage().toString().contains("2.11"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> app().peekNextStartedActivity() != null);
        Intent download = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The check uses endsWith so that the app can put its server address in front of the url.
        assertTrue(download.getDataString().endsWith(backend.version.url));
    }

    @Test
    public void sameVersionShowsNothing() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The seeded version equals the app's, so there is no update and no alert.
        assertFalse(new UpdataManager(main).isUpdate());
        idleFor(100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
