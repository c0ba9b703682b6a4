package com.meldadex.code.entity.viewModel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;
import com.meldadex.code.retrofitok.responseEntity.EquityReceiveCheckEntity;
import com.meldadex.code.util.image.GsonHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The claim dialog gets the check reply through its (serialized) arguments, cards to choose from included. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EquityDialogViewModelTest {
    private static EquityDialogViewModel throughArguments(EquityDialogViewModel model) {
        Bundle args = new Bundle();
        args.putSerializable("m", model);
        Parcel p = Parcel.obtain();
        p.writeBundle(args);
        p.setDataPosition(0);
        Bundle back = p.readBundle(EquityDialogViewModel.class.getClassLoader());
        p.recycle();
        return (EquityDialogViewModel) back.getSerializable("m");
    }

    private static EquityReceiveCheckEntity reply(String json) {
        return GsonHelper.getInstance().gson.fromJson(json, EquityReceiveCheckEntity.class);
    }

    @Test
    public void dialogKeepsStatusAndCardChoiceAcrossArguments() {
        EquityDialogViewModel m = throughArguments(EquityDialogViewModel.getRestaurantModel(reply("{\"status\":0,"
                + "\"vipEquitiesId\":\"e7\",\"cardList\":[{\"cardId\":\"c1\",\"cardName\":\"金卡\"}]}"), "r3"));
        assertEquals(EquityReceiveCheckEntity.VIP_HAS_USUAL_CARD, m.getDialogType());
        assertEquals("e7", m.getEquityId());
        assertEquals("r3", m.getEquitiesId());
        assertEquals("c1", m.getCardList().get(0).getCardId());
    }
}
