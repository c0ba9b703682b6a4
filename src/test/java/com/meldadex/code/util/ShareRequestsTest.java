package com.meldadex.code.util;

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

/** Block from a user's card: the state shown (0 not blocked, 1 blocked) decides block or unblock on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareRequestsTest extends AppTest {

    /** Waits until the server holds (1) or no longer holds (0) 10001 blocking 10005. */
    private static int blocks(StubServer server, int expected) throws InterruptedException {
        int n = -1;
        for (int t = 0; t < 5000 && n != expected; t += 50) {
            n = server.data().where("blocks", b -> b.get("userId").getAsString().equals("10001")
                    && b.get("blockUserId").getAsString().equals("10005")).size();
            AppRunner.idle(50);
        }
        return n;
    }

    @Test
    public void blockThenUnblock() throws Exception {
        StubServer server = AppRunner.server();
        ApiClient.getInstance(RuntimeEnvironment.getApplication());
        String host = ServerConfig.getInstance().getHost();
        ApiClient.postSync(host + "user/unified/login", new FormParams().add("accountNo", "13800000001").add("password", "pass1234"), null);
        try {
            ShareRequests.blockUser("10005", 0);
            assertEquals(1, blocks(server, 1));
            ShareRequests.blockUser("10005", 1);
            assertEquals(0, blocks(server, 0));
        } finally {
            ApiClient.postSync(host + "user/logout", new FormParams(), null);
        }
    }
}
