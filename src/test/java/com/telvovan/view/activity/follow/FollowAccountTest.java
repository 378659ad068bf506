/*
 * Exercises following another account between two users on one shared backend. The helpers open
 * the follow screen from the "me" tab, read which fragment fills its content area, send a follow
 * request by phone and wait for the answer's dialog, and fetch list rows once they are laid out.
 * The tests cover a request delivered by push and accepted in the message centre, then reading the
 * followed user's blood pressure and unfollowing; an unfollow whose reply arrives after going
 * back; and the sent and received request lists with a refused unregistered phone.
 */
package com.telvovan.view.activity.follow;

import android.app.AlertDialog;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.local.NotificationDatabaseManager;
import com.telvovan.data.model.BpData;
import com.telvovan.host.Backend;
import com.telvovan.host.TestUsers;
import com.telvovan.host.Ui;
import com.telvovan.service.upload.DeviceDataUploadUtils;
import com.telvovan.stub.server.PushMessage;
import com.telvovan.view.activity.ActivityHome_;
import com.telvovan.view.activity.MainActivity;
import com.telvovan.view.activity.MineActivity;
import com.telvovan.view.activity.detail.BloodPressureDetailActivity_;
import com.telvovan.view.activity.user.ActivityNotifyList;
import com.telvovan.view.fragment.follow.FollowAccountDetailFragment;
import com.telvovan.view.fragment.follow.FollowAccountInputPhoneFragment;
import com.telvovan.view.fragment.follow.FollowAccountListFragment;
import com.telvovan.view.fragment.follow.FollowAccountStateListFragment;
import com.telvovan.view.fragment.follow.FollowAccountStateReciveListFragment;
import com.telvovan.view.fragment.follow.FollowAccountStateSendListFragment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A follows B by phone, B accepts from the message centre, A reads B's data and stops following. */
@RunWith(RobolectricTestRunner.class)
public class FollowAccountTest {

    @ClassRule
    public static final Backend backend = new Backend();


    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts tests across the class: since the backend outlives each test, every test registers
     * its own pair of phones, e.g. the first gets 13800001001 and 13800001002, the second
     * 13800002001 and 13800002002.
     */
    private static int next = 0;
    private TestUsers a;
    private TestUsers b;

    @Before
    public void users() throws Exception {
        next++;
        a = TestUsers.register(backend.server, "1380000" + next + "001", "Anna" + next);
        b = TestUsers.register(backend.server, "1380000" + next + "002", "Bo" + next);
    }

    /** A's follow screen, opened from the "me" tab. */
    private ActivityController<FollowAccountActivity> openFollow() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.layout_follow).performClick();
        Intent intent = Ui.nextStarted();
        assertEquals(FollowAccountActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FollowAccountActivity.class, intent).setup();
    }

    /**
     * The fragment now in the activity's content area; the tests poll it to see which step the
     * screen has moved to.
     */
    private static Fragment content(FollowAccountActivity follow) {
        return follow.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    /** Enters the phone on the input screen and waits for the answer's dialog. */
    private AlertDialog askToFollow(FollowAccountActivity follow, String phone) {
        ((EditText) follow.findViewById(R.id.et_num)).setText(phone);
        follow.findViewById(R.id.btn_next).performClick();
        // The wait's result is not checked, so if no new dialog appears the caller gets whatever
        // dialog was latest before, or null.
        Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The page of the "new friends" pager that shows the given list. */
    private static ListView page(FollowAccountActivity follow, Class<?> type) {
        // Searches the child fragments of the state-list fragment, which the caller must have
        // reached first; get() throws if no page of that type exists.
        Fragment page = content(follow).getChildFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get();
        return page.getView().findViewById(R.id.lv_account);
    }

    private static View row(ListView list, int position) {
        // Rows exist only once the list has laid them out; if the wait runs out, getChildAt
        // returns null and the caller fails on its first lookup.
        Ui.waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    @Test
    public void followRequestIsAcceptedByPushThenReadAndRemoved() throws Exception {
        // B has two blood-pressure readings on the server.
        b.actInApp();
        // Two readings with identical values but different times, so the detail screen later has
        // two entries to show.
        for (long time : new long[]{20240301080000L, 20240301200000L}) {
            BpData bp = new BpData();
            bp.time = time;
            bp.sbp = 128;
            bp.dbp = 82;
            bp.pulse = 70;
            b.upload(DeviceDataUploadUtils.loadMsgParkBpSetData(bp));
        }

        // A, from the guide, asks to follow B by phone.
        a.actInApp();
        ActivityController<FollowAccountActivity> first = openFollow();
        FollowAccountActivity follow = first.get();
        // Here the screen opens on a step whose next button leads to the phone input, unlike the
        // third test, which writes the follow preferences first and so starts on the list.
        follow.findViewById(R.id.btn_next).performClick();
        Ui.waitFor(() -> content(follow) instanceof FollowAccountInputPhoneFragment);
        AlertDialog sent = askToFollow(follow, b.phone);
        assertEquals(app.getString(R.string.string_relevance_had_send),
                ((TextView) sent.findViewById(R.id.et_verification_info)).getText().toString());
        sent.findViewById(R.id.btn_next).performClick();
        Ui.waitFor(() -> content(follow) instanceof FollowAccountListFragment);
        follow.findViewById(R.id.btn_back).performClick();
        // The first screen is torn down so that only the screens built later for the other users
        // are live.
        first.pause().stop().destroy();

        // B gets the request by push: the home badge rises and the message centre lists it.
        b.actInApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_home).performClick();
        // The tab host keeps its embedded activities in a private field, read by reflection to
        // reach the home tab's activity.
        LocalActivityManager tabs = ReflectionHelpers.getField(main, "mLocalActivityManager");
        Ui.waitFor(() -> tabs.getActivity(MainActivity.TAB_HOME) != null);
        ActivityHome_ home = (ActivityHome_) tabs.getActivity(MainActivity.TAB_HOME);
        // Pushes wait in the backend's outbox; the last one for B must be the follow request, and
        // the loop below delivers all of them to the app through JPushInterface.
        List<PushMessage> pushed = backend.server.getPushOutbox(b.phone);
        assertEquals("relate", pushed.get(pushed.size() - 1).message);
        // Delivered twice: a request already waiting in the message centre is not stored again.
        for (int round = 0; round < 2; round++) {
            for (PushMessage m : pushed) {
                assertTrue(JPushInterface.deliverMessageToAlias(app, m.alias, m.message, m.extras));
            }
        }
        // Private badge view of the home activity; it must read 1, not 2, which shows the second
        // delivery round added nothing.
        TextView badge = ReflectionHelpers.getField(home, "mBadgeView");
        assertTrue(Ui.waitFor(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE));

        home.findViewById(R.id.layout_bell).performClick();
        Intent notify = Ui.nextStarted();
        assertEquals(ActivityNotifyList.class.getName(), notify.getComponent().getClassName());
        ActivityNotifyList centre = Robolectric.buildActivity(ActivityNotifyList.class, notify).setup().get();
        // The first row of the message centre must be the request from the follower.
        View request = row((ListView) centre.findViewById(R.id.lv_bound_history), 0);
        assertEquals(a.name, ((TextView) request.findViewById(R.id.tv_title)).getText().toString());
        request.findViewById(R.id.id_accpet).performClick();
        // After accepting, the row swaps its accept button for the accepted mark; this is polled
        // because the swap happens asynchronously.
        assertTrue(Ui.waitFor(() -> request.findViewById(R.id.id_had_accpet).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, request.findViewById(R.id.id_accpet).getVisibility());
        // The local notification store keeps a single entry, whose NOTIFY_DEL value is pinned to
        // 16 when read back with B's token.
        assertEquals(1, NotificationDatabaseManager.getNotifyListSize());
        assertEquals(16, NotificationDatabaseManager.getAllItemFromDB(10, 0, b.token).get(0).NOTIFY_DEL);

        // A's list now holds B, and the sent requests show B as accepted.
        a.actInApp();
        FollowAccountActivity list = openFollow().get();
        ListView users = list.findViewById(R.id.lv_account);
        // Position 0 holds an entry that remains after the unfollow, since the count drops to 1 at
        // the end, so the followed account sits at position 1.
        View bRow = row(users, 1);
        assertEquals(b.name, ((TextView) bRow.findViewById(R.id.tv_name)).getText().toString());
        // Clicking the row opens the detail fragment, whose blood-pressure row must start the
        // detail screen with B's uid in the "uid" extra.
        users.performItemClick(bRow, 1, 1);
        Ui.waitFor(() -> content(list) instanceof FollowAccountDetailFragment);
        list.findViewById(R.id.layout_bp).performClick();
        Intent detail = Ui.nextStarted();
        assertEquals(BloodPressureDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(b.uid, detail.getIntExtra("uid", -1));
        BloodPressureDetailActivity_ bpDetail = Robolectric.buildActivity(BloodPressureDetailActivity_.class, detail).setup().get();
        ListView readings = bpDetail.findViewById(R.id.list_bp);
        // The adapter may be attached late, so both its presence and its count of the two uploaded
        // readings are polled.
        assertTrue(Ui.waitFor(() -> readings.getAdapter() != null && readings.getAdapter().getCount() == 2));

        // A stops following B: the server drops it and the list comes back empty.
        list.findViewById(R.id.btn_right).performClick();
        // The right button on the detail fragment unfollows; success shows as the toast, after
        // which the content must return to the list with only the remaining entry.
        assertTrue(Ui.waitFor(() -> app.getString(R.string.string_cancel_relevance_succ).equals(ShadowToast.getTextOfLatestToast())));
        Ui.waitFor(() -> content(list) instanceof FollowAccountListFragment);
        assertTrue(Ui.waitFor(() -> ((ListView) list.findViewById(R.id.lv_account)).getAdapter().getCount() == 1));
    }

    @Test
    public void goingBackBeforeTheUnfollowReplyStillReportsIt() throws Exception {
        a.follow(b);
        a.actInApp();
        // Written before opening so the screen can start on the list and row 1 can be clicked
        // directly.
        AppContext.getSharedPreferences().edit().putBoolean("follow", true).commit();
        FollowAccountActivity list = openFollow().get();
        ListView users = list.findViewById(R.id.lv_account);
        users.performItemClick(row(users, 1), 1, 1);
        Ui.waitFor(() -> content(list) instanceof FollowAccountDetailFragment);
        list.findViewById(R.id.btn_right).performClick();
        // Goes back straight after the unfollow click, before its reply arrives; the toast must
        // still appear and the content must end on the list fragment.
        list.onBackPressed();
        assertTrue(Ui.waitFor(() -> app.getString(R.string.string_cancel_relevance_succ).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(content(list) instanceof FollowAccountListFragment);
    }

    @Test
    public void requestsAreListedAsSentAndReceivedAndAnUnregisteredPhoneIsRefused() throws Exception {
        a.actInApp();
        // follow_from_guide is cleared as well, and the wait below confirms the screen opens on
        // the list, where the add button leads to the phone input.
        AppContext.getSharedPreferences().edit().putBoolean("follow", true).putBoolean("follow_from_guide", false).commit();
        FollowAccountActivity follow = openFollow().get();
        Ui.waitFor(() -> content(follow) instanceof FollowAccountListFragment);
        follow.findViewById(R.id.btn_add).performClick();
        Ui.waitFor(() -> content(follow) instanceof FollowAccountInputPhoneFragment);

        // A phone with no account yields a dialog with the not-registered text, and its next
        // button is pressed before the real request.
        AlertDialog refused = askToFollow(follow, "13912345678");
        assertEquals(app.getString(R.string.string_phone_not_register),
                ((TextView) refused.findViewById(R.id.et_verification_info)).getText().toString());
        refused.findViewById(R.id.btn_next).performClick();

        // Clears the latest dialog so askToFollow waits for the new answer instead of returning
        // the refused one at once.
        ShadowAlertDialog.reset();
        askToFollow(follow, b.phone).findViewById(R.id.btn_next).performClick();
        Ui.waitFor(() -> content(follow) instanceof FollowAccountListFragment);
        follow.findViewById(R.id.layout_head).performClick();
        Ui.waitFor(() -> content(follow) instanceof FollowAccountStateListFragment);
        follow.findViewById(R.id.rb_follow_send).performClick();
        // The send button must select the second page of the state pager, index 1.
        assertEquals(1, ((ViewPager) follow.findViewById(R.id.vp_follow_state)).getCurrentItem());
        View sent = row(page(follow, FollowAccountStateSendListFragment.class), 0);
        assertEquals(b.name, ((TextView) sent.findViewById(R.id.tv_name)).getText().toString());
        // A request not yet answered shows the waiting-for-verification state.
        assertEquals("等待验证", ((TextView) sent.findViewById(R.id.tv_state)).getText().toString());

        // B accepts from the received requests.
        b.actInApp();
        FollowAccountActivity other = openFollow().get();
        Ui.waitFor(() -> content(other) instanceof FollowAccountListFragment);
        other.findViewById(R.id.layout_head).performClick();
        Ui.waitFor(() -> content(other) instanceof FollowAccountStateListFragment);
        // B's received page must list A's request first.
        View received = row(page(other, FollowAccountStateReciveListFragment.class), 0);
        assertEquals(a.name, ((TextView) received.findViewById(R.id.tv_name)).getText().toString());
        received.findViewById(R.id.id_accpet).performClick();
        assertTrue(Ui.waitFor(() -> received.findViewById(R.id.tv_state).getVisibility() == View.VISIBLE));
        assertEquals("已接受", ((TextView) received.findViewById(R.id.tv_state)).getText().toString());
        // After accepting, the state text is shown and the accept button is made invisible rather
        // than gone, unlike the message-centre row in the first test.
        assertEquals(View.INVISIBLE, received.findViewById(R.id.id_accpet).getVisibility());
    }
}
