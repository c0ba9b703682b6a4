/*
 * Shows a paged feed of activity from followed users in a MultiTypeAdapter list. When the
 * launching URI path is /talent-feeds it shows talent users only. initContent sets up the header
 * add-friend button, reads the URI, builds the adapter and calls loadData. loadData appends the
 * endpoint and paging parameters to the inherited buffer and parses either a shareList or a
 * recommendDataList reply into TypeBean rows. Each reply supplies the next page number, a pid
 * cursor and an end flag, kept in page, pageId and endReached for the next call. SnsEvent messages
 * from EventBus update rows in place or remove them.
 */
package com.meldadex.code.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.meldadex.code.R;
import com.meldadex.code.adapter.MultiTypeAdapter;
import com.meldadex.code.base.BaseListAc;
import com.meldadex.code.entity.ContactImport;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.TypeBean;
import com.meldadex.code.entity.UserTalentShareContent;
import com.meldadex.code.entity.UserTalentShareContentList;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.entity.live.Live;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.entity.live.Talent;
import com.meldadex.code.entity.live.Talents;
import com.meldadex.code.manager.LoginGatedStarter;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.util.ResponseParser;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class AttentionActivity extends BaseListAc {
    /**
     * Set once from the intent URI; it picks the talent endpoint, whose reply comes back as
     * recommendDataList.
     */
    private boolean talentFeedsOnly; //只看达人的动态
    /**
     * Cursor from the previous reply, sent as pid; cleared whenever loading restarts from page 1.
     */
    private String pageId;


    @Override
    protected void initContent() {
        // Registered here and unregistered in onDestroy so SnsEvent updates reach this list.
        EventBus.getDefault().register(this);
        shareButton.setImageResource(R.drawable.selector_invite_search_icon);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().trackEvent(AttentionActivity.this, "sns_top_add_friend");

                new LoginGatedStarter(AttentionActivity.this, AddFriendsActivity.class)
                        .startActivityOrLogin();
            }
        });

        title = getString(R.string.friend_dynamic);
        setHeaderTitle(R.string.friend_dynamic);
        Uri data = getIntent().getData();
        if (data != null) {
            try {
                // The leading slash of the path is dropped before comparing, so "/talent-feeds"
                // selects the talent feed; a null path throws, is caught, and leaves the flag
                // false.
                talentFeedsOnly = TextUtils.equals(data.getPath().substring(1), "talent-feeds");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An optional title query parameter replaces both the statistics title and the header
            // text.
            String statisticsTitle = data.getQueryParameter("title");
            if (!TextUtils.isEmpty(statisticsTitle)) {
                title = statisticsTitle;
                setTitleText(statisticsTitle);
            }
        }
        // Created before loadData so the first reply has a list to fill.
        adapter = new MultiTypeAdapter(this);
        refreshListView.setAdapter(adapter);
        ((MultiTypeAdapter) adapter).setActivity(this);
        loadData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void loadData() {
        super.loadData();
        // A fresh first page must not carry the cursor left over from an earlier load.
        if (page == 1) {
            pageId = null;
        }

        String url;
        if (talentFeedsOnly) {
            url = "user/getWaterfallUserTalentUserBehavior";
        } else {
            url = "share/getMyAttentionUserBehaviorByDiscover";
        }

        // For example, page 2 of the normal feed with a pid of abc gives the sns url followed by
        // share/getMyAttentionUserBehaviorByDiscover?page=2&pageSize=10&pid=abc.
        buffer.append(ServerConfig.getInstance().getSnsUrl())
                .append(url)
                .append("?page=")
                .append(page)
                .append("&pageSize=10");
        if (!StringUtils.isEmpty(pageId)) {
            buffer.append("&pid=").append(pageId);
        }

        // Every parameter travels in the query string; the form parameters and the next two
        // arguments are null.
        ApiClient.postOnMainThread(buffer.toString(), null, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onError(int code, String message) {
                finishLoading();
                showLoadError(code, message);
            }

            @Override
            public void onSuccess(Object result) {
                loadingView.hideLoading();

                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        // The reply carries either shareList for the attention feed or
                        // recommendDataList for the talent feed; shareList is checked first.
                        JSONObject shareList = jsonObject.optJSONObject("shareList");
                        JSONObject talentList = jsonObject.optJSONObject("recommendDataList");
                        if (shareList != null) {
                            loadingView.hideLoading();
                            List<TypeBean> list = ResponseParser.parseTypeBeans(shareList.getJSONArray("doc"));

                            // Page 1 replaces the list; later pages are appended.
                            if (page == 1) {
                                adapter.clear();
                            }
                            adapter.addAll(list);

                            // The server drives paging: missing fields give an empty pid, an end
                            // flag of 0 and a next page of 0.
                            pageId = shareList.optString("pid");
                            endReached = shareList.optInt("isEnd");
                            page = shareList.optInt("nextPage");
                        } else if (talentList != null) {
                            loadingView.hideLoading();
                            // Gson maps the whole recommendDataList object, and each doc entry
                            // becomes one row wrapped with view type 1004.
                            UserTalentShareContent userTalentShareContent = GsonHelper.getInstance().gson.fromJson(talentList.toString(), UserTalentShareContent.class);
                            if (page == 1) {
                                adapter.clear();
                            }
                            if (userTalentShareContent != null) {
                                List<TypeBean> tempList = new ArrayList<>();
                                for (UserTalentShareContentList content : userTalentShareContent.doc) {
                                    tempList.add(new TypeBean(content, 1004));
                                }
                                adapter.addAll(tempList);

                                page = userTalentShareContent.nextPage;
                                pageId = userTalentShareContent.pid;
                                endReached = userTalentShareContent.isEnd;
                            }
                        } else {
                            finishLoading();
                        }

                        // Ends the loading state after either reply shape has been added.
                        finishLoading();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    finishLoading();
                }
            }
        });
    }

    /**
     * Every action except delete (3) is applied to matching rows across the whole list, followed
     * by a single adapter refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SnsEvent event) {
        // action：0 点赞，1 关注，3 删除，5 收藏
        if (event.action != 3) {
            List<TypeBean> data = ((MultiTypeAdapter) adapter).getItems();
            if (data == null) {
                return;
            }
            // Follow updates use continue because one user can own several rows; like and collect
            // updates stop at the single item that matches.
            for (TypeBean bean : data) {

                if (bean.bean instanceof FigTxt) {
                    FigTxt figTxt = (FigTxt) bean.bean;
                    if (event.action == 1 && TextUtils.equals(figTxt.userId, event.id)) {
                        figTxt.isFollow = event.data;
                        continue;
                    }

                    // A like takes both the new state and the count carried by the event.
                    if (event.action == 0 && TextUtils.equals(figTxt.id, event.id)) {
                        figTxt.isLike = event.data;
                        figTxt.likeUserNum = event.num;
                        break;
                    }

                    if (event.action == 5 && TextUtils.equals(figTxt.id, event.id)) {
                        figTxt.isCollection = event.data;
                        // The collection count moves by one in the direction of the new state; for
                        // example, data 0 lowers 12 to 11.
                        if (figTxt.isCollection == 0) {
                            figTxt.collectionNum--;
                        } else {
                            figTxt.collectionNum++;
                        }
                        break;
                    }
                } else if (bean.bean instanceof Lived) {
                    Lived lived = (Lived) bean.bean;
                    if (event.action == 1 && TextUtils.equals(event.id, lived.userId)) {
                        lived.isFollow = event.data;
                        continue;
                    }

                    if (event.action == 0 && TextUtils.equals(lived.id, event.id)) {
                        lived.isLike = event.data;
                        lived.likeUserNum = event.num;
                        break;
                    }
                } else if (bean.bean instanceof Live) {
                    // Live rows match on user id for every non-delete action, not only follow.
                    Live live = (Live) bean.bean;
                    if (TextUtils.equals(live.userId, event.id)) {
                        live.isFollow = event.data;
                        continue;
                    }
                } else if (bean.bean instanceof Raiders) {
                    Raiders raiders = (Raiders) bean.bean;
                    if (event.action == 1 && TextUtils.equals(raiders.userId, event.id)) {
                        raiders.isFollow = event.data;
                        continue;
                    }

                    if (event.action == 0 && TextUtils.equals(raiders.id, event.id)) {
                        raiders.isLike = event.data;
                        raiders.likeUserNum = event.num;
                        break;
                    }
                } else if (bean.bean instanceof Talents) {
                    // A Talents row holds a group of users; only the first talent with that user
                    // id is updated.
                    Talents talents = (Talents) bean.bean;
                    for (Talent talent : talents.data) {
                        if (!TextUtils.equals(talent.userId, event.id)) {
                            continue;
                        }
                        talent.isFollow = event.data;
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
            return;
        }
        // Delete events name a row position. Raiders and FigTxt rows are removed only if that row
        // still holds the item id, while Talents and ContactImport rows are removed by position
        // alone.
        TypeBean bean = (TypeBean) adapter.getItem(event.position);
        if (bean == null) {
            return;
        }

        if (bean.bean instanceof Raiders) {
            if (TextUtils.equals(((Raiders)bean.bean).id, event.id)) {
                adapter.removeAt(event.position);
            }
        } else if (bean.bean instanceof Talents) {
            adapter.removeAt(event.position);
        } else if (bean.bean instanceof FigTxt) {
            if (TextUtils.equals(((FigTxt)bean.bean).id, event.id)) {
                adapter.removeAt(event.position);
            }
        } else if (bean.bean instanceof ContactImport) {
            adapter.removeAt(event.position);
        }
    }
}
