/*
 * Tests the password and phone change screens. Each helper starts its screen with the extras it
 * needs, types the three fields and presses the button found by its text, so every call opens a
 * fresh screen. The tests then check the latest Toast, the user records in backend.users and the
 * password kept in the app's preferences. The rule checks are run in the order the screens apply
 * them, each input breaking one rule only.
 */
package com.welvanex.identity;

import android.content.Context;
import android.content.Intent;

import com.welvanex.identity.activity.ActivityChange;
import com.welvanex.identity.activity.ActivityPhone;
import com.welvanex.identity.activity.ListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Changing the password and the phone. */
public class ChangeTest extends BackendTestBase {

    /**
     * Opens the password screen for user "2" coming from "main"; after a success ListActivity
     * opens with the same id.
     */
    private ActivityChange change(String old, String password, String confirm) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChange.class)
                .putExtra("id", "2").putExtra("from", "main");
        ActivityChange change = start(ActivityChange.class, intent);
        type(change, R.id.old_password, old);
        type(change, R.id.newpassword, password);
        type(change, R.id.con_newpassword, confirm);
        // The confirm button has no id, so it is found by its text.
        click(change, "确认修改");
        return change;
    }

    /**
     * Opens the phone screen for user "1".
     */
    private ActivityPhone phone(String password, String phone, String confirm) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPhone.class).putExtra("userId", "1");
        ActivityPhone screen = start(ActivityPhone.class, intent);
        type(screen, R.id.user_num, password);
        type(screen, R.id.user_new_phone, phone);
        type(screen, R.id.user_con_new_phone, confirm);
        click(screen, "确认修改");
        return screen;
    }

    @Test
    public void initialPasswordChangedOnServerAndStored() {
        // User 2's current password is 654321, as the unchanged value checked in the next test
        // shows.
        ActivityChange change = change("654321", "abc123", "abc123");
        toastIs("密码修改成功");
        assertEquals("2", next(ListActivity.class).getIntent().getStringExtra("id"));
        assertTrue(change.isFinishing());
        assertEquals("abc123", backend.users.get("2").password);
        // A successful change also clears the user's isDefault flag to "0" on the server.
        assertEquals("0", backend.users.get("2").isDefault);
        // The new password replaces the one kept locally under "UserInfo".
        assertEquals("abc123", change.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("userPassword", null));
    }

    @Test
    public void passwordChecksShowTheirToast() {
        // Empty old password, then five characters, then a confirmation that differs by one digit,
        // then a wrong old password that only the server rejects.
        change("", "abc123", "abc123");
        toastIs("密码不能为空");
        change("65432", "abc123", "abc123");
        toastIs("密码长度不能小于6位");
        change("654321", "abc123", "abc124");
        toastIs("二次输入密码不一致");
        change("111111", "abc123", "abc123");
        toastIs("原密码错误");
        // None of the refused attempts reached the stored password.
        assertEquals("654321", backend.users.get("2").password);
        // An intent without the user id is treated as an expired login: a Toast and the screen
        // finishes.
        ActivityChange expired = start(ActivityChange.class, new Intent(RuntimeEnvironment.getApplication(), ActivityChange.class));
        toastIs("登陆信息过期，请重新登陆");
        assertTrue(expired.isFinishing());
    }

    @Test
    public void passwordFieldsTakeLettersAndDigitsOnly() {
        // All fields start empty; the submit Toast doesn't disturb the filter check, which counts
        // Toasts from its own start.
        ActivityChange change = change("", "", "");
        assertPasswordFilter(change, R.id.old_password);
        assertPasswordFilter(change, R.id.newpassword);
        assertPasswordFilter(change, R.id.con_newpassword);
    }

    @Test
    public void phoneChangedOnServer() {
        // User 1's password is 123456, so this change is accepted.
        ActivityPhone screen = phone("123456", "13911112222", "13911112222");
        toastIs("修改成功");
        assertTrue(screen.isFinishing());
        assertEquals("13911112222", backend.users.get("1").phone);
    }

    @Test
    public void phoneChecksShowTheirToast() {
        phone("", "13911112222", "13911112222");
        toastIs("密码不能为空");
        phone("12345", "13911112222", "13911112222");
        toastIs("请输入最低六位密码");
        // Ten digits fail the phone format check before the confirmation is compared.
        phone("123456", "1391111222", "1391111222");
        toastIs("手机号格式不正确");
        phone("123456", "13911112222", "13911112223");
        toastIs("二次确认手机号错误");
        // Valid input with a wrong password is refused by the server, and the stored phone stays
        // as it was.
        phone("654321", "13911112222", "13911112222");
        toastIs("密码错误");
        assertEquals("13800000001", backend.users.get("1").phone);
        // Clears recorded Toasts so the expected one can only come from the screen started next.
        ShadowToast.reset();
        // A plain Intent lacks userId, so the screen finishes at once.
        assertTrue(start(ActivityPhone.class, new Intent()).isFinishing());
        toastIs("登陆信息过期，请重新登陆");
    }
}
