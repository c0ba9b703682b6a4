package com.google.gson.deserializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.meldadex.code.entity.BookDetail;
import com.meldadex.code.entity.HuodongDetail;
import com.meldadex.code.entity.MealDetail;
import com.meldadex.code.entity.equity.NewOnlineEquityEntity;
import com.meldadex.code.retrofitok.responseEntity.EquityEntity;
import com.meldadex.code.retrofitok.responseEntity.EquityListEntity;
import com.meldadex.code.retrofitok.responseEntity.EquityTabEntity;
import com.meldadex.code.retrofitok.responseEntity.NewMemberEntity;
import com.meldadex.code.retrofitok.responseEntity.RecommendedEquitiesEntity;
import com.meldadex.code.retrofitok.responseEntity.base.NewMemberCommonItemEntity;
import com.meldadex.code.util.image.GsonHelper;
import org.junit.Test;

/** The member/equity/booking replies as the app's Gson (ApiClient, retrofit) reads them. */
public class MemberDeserializersTest {
    private final Gson gson = GsonHelper.getInstance().gson;

    private static String page(String content) {
        return "{\"isEnd\":1,\"nextPage\":3,\"page\":2,\"pageSize\":10,\"pid\":\"p9\",\"totalRows\":\"11\","
                + "\"doc\":[{\"content\":" + content + "},{\"content\":{\"contents\":[{},{}]}}]}";
    }

    @Test
    public void memberPageTypesEachSectionByContentTypeAndDropsEmptyOnes() {
        NewMemberEntity e = gson.fromJson("{\"mainList\":["
                + "{\"content\":{\"contentType\":4,\"title\":\"tabs\",\"contents\":[{\"tabName\":\"a\"}]}},"
                + "{\"content\":{\"contentType\":10,\"contents\":[{\"title\":\"eq\"}]}},"
                + "{\"content\":{\"contentType\":5,\"contents\":[]}},{\"other\":1}]}", NewMemberEntity.class);
        assertEquals(2, e.getMainList().size());
        NewMemberCommonItemEntity tabs = e.getMainList().get(0);
        assertEquals("tabs", tabs.getTitle());
        assertTrue(tabs.getContents().get(0) instanceof EquityTabEntity);
        assertEquals("eq", ((EquityEntity) e.getMainList().get(1).getContents().get(0)).getTitle());
    }

    @Test
    public void memberPageWithoutMainListHasNoSections() {
        assertTrue(gson.fromJson("{}", NewMemberEntity.class).getMainList().isEmpty());
    }

    @Test
    public void equityListPageWithNullDocIsAnEmptyPage() {
        EquityListEntity e = gson.fromJson("{\"isEnd\":1,\"page\":1,\"doc\":null}", EquityListEntity.class);
        assertEquals(1, e.getIsEnd());
        assertNull(e.getList());
    }

    @Test
    public void equityListPageKeepsPagingAndReadsOnlyFirstDoc() {
        EquityListEntity e = gson.fromJson(page("{\"contents\":[{\"title\":\"x\"}],\"banner\":{}}"), EquityListEntity.class);
        assertEquals(1, e.getIsEnd());
        assertEquals(3, e.getNextPage());
        assertEquals("p9", e.getPid());
        assertEquals(1, e.getList().size());
        assertEquals("x", e.getList().get(0).getTitle());
        assertNull(e.getBanner());
    }

    @Test
    public void recommendedEquitiesPageOrNullWithoutDoc() {
        RecommendedEquitiesEntity e = gson.fromJson(page("{\"contentType\":2,\"contents\":[{\"title\":\"r\"}]}"),
                RecommendedEquitiesEntity.class);
        assertEquals(3, e.getNextPage());
        assertEquals("2", e.getContentType());
        assertEquals("r", e.getEntity().getContents().get(0).getTitle());
        assertNull(gson.fromJson("{\"isEnd\":1,\"doc\":[]}", RecommendedEquitiesEntity.class));
    }

    @Test
    public void newOnlineEquityReadsFirstBlockAndIsEmptyWithoutOne() {
        NewOnlineEquityEntity e = gson.fromJson("{\"newEquity\":[{\"content\":{\"subTitle\":\"s\","
                + "\"contents\":[{\"title\":\"n\"}]}}]}", NewOnlineEquityEntity.class);
        assertEquals("s", e.getSubTitle());
        assertEquals("n", e.getNewEquity().get(0).getTitle());
        assertNull(gson.fromJson("{}", NewOnlineEquityEntity.class).getSubTitle());
    }

    @Test
    public void bookingDetailProductClassFollowsType() {
        BookDetail meal = gson.fromJson("{\"type\":2,\"canRefund\":1,\"product\":{\"title\":\"m\"}}", BookDetail.class);
        assertEquals(1, meal.canRefund);
        assertEquals("m", ((MealDetail) meal.product).title);
        assertTrue(gson.fromJson("{\"type\":1,\"product\":{}}", BookDetail.class).product instanceof HuodongDetail);
        assertNull(gson.fromJson("{\"type\":9,\"product\":{}}", BookDetail.class).product);
    }

    @Test
    public void malformedDocFailsInsteadOfGivingAnEmptyPage() {
        try {
            gson.fromJson("{\"isEnd\":0,\"doc\":{}}", EquityListEntity.class);
            fail();
        } catch (RuntimeException expected) {
            // retrofit's observer gets onError; the list keeps its pages instead of ending
        }
    }
}
