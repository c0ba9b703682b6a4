/*
 * A like toggle built entirely in code: a centred horizontal layout holding an icon and a one-line
 * count label. setData stores the icon type, the status (0 or 1) and the count, then shows the
 * icon for that status without changing it. A click is accepted only with network and login. An
 * accepted click disables further clicks, flips status and count through updateState(true),
 * redraws the label and starts the scale animation. The animation's end re-enables clicks and then
 * calls the listener, so the listener sees the already-flipped state.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldadex.code.R;
import com.meldadex.code.util.NetworkUtils;
import com.meldadex.code.util.image.LoginManager;
import com.meldadex.router.Router;

public class PraiseAnimationView extends LinearLayout implements View.OnClickListener {
    private ImageView praiseIcon;
    private TextView countText;
    private int emptyIconRes;
    private int filledIconRes;

    /**
     * Selects the icon pair: only 0 and 1 are handled, and any other value leaves the previously
     * chosen resource ids in place.
     */
    private int type;
    /**
     * 0 means not praised and 1 means praised; updateState flips it once per accepted click.
     */
    private int status;
    /**
     * Kept in step with status: it goes up by one on the 0 to 1 flip and down by one on the 1 to 0
     * flip.
     */
    private long count;
    private boolean liked;


    private Animation scaleAnimation;
    private OnPraiseClickListener praiseListener;

    public PraiseAnimationView(Context context) {
        this(context, null);
    }

    public PraiseAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PraiseAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        praiseIcon = new ImageView(getContext());
        countText = new TextView(getContext());

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//设置LayoutParams
        setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams compParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Raw pixels, not dp, separate the label from the icon.
        compParams.setMargins(10, 0, 0, 0);
        countText.setLayoutParams(compParams);
        countText.setTextSize(11);
        countText.setMaxLines(1);
        countText.setEllipsize(TextUtils.TruncateAt.END);
        countText.setTextColor(ContextCompat.getColor(getContext(),R.color.common_text_v2));

        addView(praiseIcon);
        addView(countText);
        setOnClickListener(this);

        // Loaded once and reused for every click; its listener is what ends the click cycle.
        scaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Re-enables clicks that onClick turned off, so taps during the animation are
                // ignored.
                setClickable(true);
                if (praiseListener != null) praiseListener.onClick();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setOnPraiseViewClickListener(OnPraiseClickListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    /**
     *
     * @param type 动画类型
     * @param count 已赞数量
     * @param hasPraised 当前是否已赞
     */
    public void setData(int type,int status,long count,boolean hasPraised){
        this.type=type;
        this.status=status;
        this.count=count;
        this.liked=hasPraised;

        updateIcons();

        // A zero count shows the like string instead of "0"; a count of 3 shows "3".
        if (count==0){
            countText.setText(R.string.like);
        }else {
            countText.setText(String.valueOf(count));
        }
    }

    private void updateIcons(){

        switch (type){
            case 0:
                emptyIconRes=R.drawable.icon_heart_empty;
                filledIconRes=R.drawable.icon_heart;
                break;
            case 1:
                emptyIconRes=R.drawable.icon_star_empty;
                filledIconRes=R.drawable.icon_star;
                break;
        }


        // Passing false only shows the icon matching the stored status and never toggles it.
        updateState(false);
    }

    /**
     *
     * @param praiseChanged status是否发生变更
     */
    private void updateState(boolean praiseChanged){
        //更新点赞状态
        switch (status) {
            // Example: status 0 and count 4 with praiseChanged true become status 1 and count 5,
            // showing the filled icon.
            case 0://未点赞状态,praiseChanged为true说明执行点赞操作，false未做出点赞操作
                if (praiseChanged) {
                    status = 1;
                    count += 1;
                    praiseIcon.setImageResource(filledIconRes);
                } else {
                    praiseIcon.setImageResource(emptyIconRes);
                }
                break;
            // The reverse flip: status 1 and count 5 become status 0 and count 4. A status other
            // than 0 or 1 matches no case, so nothing changes.
            case 1://已点赞状态
                if (praiseChanged) {
                    status = 0;
                    count -= 1;
                    praiseIcon.setImageResource(emptyIconRes);

                } else {
                    praiseIcon.setImageResource(filledIconRes);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Without network a toast is posted to the view's queue. Without login the login route
        // opens. In both cases status and count stay unchanged.
        if (NetworkUtils.isNetworkAvailable(getContext())){
            if (LoginManager.getInstance().isLoggedIn(getContext())){
                // Stays disabled until onAnimationEnd, which keeps a burst of taps from toggling
                // twice.
                setClickable(false);
                praise();
            }else {
                Router.getInstance().open(getContext(), "meldadex://login", null);
            }
        }else {

            post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(),R.string.netWorkError,Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    private void praise(){
        updateState(true);

        // Same label rule as setData, so unliking from a count of 1 shows the like string again.
        if (count==0){
            countText.setText(R.string.like);
        }else {
            countText.setText(String.valueOf(count));
        }

        praiseIcon.startAnimation(scaleAnimation);
    }

    /**
     * Called once per accepted click, after the scale animation finishes.
     */
    public interface OnPraiseClickListener {

        void onClick();
    }

}
