package com.meldadex.code.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.activity.CommonWebViewActivity;
import com.meldadex.code.activity.EditInvitationCardActivity;
import com.meldadex.code.activity.ImageSelectorActivity;
import com.meldadex.code.activity.LoginActivity;
import com.meldadex.code.activity.PersonalCenterActivity;
import com.meldadex.code.activity.SeededLogin;
import com.meldadex.code.entity.ImageSelectComplete;
import com.meldadex.code.task.PromoCodeManager;
import com.meldadex.code.util.image.LoginManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the web page's meldadex:// links make the app do: the URL handlers behind the in-app web view. */
public class WebUrlHandlersTest extends AppTest {

    static CommonWebViewActivity page() throws Exception {
        AppRunner.idle(500); // the app registers its routes in the background at start
        return Robolectric.buildActivity(CommonWebViewActivity.class).setup().get();
    }

    static Intent started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void publishLinkOpensImageSelectorWithActivityAndTagsOrAsksToLogIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String link = "meldadex://publish?key=" + Uri.encode("『夏日咖啡节』#咖啡##拿铁#") + "&hostId=7&hostName=" + Uri.encode("小馆");
        CommonWebViewActivity web = page();
        LoginManager.getInstance().logout(web);
        assertTrue(web.shouldOverrideUrl(link));
        assertEquals(LoginActivity.class.getName(), started(web).getComponent().getClassName());

        SeededLogin.as("13800000003");
        assertTrue(web.shouldOverrideUrl(link));
        Intent select = started(web);
        assertEquals(ImageSelectorActivity.class.getName(), select.getComponent().getClassName());
        ImageSelectComplete c = select.getParcelableExtra("picPaths");
        assertEquals("夏日咖啡节", c.activityKey);
        assertArrayEquals(new String[]{"咖啡", "拿铁"}, c.keyWords);
        assertEquals("7", c.hostId);
        assertEquals("小馆", c.hostName);
    }

    @Test
    public void publishLinkWithoutKeyOpensImageSelector() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CommonWebViewActivity web = page();
        SeededLogin.as("13800000003");
        assertTrue(web.shouldOverrideUrl("meldadex://publish?hostId=7"));
        assertEquals(ImageSelectorActivity.class.getName(), started(web).getComponent().getClassName());
    }

    @Test
    public void brokerCopyAndNetworkLinksAreHandledOthersLoad() throws Exception {
        CommonWebViewActivity web = page();
        assertTrue(web.shouldOverrideUrl("meldadex://share-copy?url=" + Uri.encode("https://m.example/p/1")));
        ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.example/p/1", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(web.getString(com.meldadex.code.R.string.tip_copy_to_clipboard), ShadowToast.getTextOfLatestToast());

        WebUrlHandler h = new WebUrlHandler(web, 0);
        String[] js = new String[1];
        h.setListener(new WebUrlHandler.UrlActionListener() {
            @Override
            public void onPublish(String from) {
            }

            @Override
            public void onJsCallback(String scriptJs) {
                js[0] = scriptJs;
            }
        });
        assertTrue(h.handleUrl("meldadex://onNetworkStatusChange?callBack=netCb"));
        assertEquals("javascript:netCb('1');", js[0]);
        assertFalse(h.handleUrl("meldadex://user?id=10002"));

        assertTrue(web.shouldOverrideUrl("meldadex://broker?use=back"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void routerLinksOpenOnlyTheirHosts() throws Exception {
        CommonWebViewActivity web = page();
        RouterUrlHandler h = new RouterUrlHandler(web, 0);
        assertTrue(h.handleRouterUrl("meldadex://user?id=10002"));
        Intent user = started(web);
        assertEquals(PersonalCenterActivity.class.getName(), user.getComponent().getClassName());
        assertFalse(h.handleRouterUrl("meldadex://share-guide?id=6"));
        assertNull(started(web));
    }

    @Test
    public void vipPrizeKeepsPromoAliasAndLetsPageLoad() throws Exception {
        CommonWebViewActivity web = page();
        assertFalse(new VipShareUrlHandler(web, 0).handleVipShare("meldadex://my-vip-prize?promoAlias=SUMMER8"));
        assertEquals("SUMMER8", new PromoCodeManager(web).get());
    }

    @Test
    public void invitationEditLinkOpensEditorWithCardData() throws Exception {
        CommonWebViewActivity web = page();
        InvitationEditUrlHandler h = new InvitationEditUrlHandler(web, 0);
        h.openInvitationEditor("meldadex://invitation2-view?data=%7B%7D", "5");
        assertFalse(h.isInvitationEdit());
        assertNull(started(web));
        String data = "{\"name\":\"" + Uri.encode("林小满") + "\",\"title\":\"" + Uri.encode("生日宴") + "\",\"date\":\"12-20\","
                + "\"address1\":\"" + Uri.encode("东四") + "\",\"hostId\":\"3\"}";
        h.openInvitationEditor("meldadex://invitation2-edit?data=" + Uri.encode(data), "5");
        assertTrue(h.isInvitationEdit());
        Intent edit = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(EditInvitationCardActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("林小满", edit.getStringExtra("name"));
        assertEquals("生日宴", edit.getStringExtra("title"));
        assertEquals("东四", edit.getStringExtra("address1"));
        assertEquals("3", edit.getStringExtra("hostId"));
        assertEquals("5", edit.getStringExtra("styleId"));
    }
}
