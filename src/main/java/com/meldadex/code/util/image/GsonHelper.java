package com.meldadex.code.util.image;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.deserializer.AlbumDeserializer;
import com.google.gson.deserializer.BookDetailDeserializer;
import com.google.gson.deserializer.CikeDeserializer;
import com.google.gson.deserializer.EquityListEntityDeserializer;
import com.google.gson.deserializer.LiveListDeserializer;
import com.google.gson.deserializer.NearbyDistrictDeserializer;
import com.google.gson.deserializer.NewMemberDeserializer;
import com.google.gson.deserializer.NewOnlineEquityDeserializer;
import com.google.gson.deserializer.RecommendedEquitiesDeserializer;
import com.google.gson.deserializer.SearchAllDeserializer;
import com.google.gson.deserializer.SearchBookDeserializer;
import com.google.gson.deserializer.ServicePrivilegeEntityDeserializer;
import com.meldadex.code.entity.BookDetail;
import com.meldadex.code.entity.AlbumDetailList;
import com.meldadex.code.entity.NearbyDistrictEntity;
import com.meldadex.code.entity.SearchAll;
import com.meldadex.code.entity.SearchBook;
import com.meldadex.code.entity.live.CikeList;
import com.meldadex.code.entity.equity.NewOnlineEquityEntity;
import com.meldadex.code.entity.live.CommonSocial;
import com.meldadex.code.entity.live.LiveList;
import com.meldadex.code.retrofitok.responseEntity.EquityListEntity;
import com.meldadex.code.retrofitok.responseEntity.NewMemberEntity;
import com.meldadex.code.retrofitok.responseEntity.RecommendedEquitiesEntity;
import com.meldadex.code.retrofitok.responseEntity.ServicePrivilegeEntity;

/**
 * The app's shared Gson, with the deserializers of the lists whose items are typed by their
 * shareType (feeds, channel contents, album contents) and of the member/equity pages, booking detail and city guide.
 */
public class GsonHelper {
    private static final GsonHelper INSTANCE = new GsonHelper();
    /**
     * Built once and shared. Each adapter here applies only to its exact registered class, not to
     * subclasses.
     */
    public final Gson gson = new GsonBuilder()
            .registerTypeAdapter(CikeList.class, new CikeDeserializer())
            .registerTypeAdapter(AlbumDetailList.class, new AlbumDeserializer())
            .registerTypeAdapter(BookDetail.class, new BookDetailDeserializer())
            .registerTypeAdapter(NewMemberEntity.class, new NewMemberDeserializer())
            .registerTypeAdapter(EquityListEntity.class, new EquityListEntityDeserializer())
            .registerTypeAdapter(RecommendedEquitiesEntity.class, new RecommendedEquitiesDeserializer())
            .registerTypeAdapter(NewOnlineEquityEntity.class, new NewOnlineEquityDeserializer())
            .registerTypeAdapter(LiveList.class, new LiveListDeserializer())
            .registerTypeAdapter(SearchBook.class, new SearchBookDeserializer())
            .registerTypeAdapter(SearchAll.class, new SearchAllDeserializer())
            .registerTypeAdapter(ServicePrivilegeEntity.class, new ServicePrivilegeEntityDeserializer())
            .registerTypeAdapter(NearbyDistrictEntity.class, new NearbyDistrictDeserializer())
            .registerTypeAdapter(CommonSocial.class, (JsonDeserializer<CommonSocial>) (json, type, context) -> {
                // A plain Gson without these adapters is used here, so this lambda is not entered
                // again for CommonSocial, which would recurse without end. All fields come from
                // default reflection.
                CommonSocial social = new Gson().fromJson(json, CommonSocial.class);
                // Only doc is taken from the CikeDeserializer result. Every other field keeps the
                // plain parse, and the same JSON is read twice.
                social.doc = new CikeDeserializer().deserialize(json, type, context).doc;
                return social;
            })
            .create();

    public static GsonHelper getInstance() {
        return INSTANCE;
    }
}
