/*
 * Lists shared posts for one city, paged from the sns server, and keeps the shown items in step
 * with like, follow, collect and remove events from the EventBus. The city id and an optional
 * title come from the launch URI. loadData builds each request in the base class buffer, and the
 * reply supplies the next page, the end flag and the pid that the following request sends back.
 * The EventBus registration in initContent is paired with the unregister in onDestroy.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meldadex.code.R;
import com.meldadex.code.adapter.MultiTypeAdapter;
import com.meldadex.code.base.BaseListAc;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.entity.ContactImport;
import com.meldadex.code.entity.Raiders;
import com.meldadex.code.entity.TypeBean;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.entity.live.Live;
import com.meldadex.code.entity.live.Lived;
import com.meldadex.code.entity.live.Talent;
import com.meldadex.code.entity.live.Talents;
import com.meldadex.code.util.ResponseParser;
import com.meldadex.code.util.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SameCityActivity extends BaseListAc {
    /**
     * Last path segment of the launch URI; when it is absent, requests carry no cityId.
     */
    private String cityId;
    /**
     * Token from the last reply that is sent with the next page, and cleared when page 1 is
     * loaded.
     */
    private String pid;

    @Override
    protected void initContent() {
        EventBus.getDefault().register(this);
        title = getString(R.string.same_city_dynamic);
        setTitleText(title);
        Intent intent = getIntent();
        Uri mData = intent.getData();
        if (mData != null) {
            // For example, a URI path ending in "/12" gives the city id "12".
            cityId = mData.getLastPathSegment();
            String title_city = mData.getQueryParameter("title");
            if (!TextUtils.isEmpty(title_city)) {
                setTitleText(title_city);
            }
        }
        adapter = new MultiTypeAdapter(this);
        refreshListView.setAdapter(adapter);
        ((MultiTypeAdapter) adapter).setActivity(this);
        // The first load runs once the adapter is set, because the reply handler clears and fills
        // that adapter.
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
        if (page == FIRST_PAGE) {
            // Clearing the token keeps a fresh first-page load from sending the previous list's
            // pid.
            pid = null;
        }
        // This assumes super.loadData() has reset buffer; otherwise the URL would be appended
        // to the previous one.
        buffer.append(ServerConfig.getInstance().getSnsUrl()).append("share/getShareArticlesByCityId")
                .append("?page=").append(page)
                .append("&pageSize=").append(10);
        if (!StringUtils.isEmpty(pid)) {
            buffer.append("&pid=").append(pid);
        }
        if (!StringUtils.isEmpty(cityId)) {
            buffer.append("&cityId=").append(cityId);
        }
        ApiClient.postOnMainThread(buffer.toString(), null, null, null, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Loading is marked finished before parsing, so this happens even when parsing
                // fails.
                finishLoading();
                if (obj != null) {
                    try {
                        JSONObject json = new JSONObject(obj.toString());
                        loadingView.hideLoading();
                        // A reply without a "doc" array throws here; the exception is caught and
                        // the list stays as it was.
                        List<TypeBean> subPraise = ResponseParser.parseTypeBeans(json.getJSONArray("doc"));
                        if (page == FIRST_PAGE) {
                            adapter.clear();
                        }
                        adapter.addAll(subPraise);
                        // optString and optInt fall back to "" and 0 when a key is missing, so a
                        // reply without nextPage sets page to 0.
                        pid = json.optString("pid");
                        endReached = json.optInt("isEnd");
                        page = json.optInt("nextPage");
                        updateFooter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null reply shows the empty state and leaves page and pid as they were.
                    showEmpty();
                }

            }

            @Override
            public void onError(int errorCode, String msg) {
                finishLoading();
                showLoadError(errorCode, msg);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnsEvent event) {
        // Action 3 removes one item by position, and every other action updates matching items in
        // place.
        if (event.action != 3) {
            List<TypeBean> data = ((MultiTypeAdapter) adapter).getItems();
            if (data == null) {
                return;
            }

            // The loop walks all items. A like or collect match stops it, but a follow match does
            // not, so every item by the same user is updated.
            for (TypeBean rs : data) {
                if (rs.bean instanceof FigTxt) {
                    FigTxt txt = (FigTxt) rs.bean;
                    if (event.action == 1 && TextUtils.equals(txt.userId, event.id)) {
                        txt.isFollow = event.data;
                    } else if (event.action == 0 && TextUtils.equals(txt.id, event.id)) {
                        txt.isLike = event.data;
                        txt.likeUserNum = event.num;
                        break;
                    } else if (event.action == 5 && TextUtils.equals(txt.id, event.id)) {
                        txt.isCollection = event.data;
                        if (txt.isCollection == 0) {
                            txt.collectionNum -= 1;
                        } else {
                            txt.collectionNum += 1;
                        }
                        break;
                    }

                } else if (rs.bean instanceof Lived) {
                    Lived lived = (Lived) rs.bean;
                    if (event.action == 1 && TextUtils.equals(event.id, lived.userId)) {
                        lived.isFollow = event.data;
                    } else if (event.action == 0 && TextUtils.equals(lived.id, event.id)) {
                        lived.isLike = event.data;
                        lived.likeUserNum = event.num;
                        break;
                    }

                } else if (rs.bean instanceof Live) {
                    // Live items match on user id alone, whatever the action is, as long as it is
                    // not 3.
                    Live live = (Live) rs.bean;
                    if (TextUtils.equals(live.userId, event.id)) {
                        live.isFollow = event.data;
                    }
                } else if (rs.bean instanceof Raiders) {
                    Raiders txt = (Raiders) rs.bean;
                    if (event.action == 1 && TextUtils.equals(txt.userId, event.id)) {
                        txt.isFollow = event.data;
                    } else if (event.action == 0 && TextUtils.equals(txt.id, event.id)) {
                        txt.isLike = event.data;
                        txt.likeUserNum = event.num;
                        break;
                    }
                } else if (rs.bean instanceof Talents) {
                    Talents talents = (Talents) rs.bean;
                    // In each Talents group, only the first talent with the matching user id is
                    // updated, whatever the action is.
                    for (Talent talent : talents.data) {
                        if (TextUtils.equals(talent.userId, event.id)) {
                            talent.isFollow = event.data;
                            break;
                        }
                    }

                }

            }
            // One refresh after all changes redraws the list once.
            adapter.notifyDataSetChanged();
        } else//移除对应条目
        {
            // The item at the event's position is checked against the event id for Raiders and
            // FigTxt, while Talents and ContactImport are removed by position alone.
            TypeBean typeBean = (TypeBean) adapter.getItem(event.position);
            if (typeBean == null)
                return;
            if (typeBean.bean instanceof Raiders) {
                Raiders txt = (Raiders) typeBean.bean;
                if (TextUtils.equals(txt.id, event.id)) {
                    adapter.removeAt(event.position);
                }
            } else if (typeBean.bean instanceof Talents) {
                adapter.removeAt(event.position);

            } else if (typeBean.bean instanceof FigTxt) {
                FigTxt txt = (FigTxt) typeBean.bean;
                if (TextUtils.equals(txt.id, event.id)) {
                    adapter.removeAt(event.position);
                }
            } else if (typeBean.bean instanceof ContactImport) {
                adapter.removeAt(event.position);
            }

        }
    }
}
