/*
 * Tests the password-reset screen against the backend. It covers a code request for a matching ID
 * number and phone, a reset with that code followed by a login with the new password, and the
 * toast that each input check gives. fill opens a fresh screen with both identifying fields typed
 * in.
 */
package com.welvanex.identity;

import android.content.Context;
import android.widget.Button;

import com.welvanex.identity.activity.ActivityReset;
import com.welvanex.identity.activity.ListActivity;
import com.welvanex.identity.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ResetTest extends BackendTestBase {

    private ActivityReset fill(String username, String phone) {
        ActivityReset reset = Robolectric.setupActivity(ActivityReset.class);
        type(reset, R.id.username, username);
        type(reset, R.id.phone, phone);
        return reset;
    }

    @Test
    public void resetWithTheSmsCodeThenLoginWithTheNewPassword() {
        ActivityReset reset = fill("110101199003070011", "13800000001");
        Button request = reset.findViewById(R.id.requestBtn);
        click(reset, R.id.requestBtn);
        assertFalse(request.isEnabled());
        toastIs("验证码发送成功");
        // The disabled button shows its label followed by the seconds left, which is 59 just after
        // the request.
        assertEquals("获取验证码59", request.getText().toString());

        // Codes are stored under the user id, not under the ID number.
        type(reset, R.id.msgcode, backend.codes.get("1"));
        type(reset, R.id.old_password, "newpw1");
        type(reset, R.id.con_newpassword, "newpw1");
        click(reset, "确认重置");
        toastIs("密码修改成功");
        assertTrue(reset.isFinishing());
        // The remembered password is cleared, so the login screen cannot pre-fill the old one.
        assertEquals("", reset.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("userPassword", null));

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        type(main, R.id.edit_number, "110101199003070011");
        type(main, R.id.edit_password, "newpw1");
        click(main, R.id.button_login);
        next(ListActivity.class);
    }

    @Test
    public void everyCheckShowsItsToast() {
        // A 14-digit ID number fails the local check.
        click(fill("11010119900307", "13800000001"), R.id.requestBtn);
        toastIs("请填写身份证号/手机号");

        ActivityReset wrongPhone = fill("110101199003070011", "13800000009");
        click(wrongPhone, R.id.requestBtn);
        toastIs("手机号与账号不匹配");
        assertTrue(wrongPhone.findViewById(R.id.requestBtn).isEnabled());

        // Each step below fixes only the previous fault, so the checks must run in this order:
        // phone length, code, empty password, fewer than six characters, mismatch, and finally the
        // server's code check.
        ActivityReset reset = fill("110101199003070011", "1380000000");
        click(reset, "确认重置");
        toastIs("请填写正确的身份证号/手机号");
        type(reset, R.id.phone, "13800000001");
        click(reset, "确认重置");
        toastIs("请填写手机验证码");
        type(reset, R.id.msgcode, "000000");
        click(reset, "确认重置");
        toastIs("密码不能为空");
        type(reset, R.id.old_password, "abc12");
        type(reset, R.id.con_newpassword, "abc12");
        click(reset, "确认重置");
        toastIs("密码长度不能小于6位");
        type(reset, R.id.old_password, "abc124");
        type(reset, R.id.con_newpassword, "abc123");
        click(reset, "确认重置");
        toastIs("二次确认密码不一致");
        type(reset, R.id.old_password, "abc123");
        click(reset, "确认重置");
        // No code was issued for this account, so the server refuses the reset and the password
        // stays 123456, as seeded.
        toastIs("验证码错误");
        assertEquals("123456", backend.users.get("1").password);
    }

    @Test
    public void passwordFieldsTakeLettersAndDigitsOnly() {
        ActivityReset reset = Robolectric.setupActivity(ActivityReset.class);
        assertPasswordFilter(reset, R.id.old_password);
        assertPasswordFilter(reset, R.id.con_newpassword);
    }
}
