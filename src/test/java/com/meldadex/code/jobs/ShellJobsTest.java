package com.meldadex.code.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.activity.ChooseCityActivity;
import com.meldadex.code.activity.HomeActivity;
import com.meldadex.code.activity.OpenClickActivity;
import com.meldadex.code.util.image.CityManager;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The start-up and shell jobs, from the launcher as a user meets them. */
public class ShellJobsTest extends AppTest {

    @Test
    public void launchReachesHomeWithItsTabs() throws Exception {
        Activity home = AppRunner.home();
        assertTrue(home instanceof HomeActivity);
        for (String tab : new String[]{"预订", "会员", "我的"}) {
            assertNotNull(tab, AppRunner.find(home.getWindow().getDecorView(), tab));
        }
        // the start-up reached the replacement server: the chosen city is the app's current city
        assertEquals("上海", CityManager.getInstance().getCurrentCity(home).name);
    }

    @Test
    public void switchCityFromHome() throws Exception {
        // the phone is in 北京: a new user picks 上海, and at the next start Home offers the located city
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.93);
        here.setLongitude(116.45);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        AppRunner.home();
        HomeActivity home = (HomeActivity) AppRunner.follow(AppRunner.launch(), 10000); // past the splash ad
        for (Dialog tip : ShadowDialog.getShownDialogs()) {
            if (tip.isShowing() && AppRunner.find(tip.getWindow().getDecorView(), "定位到您在北京，是否切换？") != null) {
                ((AlertDialog) tip).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        AppRunner.idle(200);
        assertEquals("北京", CityManager.getInstance().getCurrentCity(home).name);
        home.openCityChooser();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        Activity chooser = AppRunner.start(request.intent);
        assertTrue(chooser instanceof ChooseCityActivity);
        AppRunner.idle(2000);
        assertNotNull(AppRunner.find(chooser.getWindow().getDecorView(), "当前定位城市  北京"));
        AppRunner.tap(chooser, "广州");
        assertTrue(chooser.isFinishing());
        shadowOf(home).receiveResult(request.intent, shadowOf(chooser).getResultCode(), null);
        AppRunner.idle(500);
        assertEquals("广州", CityManager.getInstance().getCurrentCity(home).name);
        assertNotNull(AppRunner.find(home.getWindow().getDecorView(), "广州"));
    }

    @Test
    public void switchHomeTabs() throws Exception {
        Activity home = AppRunner.home();
        AppRunner.tap(home, "我的");
        assertEquals("HomeMineFragment", shownFragment(home));
        AppRunner.tap(home, "预订");
        assertEquals("HomeBookCityGuideFragment", shownFragment(home));
    }

    @Test
    public void notificationOpensItsRoute() throws Exception {
        AppRunner.home();
        String payload = "{\"msg_id\":\"1\",\"n_title\":\"t\",\"n_content\":\"c\","
                + "\"n_extras\":\"{\\\"open\\\":\\\"my-setting\\\"}\"}";
        Intent click = new Intent(RuntimeEnvironment.getApplication(), OpenClickActivity.class)
                .setData(Uri.parse(payload));
        Activity opened = AppRunner.follow(AppRunner.start(click), 15000);
        assertEquals("SettingActivity", opened.getClass().getSimpleName());
    }

    private static String shownFragment(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getClass().getSimpleName().startsWith("Home")) {
                return f.getClass().getSimpleName();
            }
        }
        return null;
    }
}
