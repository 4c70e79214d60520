/*
 * Walks from login to the account screen, which shows the user's name and ID number and opens the
 * password and phone screens with the user id. Logging out returns to the login screen, and
 * without a logged-in user the account screen goes straight to login.
 */
package com.welvanex.identity;

import com.welvanex.identity.activity.ActivityChange;
import com.welvanex.identity.activity.ActivityPhone;
import com.welvanex.identity.activity.ActivityUser;
import com.welvanex.identity.activity.ListActivity;
import com.welvanex.identity.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserTest extends BackendTestBase {

    @Test
    public void accountShowsUserAndExitReturnsToLogin() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        type(main, R.id.edit_number, "110101199003070011");
        type(main, R.id.edit_password, "123456");
        click(main, R.id.button_login);
        ListActivity list = next(ListActivity.class);
        click(list, R.id.menu);
        ActivityUser user = next(ActivityUser.class);
        assertEquals("张三", text(user, R.id.user_username));
        assertEquals("110101199003070011", text(user, R.id.user_id_number));

        click(user, R.id.change_password);
        assertEquals("1", next(ActivityChange.class).getIntent().getStringExtra("id"));
        click(user, R.id.change_phone);
        // The phone screen takes the id under "userId", not "id".
        assertEquals("1", next(ActivityPhone.class).getIntent().getStringExtra("userId"));
        click(user, R.id.user_exit_btn);
        next(MainActivity.class);
        // Logging out must finish the list as well as this screen.
        assertTrue(list.isFinishing());
        assertTrue(user.isFinishing());
    }

    @Test
    public void withoutLoggedInUserOpensLogin() {
        // With no user logged in, the account screen finishes itself.
        assertTrue(Robolectric.setupActivity(ActivityUser.class).isFinishing());
        next(MainActivity.class);
    }
}
