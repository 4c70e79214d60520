package com.welvanex.identity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvanex.identity.activity.ActivityAdver;
import com.welvanex.identity.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class AdverTest extends BackendTestBase {

    @Test
    public void picturesShowThenSkipOpensLogin() {
        ActivityAdver adver = Robolectric.setupActivity(ActivityAdver.class);
        ViewPager pager = adver.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, adver.findViewById(R.id.btn_start_button).getVisibility());
        click(adver, R.id.btn_start_button);
        next(MainActivity.class);
    }
}
