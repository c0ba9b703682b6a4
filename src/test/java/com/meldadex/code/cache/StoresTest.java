package com.meldadex.code.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.meldadex.code.entity.ShareContent;
import com.meldadex.code.entity.live.MomentIssue;
import com.meldadex.code.util.image.GsonHelper;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each store's data is found again by a new instance under the same name or key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoresTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void prefsStoresShareByNameAndForgetOnRemoveAndClear() {
        // Two instances with the same name share the same preferences.
        PrefsStore a = new PrefsStore(app, "ct");
        a.setString("city", "上海");
        a.setInt("n", 7);
        PrefsStore b = new PrefsStore(app, "ct");
        assertEquals("上海", b.getString("city"));
        assertEquals(7, b.getInt("n"));
        // A different name sees none of the other store's keys.
        assertNull(new PrefsStore(app, "ct-other").getString("city"));
        // Removing through b is visible through a and leaves the other keys untouched.
        b.remove("city");
        assertNull(a.getString("city"));
        assertEquals(7, a.getInt("n"));
        a.clear();
        // After clear, the caller's default comes back.
        assertEquals(-1, b.getInt("n", -1));
    }

    @Test
    public void jsonPrefsReloadObjectsAndGiveNullForBadJson() {
        // Each call uses a new instance, so the value has to come from storage and not from an
        // instance field.
        new JsonPrefs(app, "bengbeng_data").save(new String[] {"a", "b"}, "shown");
        assertArrayEquals(new String[] {"a", "b"}, new JsonPrefs(app, "bengbeng_data").load(String[].class, "shown"));
        // Malformed JSON stored under the key makes load return null instead of throwing.
        new JsonPrefs(app, "bengbeng_data").setString("shown", "{bad");
        assertNull(new JsonPrefs(app, "bengbeng_data").load(String[].class, "shown"));
    }

    @Test
    public void jsonFileStoreReloadsInANewInstanceUntilDeleted() {
        // Built through the app's Gson so the fields are filled as the app fills them.
        MomentIssue issue = GsonHelper.getInstance().gson.fromJson(
                "{\"content\":\"今天\",\"articleTag\":[\"美食\"],\"isExistTab\":1}", MomentIssue.class);
        assertTrue(new JsonFileStore<MomentIssue>("topicIssueCache").save(app, issue));
        MomentIssue back = new JsonFileStore<MomentIssue>("topicIssueCache").load(app, MomentIssue.class);
        assertEquals("今天", back.content);
        assertArrayEquals(new String[] {"美食"}, back.articleTag);
        assertEquals(1, back.isExistTab);
        // delete reports success, and a later load gives null.
        assertTrue(new JsonFileStore<MomentIssue>("topicIssueCache").delete(app));
        assertNull(new JsonFileStore<MomentIssue>("topicIssueCache").load(app, MomentIssue.class));
    }

    /** Serialized objects: files dir for FilesObjectStore, cache dir for CacheFileStore; saving null deletes. */
    @Test
    public void objectStoresReloadInANewInstanceAndNullDeletes() {
        ShareContent content = new ShareContent();
        content.skuGuestWeixin = "好店推荐";
        assertTrue(new FilesObjectStore<ShareContent>("shareContent").save(app, content));
        assertEquals("好店推荐", new FilesObjectStore<ShareContent>("shareContent").load(app).skuGuestWeixin);
        // Saving null deletes the stored file instead of writing a null object.
        new FilesObjectStore<ShareContent>("shareContent").save(app, null);
        assertFalse(new FilesObjectStore<ShareContent>("shareContent").exists(app));
        assertNull(new FilesObjectStore<ShareContent>("shareContent").load(app));

        assertTrue(new CacheFileStore("feedCache").save(app, content));
        // CacheFileStore writes a file named after its key into the app's cache directory.
        assertTrue(new File(app.getCacheDir(), "feedCache").exists());
        assertEquals("好店推荐", ((ShareContent) new CacheFileStore("feedCache").load(app)).skuGuestWeixin);
    }
}
