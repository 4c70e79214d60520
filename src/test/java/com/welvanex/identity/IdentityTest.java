/*
 * Tests the face check from the detail list to its outcome: permission request, liveness screen,
 * its result, the result screen posting the photo, and the success, signature or fail screen that
 * follows. It also draws on the signature pad, uploads the drawing and decodes the stored picture
 * to check it. Outcomes are confirmed both by the screens opened and by the status and signature
 * kept in the backend's person records.
 */
package com.welvanex.identity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.sensetime.liveness.silent.SilentLivenessActivity;
import com.welvanex.identity.activity.FailActivity;
import com.welvanex.identity.activity.IdentityActivity;
import com.welvanex.identity.activity.InfoDetailActivity;
import com.welvanex.identity.activity.ResultActivity;
import com.welvanex.identity.activity.SignActivity;
import com.welvanex.identity.activity.SuccessActivity;
import com.welvanex.identity.util.ImageUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The face check, its result, the signature and the success and fail screens. */
public class IdentityTest extends BackendTestBase {

    /**
     * Every screen in this flow takes the person's id as the "infoId" extra.
     */
    private static Intent intent(Class<? extends Activity> type, String infoId) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("infoId", infoId);
    }

    /**
     * The result screen also takes the photo as the "PicBase64" extra.
     */
    private static ResultActivity result(String infoId, String picBase64) {
        return start(ResultActivity.class, intent(ResultActivity.class, infoId).putExtra("PicBase64", picBase64));
    }

    /**
     * A blank 40 by 40 bitmap, encoded as the app encodes photos, which the backend accepts as a
     * picture.
     */
    private static String photo() {
        return ImageUtil.bmp2base64(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void personVerifiedThroughTheWholeFlowShowsInTheList() {
        InfoDetailActivity detail = DetailTest.detail("101");
        ((View) DetailTest.person(detail, 2, 0).findViewById(R.id.rz_icon).getParent()).performClick();
        IdentityActivity identity = next(IdentityActivity.class);
        click(identity, R.id.btn_start);
        // Robolectric records the permission request instead of showing it; the test grants what
        // was asked and delivers a result with two grants itself.
        String[] asked = shadowOf(identity).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        app().grantPermissions(asked);
        identity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Activity check = next(SilentLivenessActivity.class);
        // Whatever result the liveness screen set is handed back to the check screen as its
        // activity result.
        shadowOf(identity).receiveResult(check.getIntent(), shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertEquals(View.VISIBLE, identity.findViewById(R.id.success).getVisibility());
        assertEquals(View.VISIBLE, identity.findViewById(R.id.img_logo).getVisibility());

        // Advancing the clock two seconds lets the check screen move on to the result screen.
        idleFor(2000);
        ResultActivity result = next(ResultActivity.class);
        assertEquals("10101", result.getIntent().getStringExtra("infoId"));
        // Application 101 asks for no signature, so the result screen goes straight to success and
        // the person is stored with status 2.
        SuccessActivity success = next(SuccessActivity.class);
        assertEquals(2, backend.person("10101").status);
        // The success screen closes itself after five seconds.
        idleFor(5000);
        assertTrue(success.isFinishing());

        // With one of the application's two persons verified, the first list row's bar reads 50.
        RecyclerView rows = ListTest.rows(ListTest.list(), 10);
        assertEquals(50, ((NumberProgressBar) ListTest.row(rows, 0).findViewById(R.id.rz_bar)).getProgress());
    }

    @Test
    public void failedLivenessShowsItsMessage() {
        // Permissions are granted up front, so pressing start opens the check without a request.
        app().grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IdentityActivity identity = start(IdentityActivity.class, intent(IdentityActivity.class, "10101"));
        click(identity, R.id.btn_start);
        Intent check = app().getNextStartedActivity();
        Bundle failed = new Bundle();
        failed.putBoolean("check_pass", false);
        // A result bundle with check_pass false gives the failure Toast.
        shadowOf(identity).receiveResult(check, Activity.RESULT_OK, new Intent().putExtra("result", failed));
        toastIs("未通过检测。");
        click(identity, R.id.btn_start);
        // Result code 9 with no data gives the timeout Toast.
        shadowOf(identity).receiveResult(app().getNextStartedActivity(), 9, null);
        toastIs("检测超时，请重试");
        assertEquals(View.VISIBLE, identity.findViewById(R.id.infotestrezion).getVisibility());
        assertEquals(View.GONE, identity.findViewById(R.id.success).getVisibility());
        // After both failures the start view stays, the success view stays hidden and nothing else
        // is started.
        assertTrue(app().peekNextStartedActivity() == null);
    }

    @Test
    public void refusedOrInterruptedPermissionDoesNotStartTheCheck() {
        IdentityActivity identity = start(IdentityActivity.class, intent(IdentityActivity.class, "10101"));
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // One refused permission is enough for the error Toast.
        identity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        toastIs(identity.getString(R.string.txt_error_permission));
        // Empty arrays, as when the request is interrupted, start nothing either.
        identity.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertTrue(app().peekNextStartedActivity() == null);
    }

    @Test
    public void unreadableResultOpensFailAndWithoutIdBackLeaves() {
        // Clearing needSign on the first application makes its reply unusable, so the result
        // screen opens the fail screen with the same infoId.
        backend.applications.get(0).needSign = null;
        result("10101", photo());
        assertEquals("10101", next(FailActivity.class).getIntent().getStringExtra("infoId"));
        // Without an id or a photo, back still closes the result screen.
        ResultActivity withoutId = result(null, null);
        withoutId.onBackPressed();
        assertTrue(withoutId.isFinishing());
    }

    @Test
    public void resultOpensSignatureWhenTheApplicationAsksForOne() {
        // Application 102 asks for a signature, so the signature screen opens and the person is
        // already stored with status 2.
        result("10201", photo());
        assertEquals("10201", next(SignActivity.class).getIntent().getStringExtra("infoId"));
        assertEquals(2, backend.person("10201").status);
    }

    @Test
    public void refusedPhotoOpensFailThatRetriesTheCheck() {
        // A Base64 string the backend can't read as a picture leads to the fail screen, which
        // after five seconds reopens the check for the same person and finishes.
        result("10101", "bm90IGEgcGljdHVyZQ==");
        FailActivity fail = next(FailActivity.class);
        assertEquals("照片无法识别，请重新认证", text(fail, R.id.fail_msg));
        idleFor(5000);
        assertEquals("10101", next(IdentityActivity.class).getIntent().getStringExtra("infoId"));
        assertTrue(fail.isFinishing());
    }

    @Test
    public void signatureDrawnAndStored() {
        SignActivity sign = start(SignActivity.class, intent(SignActivity.class, "10202"));
        // Pressing submit before drawing only shows the prompt to sign first.
        click(sign, R.id.btn_sign);
        toastIs("请先签名");
        draw(pad(sign));
        click(sign, R.id.btn_sign);
        next(SuccessActivity.class);
        assertTrue(sign.isFinishing());
        // A stored signature moves the person to status 3.
        assertEquals(3, backend.person("10202").status);
        byte[] stored = backend.person("10202").sign;
        Bitmap picture = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        int light = 0, dark = 0;
        // Counts pixels whose red, green and blue sum above 600 as light and below 150 as dark.
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int pixel = picture.getPixel(x, y);
                int brightness = Color.red(pixel) + Color.green(pixel) + Color.blue(pixel);
                if (brightness > 600) light++;
                if (brightness < 150) dark++;
            }
        }
        // Over nine tenths light and over 50 dark pixels: a light background with a dark stroke; a
        // 100 by 100 picture needs more than 9000 light ones.
        assertTrue(light > picture.getWidth() * picture.getHeight() * 9 / 10);
        assertTrue(dark > 50);

        // A second person: drawing then clearing leaves the pad counted as empty, so nothing is
        // sent and status stays 0.
        sign = start(SignActivity.class, intent(SignActivity.class, "10601"));
        draw(pad(sign));
        click(sign, R.id.btn_clear);
        click(sign, R.id.btn_sign);
        toastIs("请先签名");
        assertFalse(app().peekNextStartedActivity() != null);
        assertEquals(0, backend.person("10601").status);
    }

    /**
     * The pad is the first child of sign_view, where the signature screen adds it.
     */
    private static View pad(SignActivity sign) {
        return ((ViewGroup) sign.findViewById(R.id.sign_view)).getChildAt(0);
    }

    /**
     * One stroke: down at (20, 20), through (120, 80), up at (200, 40), all with one timestamp.
     */
    private static void draw(View pad) {
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 40, 0));
    }
}
