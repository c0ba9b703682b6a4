/*
 * Shows the user's card package. onCreate sets up the header, list and add-card button, registers
 * on EventBus and starts loading. loadCards fetches the package, keeps the add-card link and
 * label, and flattens each non-empty group into one header row followed by child rows holding up
 * to two cards each, all in one list for the adapter. An AbstractObject event with action 100, or
 * a CardEvent with mode 2 or 4, reloads the cards, while CardEvent modes 1 and 3 only show or hide
 * the loading overlay.
 */
package com.meldadex.code.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.adapter.CardParentAdapter;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.CardChild;
import com.meldadex.code.entity.CardEvent;
import com.meldadex.code.entity.CardParent;
import com.meldadex.code.entity.Cards;
import com.meldadex.code.entity.MyCard;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.view.RepeatLoadingView;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的卡包
 */
public class CardsActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private RepeatLoadingView loadingView;
    private CardParentAdapter cardsAdapter;
    private TextView addCardButton;

    private String addCardText;
    private String addCardUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);
        // Registered for card reload events; onDestroy undoes the registration.
        EventBus.getDefault().register(this);

        findViewById(R.id.header_left_back).setOnClickListener(this);
        findViewById(R.id.header_right_txt).setVisibility(View.GONE);

        title = getString(R.string.member_cards);
        TextView tvTitle = (TextView) findViewById(R.id.header_txt_title);
        tvTitle.setText(title);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        loadingView = (RepeatLoadingView) findViewById(R.id.loading_view);
        addCardButton = (TextView) findViewById(R.id.add_card_tv);
        addCardButton.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cardsAdapter = new CardParentAdapter(this);
        recyclerView.setAdapter(cardsAdapter);
        cardsAdapter.setLoadMoreListener(new CardParentAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int childStartPosition) {
                // The adapter reports where a group's child rows begin, and the list scrolls to
                // that position.
                recyclerView.scrollToPosition(childStartPosition);
            }
        });
        loadingView.startLoading();
        loadCards();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.add_card_tv) {
            StatisticsManager.getInstance().trackEvent(this, "vip_add_card_cli");
            // A tap sets the button's label to the server text and opens the server link through
            // Router; each step is skipped when its value is empty.
            if (!TextUtils.isEmpty(addCardText)) {
                addCardButton.setText(addCardText);
            }
            if (!TextUtils.isEmpty(addCardUrl)) {
                Router.getInstance().open(this, addCardUrl, null);
            }
        }
    }

    // 请求卡包数据
    private void loadCards() {
        ApiClient.postOnMainThread(ServerConfig.getInstance().getMobileUrl() + "user/cardpackage/mypackage", null, null, MyCard.class, new ApiClient.ResultCallback<MyCard>() {
            @Override
            public void onSuccess(MyCard myCard) {
                loadingView.hideLoading();
                // Existing rows are cleared before rebuilding, so a reload replaces the list
                // instead of adding to it.
                cardsAdapter.clearItems();
                List<Cards> cardList = myCard.cpackage;
                addCardUrl = myCard.linkUrl;
                addCardText = myCard.value;
                if (cardList != null) {
                    List<CardParent> parentList = new ArrayList<>();
                    for (Cards cards : cardList) {
                        // Null groups and groups without cards get no header and no rows.
                        if (cards == null || cards.cards == null || cards.cards.size() == 0) {
                            continue;
                        }
                        CardParent parent = new CardParent();
                        parent.children = new ArrayList<>();//这个要记得初始
                        parent.title = cards.title;
                        // 完善卡片类型
                        parent.type = cards.code == 1 ? 3 : 0;
                        parent.isExpand = true;
                        parent.childNum = cards.cards.size();
                        parentList.add(parent);

                        int mode = 2;
                        if (cards.code == 1) {
                            // 这里标注如果是需要完善信息就改变group的模式
                            mode = 1;
                        }
                        CardParent childParent = null;
                        // With 5 cards the rows are [0,1], [2,3] and [4]. A row starts at each
                        // even index and is added after an odd index, or after the last card when
                        // the count is odd, so childNum is 5 and childRowNum is 3.
                        for (int i = 0; i < cards.cards.size(); i++) {
                            if (i % 2 == 0) {
                                childParent = new CardParent();
                                childParent.mode = mode;
                                childParent.cardChild = new CardChild();
                                childParent.cardChild.cards = new ArrayList<>();
                            }
                            childParent.cardChild.cards.add(cards.cards.get(i));
                            if (cards.cards.size() % 2 != 0 && i == cards.cards.size() - 1) {
                                parentList.add(childParent);
                                parent.children.add(childParent);
                            } else if (i % 2 != 0) {
                                parentList.add(childParent);
                                parent.children.add(childParent);
                            }
                        }
                        parent.childRowNum = parent.children.size();
                    }
                    // Headers and child rows go to the adapter in one flat list, each header
                    // directly followed by its own rows.
                    cardsAdapter.addAll(parentList);
                } else {
                    // Only a null package shows the empty state; an empty package, or one whose
                    // groups are all skipped, leaves the list blank with the loader hidden.
                    loadingView.showEmptyState(R.drawable.no_found404, R.string.no_match_result);
                }
            }

            @Override
            public void onError(int error, String message) {
                // A failed request shows the same empty state as a null package.
                loadingView.showEmptyState(R.drawable.no_found404, R.string.no_match_result);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject event) {
        if (event.action == 100) {
            // Shows a transparent loading overlay, then reloads the cards.
            loadingView.showWithBackground(R.color.transparent);
            loadCards();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardEvent event) {
        // 控制loading状态，和卡片重新加载
        switch (event.mode) {
            case 1:
                loadingView.showWithBackground(R.color.transparent);
                break;
            case 2:
            case 4:
                loadCards();
                break;
            case 3:
                loadingView.hideLoading();
                break;
            default:
                break;
        }

    }

}
