package com.meldadex.code.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.R;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.widget.pulltorefresh.PullToRefreshListView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Community rules: a post's like toggle, comment replies and deletion, and what the publish screen refuses. */
public class CommunityRulesTest extends AppTest {

    static boolean liked(String shareId, String userId) throws Exception {
        return AppRunner.server().data().where("sns_likes", l -> l.get("shareId").getAsString().equals(shareId)
                && l.get("userId").getAsString().equals(userId)).size() > 0;
    }

    @Test
    public void postLikeTogglesCountAndNeedsLogin() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LivePictureCharacterDetailActivity.class).putExtra("picCharacterId", "2");
        LivePictureCharacterDetailActivity guest = Robolectric.buildActivity(LivePictureCharacterDetailActivity.class, open).setup().get();
        AppRunner.idle(1500);
        LoginManager.getInstance().logout(guest);
        guest.findViewById(R.id.detail_like_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        SeededLogin.as("13800000005");
        LivePictureCharacterDetailActivity post = Robolectric.buildActivity(LivePictureCharacterDetailActivity.class, open).setup().get();
        AppRunner.idle(1500);
        TextView count = post.findViewById(R.id.detail_like_tv);
        String before = count.getText().toString();
        int n = before.equals(post.getString(R.string.live_pic_character_praise)) ? 0 : Integer.parseInt(before);
        post.findViewById(R.id.detail_like_layout).performClick();
        AppRunner.idle(1000);
        assertEquals(String.valueOf(n + 1), count.getText().toString());
        assertTrue(liked("2", "10005"));
        post.findViewById(R.id.detail_like_layout).performClick();
        AppRunner.idle(1000);
        assertEquals(before, count.getText().toString());
        assertFalse(liked("2", "10005"));
    }

    static View row(CommentListActivity list, String text) {
        View v = AppRunner.find(list.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list_view)).getRefreshableView();
        while (v.getParent() != lv) {
            v = (View) v.getParent();
        }
        return v;
    }

    static void tapRow(CommentListActivity list, String text) throws Exception {
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list_view)).getRefreshableView();
        View r = row(list, text);
        lv.performItemClick(r, lv.getPositionForView(r), 0);
        AppRunner.idle(300);
    }

    @Test
    public void commentRepliesThreadAndOwnCommentsDelete() throws Exception {
        SeededLogin.as("13800000004");
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        AppRunner.idle(1500);
        int comments = AppRunner.server().data().table("sns_comments").size();
        EditText input = list.findViewById(R.id.base_list_comment_et);
        input.setText("   ");
        list.findViewById(R.id.base_list_add_comment_tv).performClick();
        AppRunner.idle(500);
        assertEquals(list.getString(R.string.base_list_comment_content_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(comments, AppRunner.server().data().table("sns_comments").size());

        tapRow(list, "看起来好好吃，求地址！");
        assertEquals(list.getString(R.string.replies) + "林小满", input.getHint().toString());
        input.setText("周末一起去");
        list.findViewById(R.id.base_list_add_comment_tv).performClick();
        AppRunner.idle(1000);
        JsonObject reply = AppRunner.server().data().find("sns_comments", "content", "周末一起去");
        assertEquals("1", reply.get("parentId").getAsString());
        assertEquals("10004", reply.get("userId").getAsString());
        String shown = list.getString(R.string.replies) + "林小满：周末一起去";

        tapRow(list, shown);
        DialogFragment confirm = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("deleteComment");
        confirm.getDialog().findViewById(R.id.dialog_delete_comment_tv).performClick();
        AppRunner.idle(1000);
        assertNull(AppRunner.find(list.getWindow().getDecorView(), shown));
        assertEquals(0, reply.get("status").getAsInt());
    }

    @Test
    public void commentSendsAfterLoggingInFromTheList() throws Exception {
        LoginManager.getInstance().clearSessions();
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class,
                new Intent().putExtra("id", "2")).setup().get();
        AppRunner.idle(1500);
        ((EditText) list.findViewById(R.id.base_list_comment_et)).setText("下次带朋友一起来");
        list.findViewById(R.id.base_list_add_comment_tv).performClick();
        SeededLogin.as("13800000004");
        list.findViewById(R.id.base_list_add_comment_tv).performClick();
        AppRunner.idle(1000);
        assertNotNull(AppRunner.server().data().find("sns_comments", "content", "下次带朋友一起来"));
    }

    @Test
    public void albumCommentsRefreshWithoutRepeating() throws Exception {
        SeededLogin.as("13800000001");
        AlbumCommentListActivity list = Robolectric.buildActivity(AlbumCommentListActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        AppRunner.idle(1500);
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list_view)).getRefreshableView();
        int rows = lv.getAdapter().getCount();
        list.onPullDownToRefresh(null);
        AppRunner.idle(1500);
        assertEquals(rows, lv.getAdapter().getCount());
    }

    @Test
    public void publishRefusesEmptyTextLinksAndNoPictureAndCutsLongTitle() throws Exception {
        SeededLogin.as("13800000001");
        PostSocialMessageActivity post = Robolectric.buildActivity(PostSocialMessageActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("meldadex://publish?action=comment"))).setup().get();
        AppRunner.idle(500);
        EditText text = post.findViewById(R.id.fragment_post_message_editText_message);
        EditText title = post.findViewById(R.id.post_social_msg_title_et);
        View send = post.findViewById(R.id.header_right_send);
        String[][] cases = {
                {"", "", post.getString(R.string.tips_post_content)},
                {"", "店在 www.example.com 上", post.getString(R.string.not_input_website)},
                {"", "今天的咖啡不错", post.getString(R.string.add_one_pic)}};
        for (String[] c : cases) {
            title.setText(c[0]);
            text.setText(c[1]);
            send.performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(post.isFinishing());
        }
        title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出的字");
        assertEquals(30, title.getText().length());
    }
}
