/*
 * Tests the application list screen, opened for user "1", against the backend: paging on scroll
 * until the end toast, pull-to-refresh showing a changed status, an empty list reloading on
 * resume, row clicks with the double back press, and ApproveBean's progress. Each test calls the
 * helpers in order: list opens the screen, rows waits for an item count, and row reads one
 * laid-out item.
 */
package com.welvanex.identity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welvanex.identity.activity.InfoDetailActivity;
import com.welvanex.identity.activity.ListActivity;
import com.welvanex.identity.bean.ApproveBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ListTest extends BackendTestBase {

    static ListActivity list() {
        return start(ListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("id", "1"));
    }

    /**
     * The short idle lets the new items be laid out. findViewHolderForAdapterPosition gives null
     * for a position that has no holder yet, and row would then throw.
     */
    static RecyclerView rows(ListActivity list, int count) {
        RecyclerView rows = list.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter().getItemCount() == count);
        idleFor(100);
        return rows;
    }

    static View row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void scrollToBottom(RecyclerView rows) {
        // Reaching the last item makes the screen ask for the next page. The long idle covers both
        // the smooth scroll and the reply.
        rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
        idleFor(3000);
    }

    @Test
    public void everyPageLoadsAsTheUserScrollsThenTheEnd() {
        ListActivity list = list();
        RecyclerView rows = rows(list, 10);
        View first = row(rows, 0);
        assertEquals("华信小额贷款", ((android.widget.TextView) first.findViewById(R.id.companyname)).getText());
        assertEquals("贷款审批", ((android.widget.TextView) first.findViewById(R.id.context)).getText());
        assertEquals("2026-11-01 09:30", ((android.widget.TextView) first.findViewById(R.id.create_time)).getText());
        assertEquals("0/2", ((android.widget.TextView) first.findViewById(R.id.rz_bar_title)).getText());

        // The list shows ten rows, then twelve after one scroll. A second scroll only shows the
        // end-of-list toast and adds no rows.
        scrollToBottom(rows);
        rows(list, 12);
        scrollToBottom(rows);
        toastIs("到底啦");
        assertEquals(12, rows.getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshShowsTheServersNewState() throws Exception {
        ListActivity list = list();
        rows(list, 10);
        // Infoid 10101 is the first person of application 101, and status 2 counts as finished.
        backend.person("10101").status = 2;
        // the end of a pull: the widget hands on to the screen's listener (its animation needs frames)
        SwipeRefreshLayout refresh = list.findViewById(R.id.refresh);
        // SwipeRefreshLayout has no getter for its listener, so the test reads the private field.
        // If the library renames that field, this line throws NoSuchFieldException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        RecyclerView reloaded = rows(list, 10);
        // The count is ten both before and after the reload, so only the bar shows that new data
        // arrived. One of two persons finished gives 50.
        waitFor(() -> ((NumberProgressBar) row(reloaded, 0).findViewById(R.id.rz_bar)).getProgress() == 50);
        assertEquals("1/2", ((android.widget.TextView) row(reloaded, 0).findViewById(R.id.rz_bar_title)).getText());
    }

    @Test
    public void emptyListLoadsAgainWhenTheScreenComesBack() {
        ActivityController<ListActivity> screen = Robolectric.buildActivity(ListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("id", "2")).setup();
        // User "2" owns no applications at first. Once that empty load ends, application 101 is
        // moved to this user, and resume must load the list again.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        backend.applications.get(0).userId = "2";
        screen.pause().resume();
        assertEquals("101", ((ApproveBean) row(rows(screen.get(), 1), 0).getTag()).getRzid());
    }

    @Test
    public void rowOpensDetailAndBackTwiceLeaves() {
        ListActivity list = list();
        // Row 2 is rzid 103, which the detail screen receives as its id.
        row(rows(list, 10), 2).performClick();
        assertEquals("103", next(InfoDetailActivity.class).getIntent().getStringExtra("id"));
        list.onBackPressed();
        toastIs("再按一次退出应用");
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void progressCountsTheFinishedPersons() {
        ApproveBean bean = new ApproveBean();
        bean.setFinishs("1,0,0");
        // One finished person out of three must give 34, so 33.3 is taken upwards. A null list
        // gives 0 and "0/0".
        assertEquals(34, bean.getProgress());
        assertEquals("1/3", bean.getProgressFN());
        bean.setFinishs("0,0");
        assertEquals(0, bean.getProgress());
        bean.setFinishs("1,1");
        assertEquals(100, bean.getProgress());
        assertEquals("2/2", bean.getProgressFN());
        bean.setFinishs(null);
        assertEquals(0, bean.getProgress());
        assertEquals("0/0", bean.getProgressFN());
    }
}
