/*
 * Tests the advertisement screen: each case waits until the pictures from the backend fill the
 * ViewPager, then checks that every way out ends in MainActivity. The ways are the skip button,
 * swiping past the last page, the countdown with one picture, every picture failing, and an empty
 * list or an unreachable server. backend.pictures is changed before the screen starts, so each
 * case sees its own list.
 */
package com.welvanex.identity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.welvanex.identity.activity.ActivityAdver;
import com.welvanex.identity.activity.MainActivity;
import com.welvanex.identity.constant.Const;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdverTest extends BackendTestBase {

    /**
     * Waits until the pager's adapter holds exactly the given number of pictures, checks the start
     * button is visible and returns the pager.
     */
    private ViewPager loaded(ActivityAdver adver, int pictures) {
        ViewPager pager = adver.findViewById(R.id.view_pager);
        // The adapter is null until the list arrives, so it is checked before its count is read.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pictures);
        assertEquals(View.VISIBLE, adver.findViewById(R.id.btn_start_button).getVisibility());
        return pager;
    }

    @Test
    public void picturesShowThenSkipOpensLogin() {
        ActivityAdver adver = Robolectric.setupActivity(ActivityAdver.class);
        loaded(adver, 2);
        click(adver, R.id.btn_start_button);
        next(MainActivity.class);
        // The advertisement screen must finish so back doesn't return to it.
        assertTrue(adver.isFinishing());
    }

    @Test
    public void swipingPastTheLastPageOpensLogin() {
        ActivityAdver adver = Robolectric.setupActivity(ActivityAdver.class);
        ViewPager pager = loaded(adver, 2);
        // Jumps to the last of the two pages without animation, then a fake drag of -100 px pushes
        // past it.
        pager.setCurrentItem(1, false);
        pager.beginFakeDrag();
        pager.fakeDragBy(-100);
        pager.endFakeDrag();
        next(MainActivity.class);
    }

    @Test
    public void onePictureCountsDownToLogin() {
        // The backend's list holds two pictures here, so removing index 1 leaves one.
        backend.pictures.remove(1);
        ActivityAdver adver = Robolectric.setupActivity(ActivityAdver.class);
        loaded(adver, 1);
        // One second in, the button shows its countdown text; six more seconds let it run out and
        // open the login screen.
        idleFor(1000);
        assertTrue(((Button) adver.findViewById(R.id.btn_start_button)).getText().toString().startsWith("跳过"));
        idleFor(6000);
        next(MainActivity.class);
    }

    @Test
    public void failedPicturesOpenLoginOnce() {
        // Every picture address is made to fail; one Toast per picture is awaited, then exactly
        // one MainActivity may start, checked by the empty queue after it.
        backend.pictures.replaceAll(url -> url + ".missing");
        Robolectric.setupActivity(ActivityAdver.class);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        next(MainActivity.class);
        assertNull(app().peekNextStartedActivity());
    }

    @Test
    public void emptyListOrServerErrorOpensLogin() {
        backend.pictures.clear();
        Robolectric.setupActivity(ActivityAdver.class);
        next(MainActivity.class);
        // Port 1 on loopback refuses the connection, so the list request fails; the @Before step
        // sets this address again for the next test.
        Const.APP_URL_HTTP = "http://127.0.0.1:1";
        toastIs(Robolectric.setupActivity(ActivityAdver.class).getString(R.string.net_error));
        next(MainActivity.class);
    }
}
