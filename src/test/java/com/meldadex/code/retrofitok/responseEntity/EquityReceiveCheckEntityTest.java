package com.meldadex.code.retrofitok.responseEntity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meldadex.code.util.image.GsonHelper;
import org.junit.Test;

/** A check reply is claimed at once only for a VIP with an ordinary card of unlimited uses; else the dialog. */
public class EquityReceiveCheckEntityTest {
    private static EquityReceiveCheckEntity reply(int status, String remainCount) {
        String remain = remainCount == null ? "" : ",\"remainCount\":\"" + remainCount + "\"";
        return GsonHelper.getInstance().gson.fromJson("{\"status\":" + status + remain + "}", EquityReceiveCheckEntity.class);
    }

    @Test
    public void onlyUnlimitedOrdinaryCardIsClaimedDirectly() {
        assertTrue(reply(EquityReceiveCheckEntity.VIP_HAS_USUAL_CARD, "-1").isNoLimitCard());
        assertFalse(reply(EquityReceiveCheckEntity.VIP_HAS_USUAL_CARD, "3").isNoLimitCard());
        assertFalse(reply(EquityReceiveCheckEntity.VIP_HAS_USUAL_CARD, null).isNoLimitCard());
        assertFalse(reply(EquityReceiveCheckEntity.VIP_JUST_HAS_STANDBY_CARD, "-1").isNoLimitCard());
        assertFalse(reply(EquityReceiveCheckEntity.NOT_VIP, "-1").isNoLimitCard());
    }
}
