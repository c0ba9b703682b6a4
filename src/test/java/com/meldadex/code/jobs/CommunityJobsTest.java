package com.meldadex.code.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.R;
import com.meldadex.code.activity.RecommendTalentActivity;
import com.meldadex.code.entity.ShareFromServer;
import com.meldadex.code.service.UploadImgService;
import com.meldadex.code.util.image.LoginManager;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Community jobs, each from the app's start against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest extends AppTest {

    /** The device's media store, as the gallery query sees it: the images a user holds. */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<Object[]> IMAGES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] image : IMAGES) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = image[java.util.Arrays.asList("_data", "_display_name", "date_added", "_id").indexOf(projection[i])];
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            IMAGES.add(new Object[]{v.getAsString("_data"), v.getAsString("_display_name"), v.getAsLong("date_added"), IMAGES.size() + 1});
            return Uri.withAppendedPath(uri, String.valueOf(IMAGES.size()));
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** A new process holds no user; the device binds the app's own upload service. */
    @Before
    public void newProcess() {
        LoginManager.getInstance().clearSessions();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UploadImgService.class),
                Robolectric.setupService(UploadImgService.class).onBind(null));
    }

    static Activity open(Activity from, String route) throws Exception {
        Activity a = AppRunner.route(from, route);
        if (a instanceof RecommendTalentActivity) {
            a.finish();
            a = AppRunner.follow(from, 3000);
        }
        AppRunner.idle(1000);
        return a;
    }

    /** Whether any text view in the tree shows the text. */
    static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) v).getAdapter() != null) {
            android.widget.Adapter adapter = ((android.widget.AdapterView<?>) v).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (shows(adapter.getView(i, null, (ViewGroup) v), text)) {
                    return true;
                }
            }
        }
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            RecyclerView.Adapter adapter = ((RecyclerView) v).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) v, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                if (shows(holder.itemView, text)) {
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void assertShows(Activity a, String text) {
        StringBuilder out = new StringBuilder();
        AppRunner.dump(a.getWindow().getDecorView(), "", out);
        assertTrue(a.getClass().getSimpleName() + " lacks " + text + ":\n" + out, shows(a.getWindow().getDecorView(), text));
    }

    static boolean has(String table, String key, String value, String key2, String value2) throws Exception {
        for (com.google.gson.JsonObject e : AppRunner.server().data().table(table)) {
            if (e.has(key) && e.get(key).getAsString().equals(value)
                    && e.get(key2).getAsString().equals(value2)) {
                return true;
            }
        }
        return false;
    }

    /** A route to Home reaches the running Home (singleTask) as a new intent, as on a device. */
    static Activity toHome(Activity home, Activity from, String route) throws Exception {
        if (route != null) {
            com.meldadex.router.Router.getInstance().open(from, route);
        }
        android.content.Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        i = i != null ? i : shadowOf(from).getNextStartedActivity();
        assertEquals("HomeActivity", i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        new android.app.Instrumentation().callActivityOnNewIntent(home, i);
        AppRunner.idle(2000);
        return home;
    }

    @Test
    public void browseCommunityFeed() throws Exception {
        Activity home = home("13800000001");
        toHome(home, home, "meldadex://sns-home");
        assertShows(home, "推荐");
        assertShows(home, "关注");
        assertShows(home, "胡同里的日料小馆");
        assertShows(home, "春日打卡季"); // a card's event label (its link to the event's feed)
    }

    @Test
    public void readPostAndComment() throws Exception {
        Activity a = open(home("13800000001"), "meldadex://article/2");
        assertShows(a, "埃塞俄比亚豆子");
        assertFalse(a.isFinishing()); // a live post stays open
        assertNotNull(AppRunner.find(a.getWindow().getDecorView(), "写评论…")); // the bar under the post invites a comment
        ((EditText) a.findViewById(R.id.base_list_comment_et)).setText("看起来很好喝");
        a.findViewById(R.id.base_list_add_comment_tv).performClick();
        a.findViewById(R.id.detail_like_layout).performClick();
        AppRunner.idle(1500);
        assertTrue(has("sns_comments", "content", "看起来很好喝", "shareId", "2"));
        assertTrue(has("sns_likes", "shareId", "2", "userId", "10001"));
        // the post's likes row counts the new like
        Activity again = open(a, "meldadex://article/2");
        assertShows(again, "1人喜欢");
        // its share opens the share sheet (the detail needs the post's snapshot address for it)
        again.findViewById(R.id.header_right_share).performClick();
        AppRunner.idle(500);
        assertNotNull(((FragmentActivity) again).getSupportFragmentManager().findFragmentByTag("livePic"));
        // its event strip (below the pictures) leads to the event's feed
        RecyclerView rows = (RecyclerView) again.findViewById(R.id.list_recyclerView);
        rows.scrollToPosition(2);
        AppRunner.idle(500);
        AppRunner.tap(again, "春日打卡季");
        assertEquals("EventArticleListActivity", AppRunner.follow(again, 3000).getClass().getSimpleName());
    }

    @Test
    public void closePictureCardBeforeItsCapture() throws Exception {
        Activity a = open(home("13800000001"), "meldadex://article/2");
        a.findViewById(R.id.header_right_share_snap_wechat).performClick();
        AppRunner.idle(500);
        Dialog card = ((android.support.v4.app.DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("LivePicDialog")).getDialog();
        // save tapped, then the card closed before its half-second capture runs
        card.findViewById(R.id.review_save_tv).performClick();
        card.findViewById(R.id.review_close_tv).performClick();
        AppRunner.idle(1000);
        assertEquals(null, ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("LivePicDialog"));
    }

    @Test
    public void publishPicturePost() throws Exception {
        Activity home = home("13800000001");
        File pic = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera/IMG_0001.png");
        pic.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreProvider.IMAGES.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, pic.getAbsolutePath());
        v.put(MediaStore.Images.Media.DISPLAY_NAME, pic.getName());
        v.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        assertNotNull(home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));

        Activity selector = open(home, "meldadex://publish");
        GridView grid = (GridView) selector.findViewById(R.id.grid);
        AppRunner.idle(1000);
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.image).performClick();
        selector.findViewById(R.id.footer).performClick();
        Activity post = AppRunner.follow(selector, 3000);
        ((EditText) post.findViewById(R.id.fragment_post_message_editText_message)).setText("周末的早午餐");
        post.findViewById(R.id.header_right_send).performClick();
        toHome(home, post, null);
        AppRunner.idle(6000);
        assertTrue(has("sns_shares", "description", "周末的早午餐", "userId", "10001"));
        Activity feed = open(home, "meldadex://list/latest");
        assertShows(feed, "周末的早午餐");
    }

    @Test
    public void followChannel() throws Exception {
        Activity a = open(home("13800000001"), "meldadex://share-tag?id=3");
        assertShows(a, "酒店体验");
        AppRunner.tap(a, "关注"); // the channel's follow button on its cover, by its word
        AppRunner.idle(1500);
        assertTrue(has("sns_tag_follows", "tagId", "3", "userId", "10001"));
        Activity tag = open(a, "meldadex://share-tag?id=2");
        android.widget.ListView list = ((com.meldadex.code.view.PullToZoomRefreshListView) tag.findViewById(R.id.activity_channel_detail_lv)).getRefreshableView();
        TextView admin = (TextView) list.findViewById(R.id.item_channel_detail_admin_tips_tv); // the intro row under the channel's cover
        assertEquals("申请成为版主", admin.getText().toString());
        admin.performClick();
        Activity apply = AppRunner.follow(tag, 3000);
        ((EditText) apply.findViewById(R.id.apply_chanel_admin_content_et)).setText("常去城里各家咖啡馆，愿意整理频道里的内容，及时回复大家的问题，保持频道的质量和气氛");
        apply.findViewById(R.id.header_right_txt).performClick();
        AppRunner.idle(1500);
        assertTrue(has("sns_tag_applies", "tagId", "2", "userId", "10001"));
    }

    @Test
    public void latestFeeds() throws Exception {
        Activity home = home("13800000001");
        assertShows(open(home, "meldadex://list/latest"), "胡同里的日料小馆");
        // the same-city feed holds the posts of its city (上海)
        Activity city = open(home, "meldadex://list/city-feeds/2");
        assertShows(city, "外滩酒店的江景房");
        assertFalse(shows(city.getWindow().getDecorView(), "胡同里的日料小馆"));
        // the talents' feeds, an event's description above its posts, the challenges
        assertShows(open(home, "meldadex://list/talent-feeds"), "周末食堂");
        assertShows(open(home, "meldadex://event-feeds/1"), "晒出你的春日餐桌，赢取红包");
        assertShows(open(home, "meldadex://challenge-list"), "进行中的挑战");
    }

    @Test
    public void cityGuides() throws Exception {
        Activity a = open(home("13800000001"), "meldadex://share-guide-list");
        assertShows(a, "北京咖啡馆攻略");
        Activity guide = open(a, "meldadex://share-guide/6");
        assertShows(guide, "北京咖啡馆攻略");
        guide.findViewById(R.id.raiders_detail_like_layout).performClick();
        AppRunner.idle(1500);
        assertTrue(has("sns_likes", "shareId", "6", "userId", "10001"));
    }

    @Test
    public void replyToGuideComment() throws Exception {
        Activity guide = open(home("13800000001"), "meldadex://share-guide/6");
        ((EditText) guide.findViewById(R.id.base_list_comment_et)).setText("收藏了");
        guide.findViewById(R.id.base_list_add_comment_tv).performClick();
        AppRunner.idle(1500);
        String first = AppRunner.server().data().find("sns_comments", "content", "收藏了").get("id").getAsString();
        // the page's reply link on that comment, then the reply written in the bar
        String reply = java.net.URLEncoder.encode("{\"commentId\":\"" + first + "\",\"userName\":\"周末食堂\"}", "UTF-8");
        ((com.tencent.smtt.sdk.WebView) guide.findViewById(R.id.raiders_detail_webView))
                .loadUrl("javascript:location.href='meldadex://broker?use=comment&data=" + reply + "'");
        AppRunner.idle(500);
        ((EditText) guide.findViewById(R.id.base_list_comment_et)).setText("第三家也不错");
        guide.findViewById(R.id.base_list_add_comment_tv).performClick();
        AppRunner.idle(1500);
        assertTrue(has("sns_comments", "content", "第三家也不错", "parentId", first));
        // opened again, the guide's bar counts both comments
        Activity again = open(guide, "meldadex://share-guide/6");
        assertEquals("2", ((TextView) again.findViewById(R.id.raiders_detail_comment_tv)).getText().toString());
    }

    @Test
    public void refusedGuideCommentIsNotCounted() throws Exception {
        Activity guide = open(home("13800000001"), "meldadex://share-guide/6");
        TextView count = (TextView) guide.findViewById(R.id.raiders_detail_comment_tv);
        String before = count.getText().toString();
        UserJobsTest.loginExpires("10001");
        ((EditText) guide.findViewById(R.id.base_list_comment_et)).setText("下次再去");
        guide.findViewById(R.id.base_list_add_comment_tv).performClick();
        AppRunner.idle(1500);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(before, count.getText().toString());
    }

    @Test
    public void albums() throws Exception {
        Activity a = open(home("13800000001"), "meldadex://hot-album-list");
        assertShows(a, "北京私藏小店");
        Activity album = open(a, "meldadex://album/1");
        album.findViewById(R.id.album_collection_tv).performClick();
        AppRunner.idle(1500);
        assertTrue(has("sns_album_collects", "albumId", "1", "userId", "10001"));
        // sharing it opens the share sheet, whose shared title (the configured album template) names the album
        album.findViewById(R.id.album_share_tv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Object menu = shadowOf((View) sheet.findViewById(R.id.share_wechat)).getOnClickListener();
        Field info = menu.getClass().getDeclaredField("shareInfo");
        info.setAccessible(true);
        String title = ((ShareFromServer) info.get(menu)).shareWeixinTitle;
        assertTrue(title, sheet.isShowing() && title.contains("北京私藏小店") && !title.contains("{{"));
        Activity mine = open(album, "meldadex://my-album-list");
        mine.findViewById(R.id.header_right_txt).performClick();
        Activity edit = AppRunner.follow(mine, 3000);
        ((EditText) edit.findViewById(R.id.edit_album_content_et)).setText("周末咖啡");
        edit.findViewById(R.id.header_right_txt).performClick();
        AppRunner.idle(1500);
        assertTrue(has("sns_albums", "title", "周末咖啡", "userId", "10001"));
    }

    @Test
    public void albumWithRankingWithoutData() throws Exception {
        // the album also holds a ranking that the server sends without its data: the album still shows
        com.google.gson.JsonObject rank = new com.google.gson.JsonObject();
        rank.addProperty("albumId", "2");
        rank.addProperty("objectId", "90");
        rank.addProperty("objectType", 18);
        rank.addProperty("createTime", 1765259300000L);
        AppRunner.server().data().table("sns_album_items").add(rank);
        try {
            Activity album = open(home("13800000001"), "meldadex://album/2");
            assertShows(album, "三里屯手冲咖啡");
        } finally {
            AppRunner.server().data().table("sns_album_items").remove(rank);
        }
    }

    @Test
    public void campaignPages() throws Exception {
        Activity a = open(home("13800000001"), "meldadex://share-topic-list");
        com.tencent.smtt.sdk.WebView web = (com.tencent.smtt.sdk.WebView) a.findViewById(R.id.doing_webView);
        assertTrue(web.getUrl(), web.getUrl().endsWith("web/share-topics"));
        assertEquals("正在进行", web.getTitle());
        // a tab, a topic and a ranking: the id follows the configured address as the pages need it
        String[] routes = {"meldadex://share-tab?id=1", "meldadex://share-topic/1", "meldadex://share-ranking/1"};
        String[] pages = {"web/share-tab?id=1", "web/share-topic/1", "web/share-ranking/1"};
        for (int i = 0; i < routes.length; i++) {
            web = (com.tencent.smtt.sdk.WebView) open(a, routes[i]).findViewById(R.id.doing_webView);
            assertTrue(web.getUrl(), web.getUrl().contains(pages[i]) && !"页面不存在".equals(web.getTitle()));
        }
        // a tab's topic and a topic page load from their configured addresses
        web = (com.tencent.smtt.sdk.WebView) open(a, "meldadex://share-tab-topic/1").findViewById(R.id.doing_webView);
        assertEquals("话题", web.getTitle());
        web = (com.tencent.smtt.sdk.WebView) open(a, "meldadex://topic/1").findViewById(R.id.webView);
        assertEquals("专题", web.getTitle());
    }

    @Test
    public void searchCommunity() throws Exception {
        Activity a = open(home("13800000001"), "meldadex://search");
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.live_viewpager)).setCurrentItem(2);
        AppRunner.idle(500);
        EditText edit = (EditText) a.findViewById(R.id.search_edit);
        edit.setText("咖啡");
        AppRunner.idle(1000); // the suggestions for the typed word show before the user presses search
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.idle(2000);
        assertShows(a, "三里屯手冲咖啡");
        // the found post opens on its own page
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.meldadex.code.activity.fragment.SearchContentFragment) {
                android.widget.ListView list = ((com.meldadex.code.activity.fragment.SearchContentFragment) f).listView.getRefreshableView();
                for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
                    if (((com.meldadex.code.entity.live.Content) list.getAdapter().getItem(i)).schemeUrl.startsWith("meldadex://article")) {
                        list.getAdapter().getView(i, null, list).performClick();
                        break;
                    }
                }
            }
        }
        Activity post = AppRunner.follow(a, 4000);
        assertEquals("LivePictureCharacterDetailActivity", post.getClass().getSimpleName());
        assertShows(post, "咖啡");
    }
}
