/*
 * Builds the picture-post screen: the user picks pictures, writes a title and message, picks
 * channel tags, an activity tab and a host or event, then hands the post to UploadImgService and
 * closes the activity. onCreate copies an ImageSelectComplete argument into fields.
 * onActivityCreated fills the views from those fields and from two JSON file caches. While the
 * screen is open, EventBus events from other screens update the same fields: new picture
 * selections, a chosen Restaurant, tag lists, share tabs and button flags. submitPost validates
 * the input and binds the service. The connection callback then sends whatever the fields hold at
 * that moment, and the chosen tags are written back to a per-user history cache.
 */
package com.meldadex.code.activity.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.callback.ViewsCallback;
import com.meldadex.code.activity.HostAndEventActivity;
import com.meldadex.code.activity.ImageActivity;
import com.meldadex.code.activity.ImageSelectorActivity;
import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.adapter.PictureGridAdapter;
import com.meldadex.code.base.BaseAbsImgSelectActivity;
import com.meldadex.code.cache.JsonFileStore;
import com.meldadex.code.entity.Host;
import com.meldadex.code.entity.ImageSelectComplete;
import com.meldadex.code.entity.SelectTalk;
import com.meldadex.code.entity.SelectTalkList;
import com.meldadex.code.entity.ShareTab;
import com.meldadex.code.entity.live.MomentIssue;
import com.meldadex.code.entity.live.Restaurant;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.service.UploadImgService;
import com.meldadex.code.task.DailyShareTagLoader;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.IrregularFlowView;
import com.meldadex.code.view.PublishSelectionView;
import com.meldadex.router.Router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles its own view clicks, the cancel dialog's buttons and the message editor's IME action;
 * the two onClick overloads are told apart only by their parameter types.
 */
public class PostSocialMessageFragment extends Fragment implements DialogInterface.OnClickListener, View.OnClickListener, TextView.OnEditorActionListener {


    private RecyclerView recyclerView;
    private PictureGridAdapter imageAdapter;
    private BaseAbsImgSelectActivity imageActivity;
    TextView postButton;
    TextView sendButton;
    TextView headerTitle;
    EditText messageEdit;
    EditText titleEdit;
    TextView countDownText;
    private TextView picTipText;
    ImageView previewImage;
    /**
     * Assigned from imageAdapter.items in validateInput, so it refers to the adapter's own list
     * rather than a copy; the service connection reads it when the upload starts.
     */
    public ArrayList<String> imagePaths;
    /**
     * Trimmed message captured by validateInput; the upload receives this captured value, not the
     * live editor text.
     */
    String content;
    Dialog cancelDialog;
    String tipText;
    private SelectTalkList historyTopics;

    public String defaultText;//话题内容
    public String hostName;//地点名称
    public String hostId;//地点id
    public String hostType = "1";//地点类型
    public String eventId;//活动
    public String eventHostId;//商户
    public String eventName;//活动名称
    /**
     * Preselected activity tab from the arguments; when non-empty, initData makes it the only
     * title of activitySelection.
     */
    String activityKey;
    private ImageSelectComplete argSelectComplete;
    /**
     * Tag keywords from the arguments; initData copies them into selectedTags and hands them to
     * the adapter, and onSaveInstanceState stores them under "talkKeyword".
     */
    private String[] keyWords;
    private String shareTab = null;
    private ArrayList<String> shareTabs = new ArrayList<>();
    /**
     * Chosen channel tags mirrored into channelSelection; a tap in the recommendation flow drops
     * the oldest entry once the list grows past three, while the ArrayList event replaces it
     * without any cap.
     */
    private ArrayList<String> selectedTags = new ArrayList<>();
    private LinearLayout titleLayout;
    private TextView titleText;
    private TextView recommendText1;
    private TextView recommendText2;
    private String postTitle;
    private LinearLayout tipsLayout;
    private View dividerLine;
    private RelativeLayout businessesLayout;
    /**
     * Recommended hosts from the cached issue; only indexes 0 and 1 are ever read, by the two
     * recommendation labels and their click cases.
     */
    private ArrayList<Host> hostList;
    private IrregularFlowView recommendFlowView;
    private PublishSelectionView channelSelection;
    private PublishSelectionView activitySelection;
    /**
     * Tags given to recommendFlowView; the flow view's click index is looked up in this list, so
     * both must hold the same entries in the same order.
     */
    private List<SelectTalk> talks;

    /**
     * Stores the selection under "imgPaths", the same key onCreate reads back from getArguments().
     */
    public static PostSocialMessageFragment newInstance(ImageSelectComplete imgPaths) {

        Bundle args = new Bundle();
        args.putParcelable("imgPaths", imgPaths);
        PostSocialMessageFragment fragment = new PostSocialMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tipText = getResources().getString(R.string.post_tip);
        // One registration covers every onEventMainThread overload; EventBus picks the overload by
        // the type of the posted event.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            argSelectComplete = getArguments().getParcelable("imgPaths");
            if (argSelectComplete != null) {
                keyWords = argSelectComplete.keyWords;
                activityKey = argSelectComplete.activityKey;
                defaultText = argSelectComplete.defaultText;
                hostName = argSelectComplete.hostName;
                hostId = argSelectComplete.hostId;
                hostType = argSelectComplete.hostType;
                eventId = argSelectComplete.eventId;
                eventHostId = argSelectComplete.eventHostId;
                eventName = argSelectComplete.eventName;
            }
        }
        // The host activity must be a BaseAbsImgSelectActivity, or this cast throws; its toast
        // methods show every validation message and the title-length warning.
        imageActivity = (BaseAbsImgSelectActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_social_message, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreate because initData writes into the views bound by
        // initViews during onCreateView.
        initData();
        // historyTopics must be loaded before any submit, because saveHistoryTopics reads
        // historyTopics.data without checking historyTopics for null.
        loadHistoryTopics();
        new DailyShareTagLoader(getActivity().getApplicationContext()).fetch();
    }

    private void initData() {
        // With keywords, the channel selector starts with them as its chosen titles; without any,
        // it gets null.
        if (keyWords != null && keyWords.length > 0) {
            Collections.addAll(selectedTags, keyWords);
            channelSelection.setType(1, selectedTags);
        } else {
            channelSelection.setType(1, null);
        }
        if (TextUtils.isEmpty(activityKey)) {
            activitySelection.setType(2, null);
        } else {
            ArrayList<String> tempList = new ArrayList<>();
            tempList.add(activityKey);
            activitySelection.setType(2, tempList);
        }
        fillIssueInfo();
        // openImageSelector later passes imageAdapter.pictures back to the picker as keyWords.
        imageAdapter.setPictures(keyWords);
        // Both editors share one watcher, so an edit in either one clamps the title and recomputes
        // the send button.
        messageEdit.addTextChangedListener(textWatcher);
        titleEdit.addTextChangedListener(textWatcher);
        if (argSelectComplete != null) {
            // Items must be set before the tip check below, because that check depends on the
            // adapter's item count.
            imageAdapter.setItems(argSelectComplete.imgPaths);
        }

        // A count of exactly one shows the picture tip; any other count hides it, the same test
        // refreshPublishState applies later.
        if (imageAdapter.getItemCount() == 1) {
            ViewUtils.setGone(false, picTipText);
        } else {
            ViewUtils.setGone(true, picTipText);
        }

        // Tapping the last cell while fewer than nine paths are held asks for storage permission
        // and then opens the picker. Tapping any other cell, or the last one when nine paths are
        // held, opens ImageActivity at that position. For example, with getItemCount() 4 and 3
        // paths in items, position 3 requests permission and position 1 opens the preview.
        imageAdapter.setListener(new ViewsCallback() {
            @Override
            public void onViewsUpdated(int startPosition, View... targets) {
                if (startPosition == imageAdapter.getItemCount() - 1) {
                    if (imageAdapter.items.size() < 9) {
                        requestStoragePermission();
                    } else {
                        StringUtils.hideKeyboard(getActivity(), messageEdit);
                        StatisticsManager.getInstance().trackEvent(getActivity(), "SUBMIT-biggerpic");
                        Intent intent = new Intent(getActivity(), ImageActivity.class);
                        intent.putStringArrayListExtra("path", imageAdapter.items);
                        intent.putExtra("position", startPosition);
                        // Started through the activity, so the result for request code 200 is
                        // delivered to the activity's onActivityResult, not to this fragment.
                        getActivity().startActivityForResult(intent, 200);
                    }
                } else {
                    StringUtils.hideKeyboard(getActivity(), messageEdit);
                    StatisticsManager.getInstance().trackEvent(getActivity(), "SUBMIT-biggerpic");
                    Intent intent = new Intent(getActivity(), ImageActivity.class);
                    intent.putStringArrayListExtra("path", imageAdapter.items);
                    intent.putExtra("position", startPosition);
                    getActivity().startActivityForResult(intent, 200);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops the event handlers from writing into views that are being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        // unbindService throws IllegalArgumentException when this connection was never bound to
        // the activity, which is always the case since the upload binds through the application
        // context, so that case is caught and ignored.
        try {
            getActivity().unbindService(uploadConnection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The event name overrides the host name in the title because it is written second. Everything
     * after the title step depends on the cached issue. When the cache load returns null, no hint,
     * recommended hosts or recommended tags are set, and talks stays null.
     */
    private void fillIssueInfo() {
        if (!TextUtils.isEmpty(hostName)) {
            ViewUtils.setGone(false, titleLayout);
            titleText.setText(hostName);
        }
        if (!TextUtils.isEmpty(eventName)) {
            ViewUtils.setGone(false, titleLayout);
            titleText.setText(eventName);
        }
        MomentIssue issue = new JsonFileStore<MomentIssue>("topicIssueCache").load(getActivity().getApplicationContext(), MomentIssue.class);
        if (null != issue) {
            hostList = issue.hostList;
            if (hostList != null && hostList.size() > 0) {
                // Only the first two hosts fill the two recommendation labels. With one host the
                // second label keeps its layout text, and tapping it does nothing.
                if (hostList.size() == 1) {
                    recommendText1.setText(hostList.get(0).name);
                } else {
                    if (hostList.size() >= 2) {
                        recommendText1.setText(hostList.get(0).name);
                        recommendText2.setText(hostList.get(1).name);
                    }
                }
            } else {
                ViewUtils.setGone(true, tipsLayout);
            }
            // The hint comes from the defaultText argument first and falls back to issue.content;
            // when both are empty, the layout's own hint stays.
            if (TextUtils.isEmpty(defaultText)) {
                final String defaultStr = issue.content;
                if (!TextUtils.isEmpty(defaultStr)) {
                    messageEdit.setHint(defaultStr);
                }
            } else {
                messageEdit.setHint(defaultText);
            }

            // A value of 0 hides the activity selector together with its divider; any other value
            // leaves them as laid out.
            if (issue.isExistTab == 0) {
                ViewUtils.setGone(true, activitySelection, dividerLine);
            }
            ArrayList<SelectTalk> proposedTagList = issue.proposedTagList;
            // Capacity matches the cap of ten. For example, 14 proposed tags keep indexes 0 to 9,
            // 6 are kept whole, and a null or empty list falls back to the topics string array.
            talks = new ArrayList<>(10);
            if (proposedTagList == null || proposedTagList.size() == 0) {
                String[] topics = getResources().getStringArray(R.array.topics);
                for (String topic : topics) {
                    SelectTalk talk = new SelectTalk();
                    talk.tagName = topic;
                    talks.add(talk);
                }
            } else if (proposedTagList.size() > 10) {
                talks.addAll(proposedTagList.subList(0, 10));
            } else {
                talks.addAll(proposedTagList);
            }
            recommendFlowView.setFlowViewData(talks);
        }
    }

    /**
     * Binds every view field and listener; this must run before initData, which writes into these
     * fields. The picture grid uses five columns.
     */
    private void initViews(View view) {
        view.findViewById(R.id.cancel).setOnClickListener(this);
        postButton = ((TextView) view.findViewById(R.id.fragment_post_message_button_post));
        postButton.setOnClickListener(this);
        sendButton = ((TextView) view.findViewById(R.id.header_right_send));
        messageEdit = ((EditText) view.findViewById(R.id.fragment_post_message_editText_message));
        // onEditorAction returns true only for the Done action, so Done is consumed while other
        // IME actions keep their default handling.
        messageEdit.setOnEditorActionListener(this);
        countDownText = ((TextView) view.findViewById(R.id.fragment_post_message_countDown));
        messageEdit.setSingleLine(false);
        titleEdit = (EditText) view.findViewById(R.id.post_social_msg_title_et);
        picTipText = (TextView) view.findViewById(R.id.post_social_msg_pic_tis);
        headerTitle = (TextView) view.findViewById(R.id.header_title_tv);
        previewImage = ((ImageView) view.findViewById(R.id.fragment_post_message_imageView_preview));
        recyclerView = (RecyclerView) view.findViewById(R.id.post_social_msg_recycler_view);
        tipsLayout = (LinearLayout) view.findViewById(R.id.post_social_msg_tips_layout);
        businessesLayout = (RelativeLayout) view.findViewById(R.id.post_social_msg_businesses_layout);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        imageAdapter = new PictureGridAdapter(getActivity());
        recyclerView.setAdapter(imageAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        previewImage.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        businessesLayout.setOnClickListener(this);
        view.findViewById(R.id.post_social_msg_iv).setOnClickListener(this);
        titleLayout = (LinearLayout) view.findViewById(R.id.post_social_msg_title_layout);
        titleText = (TextView) view.findViewById(R.id.post_social_msg_title_tv);
        recommendText1 = (TextView) view.findViewById(R.id.post_social_msg_recommend1_tv);
        recommendText2 = (TextView) view.findViewById(R.id.post_social_msg_recommend2_tv);
        channelSelection = (PublishSelectionView) view.findViewById(R.id.post_social_msg_channel_psv);
        activitySelection = (PublishSelectionView) view.findViewById(R.id.post_social_msg_activity_psv);
        recommendText1.setOnClickListener(this);
        recommendText2.setOnClickListener(this);
        view.findViewById(R.id.post_social_msg_cancel_iv).setOnClickListener(this);
        dividerLine = view.findViewById(R.id.post_social_msg_divider_line);
        recommendFlowView = (IrregularFlowView) view.findViewById(R.id.post_social_msg_recommend_ilv);
        // A tapped tag is added only if it is not already chosen, and only then tracked. The list
        // is then trimmed from the front to three entries and pushed to the channel selector. For
        // example, with [a, b, c], tapping d gives [b, c, d], and tapping b leaves [a, b, c].
        recommendFlowView.setOnItemClickListener(new IrregularFlowView.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                SelectTalk talk = talks.get(index);
                boolean isSelected = false;
                for (int i = 0; i < selectedTags.size(); i++) {
                    if (talk.tagName.equals(selectedTags.get(i))) {
                        isSelected = true;
                        break;
                    }
                }
                if (!isSelected) {
                    selectedTags.add(talk.tagName);
                    StatisticsManager.getInstance().trackEventWithValue(getActivity(), "sns_pic_tag_click", talk.tagName);
                }
                if (selectedTags.size() > 3) {
                    selectedTags.remove(0);
                }
                channelSelection.setTitles(selectedTags);
            }
        });
    }

    /**
     * Clears the adapter's pictures and adds the returned paths, then recomputes the send state
     * and picture tip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageSelectComplete complete) {
        imageAdapter.clearPictures();
        imageAdapter.addAll(complete.imgPaths);
        refreshPublishState();
    }


    /**
     * 更新发布按钮状态
     */
    private void refreshPublishState() {
        String content = messageEdit.getText().toString().trim();
        String title = titleEdit.getText().toString().trim();
        if (imageAdapter.getItemCount() == 1) {
            setSendButtonEnabled(false);
            ViewUtils.setGone(false, picTipText);
        } else {
            if (TextUtils.isEmpty(content) && TextUtils.isEmpty(title)) {
                setSendButtonEnabled(false);
            } else {
                setSendButtonEnabled(true);
            }
            ViewUtils.setGone(true, picTipText);
        }
    }

    /**
     * Only the background color changes; the view stays clickable either way, and submitPost
     * applies its own checks through validateInput.
     */
    private void setSendButtonEnabled(boolean enabled) {
        if (enabled) {
            sendButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_main_light));
        } else {
            sendButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_main_false_enable));
        }
    }

    /**
     * Called after any edit in either editor. A title over 30 characters is cut to its first 30
     * and the cursor is put at the end. That setText runs this watcher again, and the second pass
     * sees exactly 30 characters, so it only refreshes.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String string = titleEdit.getText().toString();
            if (string.length() > 30) {
                imageActivity.showToast("最多30个字哦～");
                titleEdit.setText(string.substring(0, 30));
                titleEdit.setSelection(30);
            }
            refreshPublishState();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Restaurant restaurant) {
        if (null == restaurant) {
            return;
        }

        if (!TextUtils.isEmpty(restaurant.hostId) && !TextUtils.isEmpty(restaurant.title)) {
            hostId = restaurant.hostId;
            hostName = restaurant.title;
            titleText.setText(hostName);
            if (!TextUtils.isEmpty(restaurant.hostType)) {
                // hostType falls back to "1" when the restaurant carries none; in the cleared
                // branch it keeps its previous value.
                hostType = restaurant.hostType;
            } else {
                hostType = "1";
            }
        } else {
            hostId = "";
            hostName = "";
        }

        if (!TextUtils.isEmpty(restaurant.title) && !TextUtils.isEmpty(restaurant.eventId) && !TextUtils.isEmpty(restaurant.eventHostId)) {
            eventId = restaurant.eventId;
            eventHostId = restaurant.eventHostId;
            eventName = restaurant.title;
            titleText.setText(eventName);
        } else {
            eventId = "";
            eventHostId = "";
            eventName = "";
        }

        ViewUtils.setGone(false, titleLayout);
        StatisticsManager.getInstance().trackEventWithValue(getActivity(), "sns_pic_host_choose_clk", hostId + "," + restaurant.tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                StatisticsManager.getInstance().trackEvent(getActivity(), "MS-cancel");
                StringUtils.hideKeyboard(getActivity(), messageEdit);
                // The dialog is built once and reused; its button callback is this fragment's
                // DialogInterface onClick.
                if (cancelDialog == null)
                    cancelDialog = CommDialogFactory.showOneActionDialog(
                            getActivity(),
                            getActivity().getString(
                                    R.string.tip_confirm_cancel_post),
                            getActivity().getString(R.string.tip_yep), getActivity()
                                    .getString(R.string.tip_nope), this);
                cancelDialog.show();
                break;
            case R.id.header_right_send:
                // Tracks the trimmed message length as text before validation, so submits that
                // then fail are counted too.
                StatisticsManager.getInstance().trackEventWithValue(getActivity(), "SUBMIT-submit", messageEdit.getText().toString().trim().length() + "");
                if (imageAdapter.items != null && imageAdapter.items.size() != 0) {
                    StatisticsManager.getInstance().trackEventWithPosition(getContext(), "PICSHARE-photoselect", imageAdapter.items.size() + "", 1);
                }
                submitPost();
                break;
            case R.id.post_social_msg_businesses_layout:
            case R.id.post_social_msg_iv:
                trackReleaseClick("拔草的店");
                // The current host and event ids go in the intent only when they are non-empty.
                Intent intent = new Intent(getActivity(), HostAndEventActivity.class);
                if (!TextUtils.isEmpty(hostId)) {
                    intent.putExtra("hostId", hostId);
                }
                if (!TextUtils.isEmpty(eventId)) {
                    intent.putExtra("eventId", eventId);
                }
                startActivity(intent);
                break;
            case R.id.post_social_msg_cancel_iv:
                StatisticsManager.getInstance().trackEventWithValue(getActivity(), "sns_pic_delete_clk", "商户," + hostId);
                // Only the host id and label are cleared; eventId, eventHostId and hostType keep
                // their values, and the title row is hidden with setInvisible rather than setGone.
                titleText.setText("");
                hostId = "";
                ViewUtils.setInvisible(true, titleLayout);
                break;
            case R.id.post_social_msg_recommend1_tv:
                // hostList is filled in fillIssueInfo only when the issue cache exists; without it
                // the tap does nothing.
                if (hostList == null || hostList.size() < 1) {
                    break;
                }
                // The host fields come from hostList, while the title label copies the
                // recommendation label's text, which fillIssueInfo set from the same host's name.
                hostId = hostList.get(0).hostId;
                hostType = hostList.get(0).hostType;
                ViewUtils.setGone(false, titleLayout);
                titleText.setText(recommendText1.getText().toString());
                break;
            case R.id.post_social_msg_recommend2_tv:
                // The second label needs at least two hosts; with a single host, fillIssueInfo
                // left its text as laid out.
                if (hostList == null || hostList.size() < 2) {
                    break;
                }
                hostId = hostList.get(1).hostId;
                hostType = hostList.get(1).hostType;
                ViewUtils.setGone(false, titleLayout);
                titleText.setText(recommendText2.getText().toString());
                break;
            default:
                break;
        }
    }

    private void trackReleaseClick(String releaseType) {
        StatisticsManager.getInstance().trackEventWithValue(getActivity(), "SNS_pic_release_clk", releaseType);
    }

    private boolean validateInput() {
        if (NetworkUtils.getNetworkType(getActivity()) == -1) {
            imageActivity.showToastById(R.string.tips_post_net_error);
            return false;
        }

        content = messageEdit.getText().toString().trim();
        postTitle = titleEdit.getText().toString().trim();

        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(postTitle)) {
            imageActivity.showToastById(R.string.tips_post_content);
            return false;
        }

        if (content.contains("http://") || content.contains("www.")) {
            imageActivity.showToastById(R.string.not_input_website);
            return false;
        }
        imagePaths = imageAdapter.items;
        if (imagePaths == null || imagePaths.size() == 0) {
            imageActivity.showToastById(R.string.add_one_pic);
            StringUtils.hideKeyboard(getActivity(), messageEdit);
            return false;
        }
        return true;
    }

    /**
     * When this fragment's binder reports an upload in progress, only a toast is shown. Otherwise
     * the service is bound through the application context and the activity is finished at once,
     * so the upload starts later in onServiceConnected. The history tags are saved before finish,
     * while channelSelection still holds them.
     */
    private void submitPost() {

        if (validateInput()) {
            if (uploadBinder != null && uploadBinder.isUploading()) {
                imageActivity.showToastById(R.string.post_msg_tips);
            } else {
                postButton.setEnabled(false);
                Intent uploadIntent = new Intent(getActivity(), UploadImgService.class);
                getActivity().getApplicationContext().bindService(uploadIntent, uploadConnection, Context.BIND_AUTO_CREATE);
                // Opens the followed-user list route through Router before this activity finishes.
                Router.getInstance().open(getContext(), "meldadex://list/followed-user", null);
                StringUtils.hideKeyboard(getActivity(), messageEdit);
                saveHistoryTopics();
                getActivity().finish();
            }
        }
    }



    /**
     * Every button of the cancel dialog lands here and ends the activity; the which value is not
     * checked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        getActivity().finish();
    }

    /**
     * Null until the first connection arrives, which is why submitPost tests it for null before
     * asking isUploading.
     */
    private UploadImgService.UploadBinder uploadBinder;
    /**
     * The upload arguments are read when the service connects, not when submit is pressed; the
     * channel and activity titles are read from the selector views at that moment.
     */
    private ServiceConnection uploadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            uploadBinder = (UploadImgService.UploadBinder) service;
            uploadBinder.startUpload(imagePaths, content, channelSelection.getTitle(), activitySelection.getTitle(), hostId, hostType, eventId, eventHostId, postTitle);
            // The uploader outlives the service, so the application's binding ends once it has
            // the post.
            MeldaDexApplication.getInstance().unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String flag) {
        if ("btn_1".equals(flag)) {
            Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
            getActivity().startActivity(intent);
        } else if ("btn_2".equals(flag)) {

        }
    }

    /**
     * Removes the item at the given adapter position. Position 0 gets an extra change
     * notification, and then the send state and picture tip are recomputed.
     */
    public void removeImageAt(int position) {
        imageAdapter.removeItem(position);
        if (position == 0) {
            imageAdapter.notifyItemChanged(position);
        }
        refreshPublishState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgPaths", argSelectComplete);
        outState.putStringArray("talkKeyword", keyWords);
    }

    /**
     * 读取缓存中历史话题
     */
    private void loadHistoryTopics() {
        JsonFileStore store = new JsonFileStore<>("historyTopic");
        historyTopics = (SelectTalkList) store.load(
                getActivity(), SelectTalkList.class);
        if (historyTopics == null) {
            historyTopics = new SelectTalkList();
        }
        if (historyTopics.data == null) {
            historyTopics.data = new ArrayList<>();
        }
        if (!StringUtils.isCurrentUser(historyTopics.userId, getActivity())) {
            store.delete(getActivity());
            historyTopics.userId = "";
            historyTopics.data = new ArrayList<>();
        }
    }

    /**
     * 历史话题标签保存
     */
    private void saveHistoryTopics() {
        ArrayList<String> titles = channelSelection.getTitlesData();
        ArrayList<String> data = new ArrayList<>();
        if (historyTopics.data != null && historyTopics.data.size() > 0) {
            for (int i = 0; i < historyTopics.data.size(); i++) {
                data.add(historyTopics.data.get(i).tagName);
            }
        }

        if (titles != null && titles.size() > 0) {
            for (int i = 0; i < titles.size(); i++) {
                String title = titles.get(i);
                if (data.contains(title)) {
                    for (int j = 0; j < historyTopics.data.size(); j++) {
                        if (historyTopics.data.get(j).tagName.equals(title)) {
                            historyTopics.data.remove(j);
                            SelectTalk talk = new SelectTalk();
                            talk.contentNum = -1;
                            talk.tagName = title;
                            historyTopics.data.add(0, talk);
                        }
                    }
                } else {
                    SelectTalk talk = new SelectTalk();
                    talk.contentNum = -1;
                    talk.tagName = title;
                    historyTopics.data.add(0, talk);
                    data.add(title);
                    if (historyTopics.data.size() > 3) {
                        historyTopics.data.remove(historyTopics.data.size() - 1);
                    }
                }
            }
        }
        // Tags the saved list with the current user so loadHistoryTopics can reject it for another
        // account.
        historyTopics.userId = LoginManager.getInstance().getUserId();
        new JsonFileStore<SelectTalkList>("historyTopic").save(getActivity(), historyTopics);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<SelectTalk> talks) {
        // Replaces the chosen tags with the posted list's names in order, and a null or empty list
        // clears them.
        if (talks == null || talks.size() == 0) {
            selectedTags.clear();
        } else {
            selectedTags.clear();
            for (int i = 0; i < talks.size(); i++) {
                selectedTags.add(talks.get(i).tagName);
            }
        }
        channelSelection.setTitles(selectedTags);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void requestStoragePermission() {
        // Below API 23, or when the permission is already granted, the picker opens at once.
        // Otherwise the permission is requested on the activity with code 10, the same code
        // onRequestPermissionsResult checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                }
            } else {
                openImageSelector();
            }
        } else {
            openImageSelector();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the picker only for code 10 when the first result is a grant; a denial leaves the
        // screen unchanged.
        if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openImageSelector();
        }
    }

    /**
     * Reuses one ImageSelectComplete across calls and fills it with the adapter's current paths
     * and pictures, with both flags set true. It then starts ImageSelectorActivity with it under
     * "picPaths".
     */
    private void openImageSelector() {
        StringUtils.hideKeyboard(getActivity(), messageEdit);
        StatisticsManager.getInstance().trackEvent(getActivity(), "SUBMIT-add");
        Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
        if (selectComplete == null) {
            selectComplete = new ImageSelectComplete();
        }
        selectComplete.imgPaths = imageAdapter.items;
        selectComplete.hasPermissions = true;
        selectComplete.isActive = true;
        selectComplete.keyWords = imageAdapter.pictures;
        intent.putExtra("picPaths", selectComplete);
        getActivity().startActivity(intent);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return actionId == EditorInfo.IME_ACTION_DONE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareTab tab) {
        // The activity selector then shows only this tab, replacing any activityKey title set in
        // initData.
        shareTab = tab.tab;
        shareTabs.clear();
        shareTabs.add(shareTab);
        activitySelection.setTitles(shareTabs);
    }

    /**
     * Created on first use by openImageSelector and reused for later picker launches.
     */
    ImageSelectComplete selectComplete;

}
