package com.meldadex.code.task;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.stubserver.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Follow buttons: the relation shown (0 none, 1 following, 2 fan, 3 mutual) decides follow or unfollow, sent to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserFollowerTest extends AppTest {

    /** Waits until the server holds (1) or no longer holds (0) 10001 -> followed. */
    private static int follows(StubServer server, String followed, int expected) throws InterruptedException {
        int n = -1;
        for (int t = 0; t < 5000 && n != expected; t += 50) {
            n = server.data().where("follows", f -> f.get("userId").getAsString().equals("10001")
                    && f.get("followedUserId").getAsString().equals(followed)).size();
            AppRunner.idle(50);
        }
        return n;
    }

    @Test
    public void fanIsFollowedBackAndMutualIsUnfollowed() throws Exception {
        StubServer server = AppRunner.server();
        ApiClient.getInstance(RuntimeEnvironment.getApplication());
        String host = ServerConfig.getInstance().getHost();
        ApiClient.postSync(host + "user/unified/login", new FormParams().add("accountNo", "13800000001").add("password", "pass1234"), null);
        try {
            UserFollower follower = new UserFollower();
            assertEquals(1, follower.followUser("10003", 2));
            assertEquals(1, follows(server, "10003", 1));
            assertEquals(0, follower.followUser("10003", 3));
            assertEquals(0, follows(server, "10003", 0));
            assertEquals(1, follower.followUser("10003", 0));
            assertEquals(1, follows(server, "10003", 1));
            assertEquals(0, follower.followUser("10003", 1));
            assertEquals(0, follows(server, "10003", 0));
        } finally {
            ApiClient.postSync(host + "user/logout", new FormParams(), null);
        }
    }
}
