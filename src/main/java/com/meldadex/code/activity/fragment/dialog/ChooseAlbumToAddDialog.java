/*
 * Shows a bottom-anchored dialog that files an object into one of the user's own albums, or
 * removes the object from favorites without showing anything. The static show methods send
 * logged-out users to the login route. When logged in, they pass the state on to showDialog, where
 * 0 un-collects at once and any other value opens the chooser, sized to the full screen width.
 * Once the view exists, loadAlbums fills a horizontal list, and onPositionSelected tracks which
 * album is picked. Confirm sends the collection with that album, posts a CollectionEvent and
 * closes. Action-101 EventBus events, received between onCreate and onDestroy, collect into a
 * newly created album.
 */
package com.meldadex.code.activity.fragment.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.EditAlbumActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.adapter.HotEnshrineAdapter2;
import com.meldadex.code.callback.PageCallback;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.HotEnshrine;
import com.meldadex.code.entity.eventbus.CollectionEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.CollectionToggler;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.FavoriteToggle;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.DotAnimationView;
import com.meldadex.router.Router;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseAlbumToAddDialog extends DialogFragment
        implements View.OnClickListener, PageCallback {
    private HotEnshrineAdapter2 adapter;
    /**
     * Read from the arguments, or -1 when the key is absent.
     */
    private int objectType;
    private String objectId;
    private Button confirmButton;
    private TextView tipText;
    private LinearLayout tipLayout;
    /**
     * Adapter index of the chosen album. It starts at 0, so confirming without touching the list
     * uses the first album.
     */
    private int selectedPosition;
    private DotAnimationView loadingView;
    /**
     * Kept as a field so the load callback can pass it the album count once it is known.
     */
    private AlbumSpacingDecoration spacingDecoration;

    /**
     * Sets horizontal item insets: double spacing on the outer side of the first and last item,
     * single spacing elsewhere. With spacing 14px and 3 albums, item 0 gets 28/14, item 1 gets
     * 14/14 and item 2 gets 14/28, so every gap between neighbours is also 28. With a single album
     * only the first branch applies, giving 28/14.
     */
    private class AlbumSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;

        public void setSpanCount(int count){
            this.spanCount = count;
        }

        private int spacing;

        public AlbumSpacingDecoration(int paddingLeft) {
            this.spacing = paddingLeft;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildLayoutPosition(view);
            // A zero count means setSpanCount was not called yet, so the layout manager's current
            // item count stands in for it.
            if (spanCount == 0){
                spanCount = parent.getLayoutManager().getItemCount();
            }
            if (position == 0){
                outRect.left = spacing * 2;
                outRect.right = spacing;
            } else if (position == spanCount - 1){
                outRect.left = spacing;
                outRect.right = spacing * 2;
            } else {
                outRect.left = spacing;
                outRect.right = spacing;
            }
        }
    }

    /**
     * The state is forwarded unchanged. Only 0 is treated as "remove"; every other value opens the
     * chooser.
     */
    public static void showFromActivity(BaseActivity activity, int objectType, String objectId,
                                        int state) {
        if (!LoginManager.getInstance().isLoggedIn(activity)){
            // 未登录时先去登录
            Router.getInstance().open(activity, "meldadex://login", null);
            return;
        }
        showDialog(activity.getSupportFragmentManager(), objectType, objectId, state);
    }

    /**
     * Uses the fragment's child manager, so the dialog is tied to that fragment rather than to the
     * activity.
     */
    public static void showFromFragment(Fragment fragment, int objectType, String objectId,
                                        int state) {
        if (!LoginManager.getInstance().isLoggedIn(fragment.getContext())){
            // 未登录时先去登录
            Router.getInstance().open(fragment.getContext(), "meldadex://login", null);
            return;
        }
        showDialog(fragment.getChildFragmentManager(), objectType, objectId, state);
    }

    private static void showDialog(FragmentManager fm, int objectType, String objectId, int state) {
        // The remove path shows no UI. It clears the favorite flag, sends the toggle with no album
        // id or title, and posts CollectionEvent 0 so listeners update their state.
        if (state == 0){
            // 取消
            FavoriteToggle.getInstance().setFavorite(state);
            new CollectionToggler(objectId, 0, objectType, null,null).execute();
            EventBus.getDefault().post(new CollectionEvent(objectId, 0));
        } else {
            ChooseAlbumToAddDialog dialog = new ChooseAlbumToAddDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("objectType", objectType);
            bundle.putString("objectId", objectId);
            dialog.setArguments(bundle);
            dialog.show(fm, "ChooseAlbumToAddDialog");
            // Runs the show transaction now, so getDialog() on the next line returns the created
            // dialog instead of null.
            fm.executePendingTransactions();
            // Width comes from the default display, so the window spans the screen and wraps its
            // content in height, sitting on the bottom edge.
            int width = dialog.getDialog().getWindow().getWindowManager().getDefaultDisplay().getWidth();
            dialog.getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // showDialog always sets arguments; a dialog created without them would throw here.
        objectType = arg.getInt("objectType", -1);
        objectId = arg.getString("objectId");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseFragmentDialog);
        // Registered in onCreate and unregistered in onDestroy, so events can arrive before the
        // view exists. The event handler therefore checks tipLayout for null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pop_album_choose, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.dialog_album_choose_create).setOnClickListener(this);
        tipText = (TextView) view.findViewById(R.id.dialog_album_choose_txt_tip);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dialog_album_choose_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        loadingView = (DotAnimationView) view.findViewById(R.id.dialog_album_loading);
        adapter = new HotEnshrineAdapter2(objectType, objectId);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        tipLayout = (LinearLayout) view.findViewById(R.id.dialog_album_choose_ll_tip);
        confirmButton = (Button) view.findViewById(R.id.dialog_album_choose_btn_confirm);
        confirmButton.setOnClickListener(this);
        // The base spacing is 7dp converted to pixels.
        spacingDecoration = new AlbumSpacingDecoration(StringUtils.dpToPx(getContext(), 7.0F));
        recyclerView.addItemDecoration(spacingDecoration);
        // Called last because its callbacks use loadingView, tipLayout, tipText, confirmButton,
        // spacingDecoration and adapter, which are all assigned above.
        loadAlbums();
    }

    private void loadAlbums() {
        loadingView.startAnimation();
        // Posts with no parameters and parses the reply into a list of HotEnshrine through the
        // TypeToken.
        String url = ServerConfig.getInstance().getSnsUrl() + "share/getMyCreatedAlbumList";
        ApiClient.postOnMainThread(url, null, null,
                new TypeToken<ArrayList<HotEnshrine>>() {
                }.getType(), new ApiClient.ResultCallback<ArrayList<HotEnshrine>>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // On failure the server message goes into the tip area, and the confirm
                        // button keeps its layout visibility.
                        loadingView.stopAnimation();
                        tipLayout.setVisibility(View.VISIBLE);
                        tipText.setText(errorMsg);
                    }

                    @Override
                    public void onSuccess(ArrayList<HotEnshrine> data) {
                        loadingView.stopAnimation();
                        // An empty list shows the empty-album tip and hides confirm, so nothing
                        // can be confirmed.
                        if (data.size() == 0) {
                            tipLayout.setVisibility(View.VISIBLE);
                            tipText.setText(R.string.empty_album_tip);
                            confirmButton.setVisibility(View.GONE);
                        } else {
                            confirmButton.setVisibility(View.VISIBLE);
                            tipLayout.setVisibility(View.GONE);
                            // The count is set before the items are added, so the decoration knows
                            // the last index when they are laid out.
                            spacingDecoration.setSpanCount(data.size());
                            adapter.addItems(data);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_album_choose_create:
                // 新建专辑
                StatisticsManager.getInstance().trackEvent(getContext(), "reserve_collect_create_collection_cli");
                EditAlbumActivity.startWithId(getContext(), objectId, objectType);
                // Closes only while attached and showing. dismissAllowingStateLoss tolerates state
                // that was already saved while the editor activity starts.
                if (!isDetached() && isVisible()){
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.dialog_album_choose_btn_confirm:
                // 加入专辑
                StatisticsManager.getInstance().trackEventWithValue(v.getContext(), "reserve_collect_to_position", "" + selectedPosition);
                HotEnshrine item = adapter.getItem(selectedPosition);
                // With no album at that index, for example before any loaded, the dialog stays
                // open and nothing is sent.
                if (item == null){
                    return;
                } else {
                    showAddedToast(item);
                    // Sends the collection with the chosen album's id and title, then sets the
                    // favorite flag to 1 and broadcasts CollectionEvent 1.
                    new CollectionToggler(objectId, 1, objectType, item.id, item.title).execute();
                    FavoriteToggle.getInstance().setFavorite(1);
                    EventBus.getDefault().post(new CollectionEvent(objectId, 1));
                    if (!isDetached() && isVisible()){
                        dismissAllowingStateLoss();
                    }
                }
        }
    }

    /**
     * 加入专辑成功提示
     */
    private void showAddedToast(HotEnshrine item) {
        // Shows the toast only for a non-empty title. It uses the application context, so it does
        // not depend on this fragment still being attached.
        if (item == null){
            return;
        } else {
            if (TextUtils.isEmpty(item.title)){
                return;
            } else {
                String format = MeldaDexApplication.getInstance().getResources().getString(R.string.add_to_album_tip, item.title);
                Toast.makeText(MeldaDexApplication.getInstance(), format, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPositionSelected(int page) {
        // The old index is refreshed before it is replaced. For example, moving from 0 to 2
        // redraws item 0, then stores 2.
        adapter.notifyItemChanged(selectedPosition);
        selectedPosition = page;
    }

    // 新建专辑成功后的处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AbstractObject event) {
        // Only action 101 is handled; other actions are ignored. The event data is cast to
        // HotEnshrine.
        if (event.action == 101){
            // Hides the empty tip, since an album now exists.
            if (tipLayout != null && tipLayout.getVisibility() == View.VISIBLE){
                tipLayout.setVisibility(View.GONE);
            }
            HotEnshrine item = (HotEnshrine) event.data;
            if (item == null){
                return;
            } else {
                // Unlike the confirm path, an empty title returns before the collection request
                // and the CollectionEvent are sent.
                if (TextUtils.isEmpty(item.title)){
                    return;
                } else {
                    String format = MeldaDexApplication.getInstance().getResources().getString(R.string.add_to_album_tip, item.title);
                    Toast.makeText(MeldaDexApplication.getInstance(), format, Toast.LENGTH_LONG).show();
                }
                // 向服务器发出收藏
                new CollectionToggler(objectId, 1, objectType, item.id, item.title).execute();
                EventBus.getDefault().post(new CollectionEvent(objectId, 1));
                // Refreshes the previously selected item and resets the selection to the first
                // album.
                onPositionSelected(0);
            }
        }
    }

}
