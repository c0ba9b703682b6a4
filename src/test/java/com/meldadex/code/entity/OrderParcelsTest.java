package com.meldadex.code.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;
import com.meldadex.code.util.image.GsonHelper;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J51-J55: orders, the picked coupon, wallet and gold rate reach the next screen (intent extras) intact. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderParcelsTest {
    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T carry(T value) {
        Parcel p = Parcel.obtain();
        p.writeParcelable(value, 0);
        p.setDataPosition(0);
        T back = p.readParcelable(value.getClass().getClassLoader());
        p.recycle();
        return back;
    }

    @Test
    public void orderToPayKeepsAmountsCouponSupportAndParty() {
        CommonOrderBase order = new CommonOrderBase("h1", "S9", "t", "30.5", "2026-12-14", "2", "61", 3, 0, 0);
        order.discount = "满100可用";
        order.partyInfo = new PartyInfo();
        order.partyInfo.totalAmount = "61";
        CommonOrderBase back = carry(order);
        assertEquals("S9", back.subscribeId);
        assertEquals("61", back.totalPay);
        assertEquals(0, back.supportDiscount);
        assertEquals(3, back.orderType);
        assertEquals("满100可用", back.discount);
        assertEquals("61", back.partyInfo.totalAmount);
        assertNull(back.clientUser);
    }

    @Test
    public void pickedCouponStoreOrderWalletAndGoldRateComeBack() {
        CouponCode c = carry(GsonHelper.getInstance().gson.fromJson(
                "{\"promocode\":\"P1\",\"discountType\":2,\"unableReasons\":[\"2\"]}", CouponCode.class));
        assertEquals("P1", c.promocode);
        assertEquals(2, c.discountType);
        assertEquals(Arrays.asList("2"), c.unableReasons);
        BookDetaiForStore store = new BookDetaiForStore();
        store.status = 1;
        store.subscribeId = "s2";
        assertEquals("s2", carry(store).subscribeId);
        Wallet wallet = new Wallet();
        wallet.status = 1;
        wallet.inactiveAmount = "5.00";
        assertEquals("5.00", carry(wallet).inactiveAmount);
        ExchangeInfo rate = new ExchangeInfo();
        rate.userCoins = 1234567890123L;
        assertEquals(1234567890123L, carry(rate).userCoins);
    }
}
