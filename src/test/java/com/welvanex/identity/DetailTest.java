/*
 * Tests an application's detail screen, its person rows, the single person screen and the group
 * member list against the backend's records. detail opens the screen for an application id and
 * person waits for its rows to be laid out; IdentityTest reuses both. Rows are told apart by their
 * texts, their avatar and the colour of their status icon, and clicking a row's icon area either
 * starts nothing or opens the face check.
 */
package com.welvanex.identity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvanex.identity.activity.CharacterDetailActivity;
import com.welvanex.identity.activity.IdentityActivity;
import com.welvanex.identity.activity.InfoActivity;
import com.welvanex.identity.activity.InfoDetailActivity;
import com.welvanex.identity.adapter.ListInfoDetailAdapter;
import com.welvanex.identity.bean.ApproveDetailUser;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** An application's detail with its persons, its info and its group. */
public class DetailTest extends BackendTestBase {

    /**
     * The application id travels as the "id" extra.
     */
    static InfoDetailActivity detail(String rzid) {
        return start(InfoDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class).putExtra("id", rzid));
    }

    /**
     * Waits until the list holds the given number of rows, then idles 100 ms so the RecyclerView
     * lays them out; findViewHolderForAdapterPosition returns null for rows not laid out.
     */
    static View person(InfoDetailActivity detail, int count, int position) {
        RecyclerView persons = detail.findViewById(R.id.list_detail_view);
        waitFor(() -> persons.getAdapter().getItemCount() == count);
        idleFor(100);
        return persons.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the centre pixel of the status icon's bitmap, so two statuses count as different when
     * their icons differ there.
     */
    private static int iconColor(View person) {
        Bitmap icon = ((BitmapDrawable) ((ImageView) person.findViewById(R.id.rz_icon)).getDrawable()).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    public void detailShowsPersonsAndAPendingOneOpensTheCheck() {
        InfoDetailActivity detail = detail("103");
        // The header text shows the detail reply has been applied before the other fields are
        // read.
        waitFor(() -> text(detail, R.id.companyname).equals("远航物流"));
        assertEquals("入职核验", text(detail, R.id.sx_content));
        assertEquals("请申请人本人完成人脸认证", text(detail, R.id.rz_context));
        // Row 0 of application 103 is the signed person; the phone and id fields carry their
        // labels in front of the values.
        View signed = person(detail, 3, 0);
        assertEquals("王五", ((TextView) signed.findViewById(R.id.username)).getText());
        assertEquals("手  机  号：13900000003", ((TextView) signed.findViewById(R.id.phone)).getText().toString());
        assertEquals("身份证号：110101198805050033", ((TextView) signed.findViewById(R.id.user_num)).getText().toString());
        // The avatar loads after the row is bound and becomes a BitmapDrawable once the picture
        // arrives.
        waitFor(() -> ((ImageView) signed.findViewById(R.id.user_img)).getDrawable() instanceof BitmapDrawable);

        ((View) signed.findViewById(R.id.rz_icon).getParent()).performClick();
        assertNull(app().peekNextStartedActivity());
        ((View) person(detail, 3, 2).findViewById(R.id.rz_icon).getParent()).performClick();
        assertEquals("10303", next(IdentityActivity.class).getIntent().getStringExtra("infoId"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void eachStatusHasItsOwnIcon() {
        // Four rows, one from application 101 and three from 103, supply the four icons compared.
        InfoDetailActivity detail = detail("103");
        int[] colors = {iconColor(person(detail("101"), 2, 0)), iconColor(person(detail, 3, 2)),
                iconColor(person(detail, 3, 1)), iconColor(person(detail, 3, 0))};
        for (int i = 0; i < colors.length; i++) {
            // k starts after i, so each pair is compared once: four colours give six checks.
            for (int k = i + 1; k < colors.length; k++) assertNotEquals(colors[i], colors[k]);
        }
    }

    /**
     * Binds one row first to a person with an avatar and a pending status, then at once to a
     * person with neither, and checks the late avatar and the click set up by the first binding
     * don't stay on the row.
     */
    @Test
    public void reboundRowDropsTheEarlierAvatarAndClick() {
        Gson gson = new Gson();
        List<ApproveDetailUser> users = Arrays.asList(
                gson.fromJson("{name:'王五',image:'/images/avatar.png',is_finished:0}", ApproveDetailUser.class),
                gson.fromJson("{name:'赵六'}", ApproveDetailUser.class));
        ListInfoDetailAdapter adapter = new ListInfoDetailAdapter(users, RuntimeEnvironment.getApplication(), null);
        // A listener is set, so a pending person's icon would get a click handler.
        adapter.setListInfoItemClickListener(view -> { });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // A second holder is used only to ask for the same avatar later.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, 0), other = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        ImageView avatar = row.itemView.findViewById(R.id.user_img), otherAvatar = other.itemView.findViewById(R.id.user_img);
        // Captured right after the second binding, before any picture has arrived.
        Drawable shown = avatar.getDrawable(), otherShown = otherAvatar.getDrawable();
        adapter.onBindViewHolder(other, 0);
        // When the later request has delivered, the earlier one has had the same time to land.
        waitFor(() -> otherAvatar.getDrawable() != otherShown); // the same picture, asked for later
        long settled = System.currentTimeMillis() + 300;
        // A further 300 ms of idling lets any late delivery run before the check.
        waitFor(() -> System.currentTimeMillis() >= settled);
        // The rebound row keeps the drawable it had after its second binding.
        assertSame(shown, avatar.getDrawable());
        View icon = (View) row.itemView.findViewById(R.id.rz_icon).getParent();
        // Neither the tag nor the listener from the first binding remains.
        assertNull(icon.getTag());
        assertFalse(icon.hasOnClickListeners());
    }

    @Test
    public void infoShowsThePersonAndTheApplication() {
        // Opens the person screen for person id "10301", the same person shown in row 0 of
        // application 103.
        InfoActivity info = start(InfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("id", "10301"));
        waitFor(() -> text(info, R.id.personname).equals("王五"));
        assertEquals("110101198805050033", text(info, R.id.personnumber));
        assertEquals("13900000003", text(info, R.id.personphone));
        assertEquals("入职核验", text(info, R.id.personconnent));
        assertEquals("请申请人本人完成人脸认证", text(info, R.id.personconment));
    }

    @Test
    public void groupShowsEachMembersState() {
        CharacterDetailActivity group = start(CharacterDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CharacterDetailActivity.class).putExtra("groupId", "g103"));
        ListView members = group.findViewById(R.id.Detaillistview);
        waitFor(() -> members.getAdapter().getCount() == 3);
        // Idles so the ListView has created its children; getChildAt only sees laid-out rows.
        idleFor(100);
        // Members in list order: two verified, the third not.
        String[] states = {"已认证", "已认证", "未认证"};
        for (int i = 0; i < 3; i++) {
            assertEquals(states[i], ((TextView) members.getChildAt(i).findViewById(R.id.detail_state)).getText());
        }
        assertEquals("孙七", ((TextView) members.getChildAt(2).findViewById(R.id.detail_name)).getText());
    }
}
