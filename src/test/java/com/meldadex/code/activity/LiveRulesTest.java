package com.meldadex.code.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.R;
import com.meldadex.code.entity.FollowUser;
import com.meldadex.code.entity.live.CloudMessageLiveRoom;
import com.meldadex.code.entity.live.CloudMessagePraise;
import com.meldadex.code.entity.live.CloudMessageSync;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Live room counts and broadcast states as room members' messages arrive, and forecast reminders. */
public class LiveRulesTest extends AppTest {

    private final List<ActivityController<CommunityAudienceActivity>> rooms = new ArrayList<>();

    CommunityAudienceActivity room(String id) throws Exception {
        rooms.add(Robolectric.buildActivity(CommunityAudienceActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("meldadex://webcast-live/" + id))).setup());
        AppRunner.idle(1500);
        return rooms.get(rooms.size() - 1).get();
    }

    /** The user leaves each room (the room's IM receivers outlive a test otherwise). */
    @After
    public void leaveRooms() {
        for (ActivityController<CommunityAudienceActivity> c : rooms) {
            c.pause().stop().destroy();
        }
    }

    /** A message another member sends to the room reaches the app through the IM client. */
    static void fromRoom(CommunityAudienceActivity room, MessageContent content) throws Exception {
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.CHATROOM, room.live.chatId, "10002", content, null);
        AppRunner.idle(2500); // the room shows what arrived on its next 2-second tick
    }

    static CloudMessageLiveRoom roomEvent(String type, String userId, String message) {
        CloudMessageLiveRoom m = new CloudMessageLiveRoom(type);
        m.viewer = new FollowUser();
        m.viewer.id = userId;
        m.message = message;
        return m;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void likeAndAudienceCountsOnlyGrow() throws Exception {
        SeededLogin.as("13800000005");
        CommunityAudienceActivity room = room("1");
        long likes = Long.parseLong(text(room, R.id.live_txt_like_total));
        fromRoom(room, new CloudMessagePraise(5, 2));
        fromRoom(room, new CloudMessagePraise(-3, 2));
        assertEquals(String.valueOf(likes + 5), text(room, R.id.live_txt_like_total));
        fromRoom(room, new CloudMessageSync(("{\"viewerNum\":\"80\",\"likeNum\":1,\"viewerList\":\"[{\\\"id\\\":\\\"10001\\\"},"
                + "{\\\"id\\\":\\\"10003\\\"}]\"}").getBytes(StandardCharsets.UTF_8)));
        assertEquals(room.getString(R.string.tip_total_live_audience, "80"), text(room, R.id.live_txt_total_audience));
        assertEquals(String.valueOf(likes + 5), text(room, R.id.live_txt_like_total));
        fromRoom(room, new CloudMessageSync(("{\"viewerNum\":\"81\",\"likeNum\":" + (likes + 100) + "}").getBytes(StandardCharsets.UTF_8)));
        assertEquals(String.valueOf(likes + 100), text(room, R.id.live_txt_like_total));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void crowdedRoomShowsEveryAvatarThenTheRest() throws Exception {
        SeededLogin.as("13800000005");
        CommunityAudienceActivity room = room("1");
        StringBuilder viewers = new StringBuilder();
        for (int i = 0; i < 52; i++) {
            viewers.append(i == 0 ? "" : ",").append("{\\\"id\\\":\\\"").append(20000 + i).append("\\\"}");
        }
        fromRoom(room, new CloudMessageSync(("{\"viewerNum\":\"80\",\"likeNum\":1,\"viewerList\":\"[" + viewers + "]\"}")
                .getBytes(StandardCharsets.UTF_8)));
        // 52 avatars in the row, then one cell for the 28 viewers not shown
        RecyclerView row = room.findViewById(R.id.live_recycler_active_audience);
        RecyclerView.Adapter cells = row.getAdapter();
        assertEquals(53, cells.getItemCount());
        RecyclerView.ViewHolder cell = null;
        for (int i = 0; i < cells.getItemCount(); i++) {
            cell = cells.createViewHolder(row, cells.getItemViewType(i));
            cells.bindViewHolder(cell, i);
        }
        assertEquals(room.getString(R.string.person, 28), ((TextView) cell.itemView).getText().toString());
    }

    @Test
    public void roomLinkWithoutIdOpensWithoutARoom() throws Exception {
        SeededLogin.as("13800000005");
        rooms.add(Robolectric.buildActivity(CommunityAudienceActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("meldadex://webcast-live"))).setup());
        AppRunner.idle(500);
        assertNull(rooms.get(0).get().live.id);
    }

    @Test
    public void endedBroadcastShowsSummaryAndErrorEndClosesRoom() throws Exception {
        SeededLogin.as("13800000004");
        CommunityAudienceActivity done = room("2");
        assertNotNull(done.getSupportFragmentManager().findFragmentByTag("end"));

        CommunityAudienceActivity room = room("1");
        fromRoom(room, roomEvent("END", "10002", null));
        assertNull(room.getSupportFragmentManager().findFragmentByTag("end"));
        fromRoom(room, new CloudMessageLiveRoom("{\"type\":\"END\",\"stat\":\"{\\\"likeNum\\\":\\\"300\\\"}\"}"
                .getBytes(StandardCharsets.UTF_8)));
        assertTrue(((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("end")).getShowsDialog());
        String shown = text(room, R.id.live_txt_like_total);
        fromRoom(room, new CloudMessagePraise(9, 2));
        assertEquals(shown, text(room, R.id.live_txt_like_total));

        CommunityAudienceActivity other = room("1");
        fromRoom(other, roomEvent("ERROREND", "10002", "直播异常结束"));
        assertEquals("直播异常结束", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());
    }

    @Test
    public void mutedViewerIsToldAndBlockedViewerLeavesRoom() throws Exception {
        SeededLogin.as("13800000003");
        CommunityAudienceActivity room = room("1");
        fromRoom(room, roomEvent("GAG", "10001", "林小满已被禁言"));
        assertNotEquals("林小满已被禁言", ShadowToast.getTextOfLatestToast());
        fromRoom(room, roomEvent("GAG", "10003", "你已被禁言"));
        assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast());
        fromRoom(room, roomEvent("BLOCK", "10003", null));
        assertEquals(room.getString(R.string.tip_kicked_by_host), ShadowToast.getTextOfLatestToast());
        assertTrue(room.isFinishing());
        assertNotNull(AppRunner.server().data().find("chatroom_blocks", "key", room.live.chatId + "/10003"));
    }

    @Test
    public void reminderTogglesOnOthersForecastsOnly() throws Exception {
        SeededLogin.as("13800000002");
        LiveForecastActivity list = Robolectric.buildActivity(LiveForecastActivity.class).setup().get();
        AppRunner.idle(1500);
        View own = item(list, "周五晚八点：簋街小龙虾夜宵直播");
        assertEquals(View.GONE, own.findViewById(R.id.live_forecast_open_remind_tv).getVisibility());
        View other = item(list, "老陈说咖啡：手冲入门");
        TextView button = other.findViewById(R.id.live_forecast_open_remind_tv);
        TextView count = other.findViewById(R.id.live_forecast_open_remind_count_tv);
        int before = reminds("2");
        button.performClick();
        AppRunner.idle(1000);
        assertEquals(before + 1, reminds("2"));
        assertEquals(list.getString(R.string.live_forecast_cancel), button.getText().toString());
        assertEquals(list.getString(R.string.live_forecast_open_number, before + 1), count.getText().toString());
        button.performClick();
        AppRunner.idle(1000);
        assertEquals(before, reminds("2"));
        assertEquals(list.getString(R.string.live_forecast_open), button.getText().toString());
        assertEquals(list.getString(R.string.live_forecast_open_number, before), count.getText().toString());
    }

    static int reminds(String forenoticeId) throws Exception {
        return AppRunner.server().data().where("forenotice_reminds", r -> r.get("forenoticeId").getAsString().equals(forenoticeId)).size();
    }

    /** The list row showing the title. */
    static View item(LiveForecastActivity list, String title) {
        View v = AppRunner.find(list.getWindow().getDecorView(), title);
        assertNotNull(title, v);
        while (v.findViewById(R.id.live_forecast_open_remind_tv) == null) {
            v = (View) v.getParent();
        }
        return v;
    }
}
