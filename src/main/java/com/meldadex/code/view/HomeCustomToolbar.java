/*
 * Builds a horizontal header bar by styling this LinearLayout and inflating a header layout into
 * it. Taps on the back, title, action and city views all arrive at one onClick, which routes them
 * by view id to a ToolbarClickListener. Getters hand the child views to callers to fill in.
 * setOnClickListener(ToolbarClickListener) is an overload of View.setOnClickListener, not an
 * override, so it only sets the toolbar's own callback.
 */
package com.meldadex.code.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;

public class HomeCustomToolbar extends LinearLayout implements View.OnClickListener {

    /**
     * One method per clickable child; onClick picks which to call.
     */
    public interface ToolbarClickListener {
        void onTitleClick();
        void onActionClick();
        void onCityClick();
        void onBackClick();
    }

    private CircleImageView civAvatar;
    private ImageView ivMember;
    private TextView tvSelectCity;
    private ImageView ivAction;
    private TextView tvNoVIPDesc;
    private LinearLayout llTitle;
    private TextView userName;
    private View vShadow;
    private View ivBack;

    private ToolbarClickListener clickListener;

    public HomeCustomToolbar(@NonNull Context context) {
        this(context, null);
    }

    public HomeCustomToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HomeCustomToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.HomeCustomToolbar);
        // 0 means the attribute is absent and the layout's icon stays; the id is read here but
        // applied only after setupViews, because ivAction exists only once the layout is inflated.
        int actionRes = ta.getResourceId(R.styleable.HomeCustomToolbar_actionRes,0);
        setupViews();
        if(actionRes!=0){
            setActionIconResource(actionRes);
        }
        ta.recycle();
    }

    private void setActionIconResource(int action) {
        Drawable actionDrawable = ContextCompat.getDrawable(getContext(),action);
        ivAction.setImageDrawable(actionDrawable);
    }

    private void setupViews() {
        // Styling comes before inflation; both run from the constructor.
        setupToolbarStyle();
        initChildViews();
    }

    private void initChildViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_home_header,this,true);
        civAvatar = (CircleImageView) findViewById(R.id.civ_avatar);
        ivMember = (ImageView) findViewById(R.id.iv_member);
        vShadow = findViewById(R.id.v_shadow);
        ivAction = (ImageView) findViewById(R.id.iv_action);
        tvSelectCity = (TextView) findViewById(R.id.tv_selectCity);
        tvNoVIPDesc = (TextView) findViewById(R.id.tv_noVIPDesc);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        userName = (TextView) findViewById(R.id.tv_userName);
        ivBack = findViewById(R.id.iv_back);

        // Only these four views are routed; the avatar, member icon and text views get no listener
        // here.
        ivBack.setOnClickListener(this);
        llTitle.setOnClickListener(this);
        ivAction.setOnClickListener(this);
        tvSelectCity.setOnClickListener(this);
    }

    private void setupToolbarStyle() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        // A colour resource loaded as a drawable gives a plain white background.
        setBackground(ContextCompat.getDrawable(getContext(), R.color.white));
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four routed ones fall through, and nothing is called while no
        // listener is set.
        switch (v.getId()) {
            case R.id.ll_title:
                if (clickListener != null) {
                    clickListener.onTitleClick();
                }
                break;
            case R.id.iv_back:
                if (clickListener != null) {
                    clickListener.onBackClick();
                }
                break;
            case R.id.iv_action:
                if (clickListener != null) {
                    clickListener.onActionClick();
                }
                break;
            case R.id.tv_selectCity:
                if (clickListener != null) {
                    clickListener.onCityClick();
                }
                break;
        }
    }

    public void setOnClickListener(ToolbarClickListener listener) {
        this.clickListener = listener;
    }

    public CircleImageView getCivAvatar() {
        return civAvatar;
    }

    public ImageView getIvMember() {
        return ivMember;
    }

    public TextView getTvSelectCity() {
        return tvSelectCity;
    }

    public ImageView getIvAction() {
        return ivAction;
    }

    public TextView getTvNoVIPDesc() {
        return tvNoVIPDesc;
    }

    public LinearLayout getLlTitle() {
        return llTitle;
    }

    public TextView getUserName() {
        return userName;
    }

    /**
     * Kept private; the shadow is reachable only through hideShadow.
     */
    private View getShadow() {
        return vShadow;
    }

    public View getIvBack() {
        return ivBack;
    }

    public void hideShadow() {
        // GONE also removes the shadow's space from the layout.
        getShadow().setVisibility(View.GONE);
    }
}
