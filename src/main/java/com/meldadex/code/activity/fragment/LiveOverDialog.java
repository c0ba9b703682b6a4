/*
 * Shows the end-of-broadcast summary for a streamer and offers sharing to WeChat, Moments, QQ or
 * Weibo. Statistics arrive as a Parcelable argument under "bean", read in readArguments and shown
 * in bindData. A share tap first checks storage permission and records the target platform in
 * shareName. The tap then builds text through ShareContentFactory and hands a platform-specific
 * request to ShareExecutor. The close icon dismisses the dialog and also finishes the hosting
 * activity.
 */
package com.meldadex.code.activity.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.base.BaseDialogFragment;
import com.meldadex.code.entity.live.LiveBroadcastStatistics;
import com.meldadex.code.manager.BaseShareContent;
import com.meldadex.code.manager.ShareContentFactory;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareRequestFactory;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.view.CircleImageView;
import com.meldadex.code.view.CommDialogFactory;

/**
 * Desc :直播结束对话框
 */
public class LiveOverDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView nameText;
    private TextView praiseCountText;
    private TextView timeText;
    private TextView highestUserText;
    private TextView avgUserText;
    private TextView wechatText;
    private TextView friendText;
    private TextView qqText;
    private TextView weiboText;
    private TextView errorTipsText;
    private CircleImageView avatarView;
    private ImageView closeIcon;


    /**
     * Read once from the arguments; it stays null when the dialog was created without them.
     */
    private LiveBroadcastStatistics statistics;
    /**
     * Target of the current tap. It is empty when no share should run, as after close.
     */
    private String shareName = "";

    /**
     * Statistics travel in the arguments bundle, so a fragment recreated by the system can read
     * them again in readArguments.
     */
    public static LiveOverDialog newInstance(LiveBroadcastStatistics statistics) {
        LiveOverDialog dialog = new LiveOverDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean",statistics);
        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * 读取数据
     */
    @Override
    protected void readArguments() {
        if(getArguments() != null){
            statistics = getArguments().getParcelable("bean");
        }
        // Back press and outside taps do not dismiss the dialog, so leaving goes through the close
        // icon, which also ends the activity.
        setCancelable(false);
    }

    /**
     * 重写此方法 为了实现dialogFragment 宽高设置
     */
    @Override
    public void onResume() {
        super.onResume();
        // Copies the display's pixel size into the window's layout params, with a drawable
        // background replacing the default dialog frame.
        DisplayMetrics dm = new DisplayMetrics();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.drawable.drawable_80_0);
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
    }

    @Override
    protected void initViews(View view) {
        nameText = (TextView) view.findViewById(R.id.live_over_name_tv);
        praiseCountText = (TextView) view.findViewById(R.id.live_over_praise_count_tv);
        timeText = (TextView) view.findViewById(R.id.live_over_time_tv);
        highestUserText = (TextView) view.findViewById(R.id.live_over_highest_user_number_tv);
        avgUserText = (TextView) view.findViewById(R.id.live_over_avg_user_number_tv);
        wechatText = (TextView) view.findViewById(R.id.live_over_share_to_wechat_tv);
        friendText = (TextView) view.findViewById(R.id.live_over_share_to_friend_tv);
        qqText = (TextView) view.findViewById(R.id.live_over_share_to_qq_tv);
        weiboText = (TextView) view.findViewById(R.id.live_over_share_to_weibo_tv);
        avatarView = (CircleImageView) view.findViewById(R.id.live_over_avatar_civ);
        errorTipsText = (TextView) view.findViewById(R.id.live_over_error_tips_tv);
        closeIcon = (ImageView) view.findViewById(R.id.live_over_close_iv);


        wechatText.setOnClickListener(this);
        friendText.setOnClickListener(this);
        qqText.setOnClickListener(this);
        weiboText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    @Override
    protected void bindData() {
        // Without statistics every field keeps its layout default.
        if(statistics != null){
            if (StringUtils.isEmpty(statistics.userShowPicSmallUrl)){
                avatarView.setImageResource(R.drawable.avatar_x);
            }else {
                Glide.with(getActivity()).load(statistics.userShowPicSmallUrl).into
                        (avatarView);
            }
            nameText.setText(statistics.userName);
            timeText.setText(statistics.webcastTime);
            // String.valueOf forces the CharSequence overload of setText, so counts are shown as
            // text.
            highestUserText.setText(String.valueOf(statistics.highViewerNum));
            avgUserText.setText(String.valueOf(statistics.averageViewerNum));
            praiseCountText.setText(String.valueOf(statistics.likeNum));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.live_over_share_to_wechat_tv:
                // Each share target needs storage permission first; if the check fails, the tap
                // returns before anything is shared.
                if (!CommDialogFactory.checkStoragePermission(getContext())) return;
                shareName = Wechat.NAME;
                break;
            case R.id.live_over_share_to_friend_tv:
                if (!CommDialogFactory.checkStoragePermission(getContext())) return;
                shareName = WechatMoments.NAME;
                break;
            case R.id.live_over_share_to_qq_tv:
                if (!CommDialogFactory.checkStoragePermission(getContext())) return;
                shareName = QQ.NAME;
                break;
            case R.id.live_over_share_to_weibo_tv:
                if (!CommDialogFactory.checkStoragePermission(getContext())) return;
                shareName = SinaWeibo.NAME;
                break;
            case R.id.live_over_close_iv:
                shareName = "";
                // Closing also finishes the host activity, leaving the finished broadcast screen
                // behind.
                this.dismiss();
                getActivity().finish();
                break;
            default:
                break;
        }
        // Reached only for share taps, because close clears shareName first.
        if (!StringUtils.isEmpty(shareName)){
            ShareContentFactory factory = new ShareContentFactory(getContext());
            factory.setViewerNum(statistics.viewerNum);
            factory.setUserId(statistics.userId);
            // viewerNum and userId are set on the factory before createContent, which formats the
            // title and body for each platform.
            BaseShareContent content = factory.createContent(statistics.title, statistics.userName, "",3);
            if (shareName.equals(SinaWeibo.NAME)){
                // Weibo takes a single text, so the share URL is appended to the Weibo text. The
                // other platforms receive the URL as a separate argument.
                String weibo = content.weiboText + statistics.shareUrl;
                ShareExecutor.share(ShareRequestFactory.createSinaRequest(getActivity(), content.title, weibo, statistics.shareImgUrl));
            } else if (shareName.equals(WechatMoments.NAME)){
                // Moments uses its own title field, pengyouquanTitle, instead of the common title.
                ShareExecutor.share(ShareRequestFactory.createMomentsRequest(getActivity(), content.pengyouquanTitle, content.content,statistics.shareUrl,statistics.shareImgUrl ));
            }else if(shareName.equals(Wechat.NAME)){
                ShareExecutor.share(ShareRequestFactory.createWechatRequest(getActivity(),content.title,content.content,statistics.shareUrl,statistics.shareImgUrl));
            }else if(shareName.equals(QQ.NAME)){
                ShareExecutor.share(ShareRequestFactory.createQqRequest(getActivity(),content.title,content.content,statistics.shareUrl,statistics.shareImgUrl));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_live_over;
    }
}
