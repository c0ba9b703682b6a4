/*
 * Shows a list of redeemable privilege codes, one row per EquityCodeEntity, and lets the user copy
 * a code to the clipboard or open a QR-code dialog. Binding goes from onBindViewHolder through
 * bindViewHolder to the holder's bindEntity. bindEntity stores the entity, builds the holder's QR
 * URL and picks a one-row or two-row layout from the code type. The holder itself is the click
 * listener for both rows, and onClick reads the entity and qrUrl left by the last bindEntity, so a
 * row's taps act on whatever it was last bound to.
 */
package com.meldadex.code.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.fragment.dialog.BrandPrivilegeOrderQrCodeDialog;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.PersistentCookieStore;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.retrofitok.responseEntity.EquityCodeEntity;
import com.meldadex.code.util.ToastUtil;

import java.util.List;

public class BrandPrivilegeAdapter extends BaseRecyclerAdapter<EquityCodeEntity, RecyclerView.ViewHolder> {

    public BrandPrivilegeAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only produces BrandPrivilegeViewHolder
        // instances, through createHolder.
        bindViewHolder((BrandPrivilegeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BrandPrivilegeViewHolder createHolder(ViewGroup parent, int viewType){
        return new BrandPrivilegeViewHolder(inflater.inflate(R.layout.item_brand_order, parent, false));
    }

    public void bindViewHolder(final BrandPrivilegeViewHolder holder, final int position) {
        // Takes the entity by position from the base class's items list; bindEntity ignores a null
        // entry, so the recycled row keeps its old content.
        holder.bindEntity(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the entity and QR URL of the row it last bound; both tappable rows route their clicks
     * to onClick here.
     */
    public class BrandPrivilegeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private EquityCodeEntity entity;
        private LinearLayout codeLayout;
        private final TextView codeTitleView;
        private TextView codeValueView;
        private LinearLayout noTitleLayout;
        private final TextView noTitleView;
        private final TextView noValueView;
        /**
         * Rebuilt on each bind by buildQrUrl and read only when a type-1 code row is tapped.
         */
        private String qrUrl;

        public BrandPrivilegeViewHolder(View view) {
            super(view);
            codeLayout = (LinearLayout) view.findViewById(R.id.ll1);
            codeLayout.setOnClickListener(this);
            codeTitleView = (TextView) view.findViewById(R.id.tv_title1);
            codeValueView = (TextView) view.findViewById(R.id.tv_value1);
            noTitleLayout = (LinearLayout) view.findViewById(R.id.ll_no);
            noTitleLayout.setOnClickListener(this);
            noTitleView = (TextView) view.findViewById(R.id.tv_noTitle);
            noValueView = (TextView) view.findViewById(R.id.tv_noValue);
        }


        private void bindEntity(EquityCodeEntity entity) {
            // A null entity leaves entity, qrUrl and every view exactly as the previous bind set
            // them.
            if (entity == null) return;
            this.entity = entity;
            // Runs for every code type, before the layout switch, so qrUrl always matches the
            // entity now shown.
            buildQrUrl();
            // Code types 0 and 1 use only the upper row, and type 2 may also use the lower row.
            // Any other value changes no view, so a recycled row keeps its earlier texts and
            // visibility.
            switch (this.entity.getCodeType()) {
                case 0:
                case 1:
                    codeLayout.setVisibility(View.VISIBLE);
                    noTitleLayout.setVisibility(View.GONE);
                    codeTitleView.setText(this.entity.getCodeValueTitle());
                    codeValueView.setText(this.entity.getCodeValue());

                    // Only a sendable code makes the row tappable and pink; otherwise the row
                    // ignores taps and the value is drawn in color_9.
                    if (this.entity.isSendCode()) {
                        codeLayout.setClickable(true);
                        codeValueView.setTextColor(android.support.v4.content.ContextCompat.getColor(itemView.getContext(), R.color.pink));
                    } else {
                        codeLayout.setClickable(false);
                        codeValueView.setTextColor(android.support.v4.content.ContextCompat.getColor(itemView.getContext(), R.color.color_9));
                    }
                    break;
                case 2:
                    codeLayout.setVisibility(View.VISIBLE);
                    // With a number item, the upper row shows the code number under its title and
                    // the lower row shows the code value; without one, the upper row alone shows
                    // the code value.
                    if (this.entity.hasNoTitleItem()) {
                        noTitleLayout.setVisibility(View.VISIBLE);
                        codeTitleView.setText(this.entity.getCodeNoTitle());
                        codeValueView.setText(this.entity.getCodeNo());
                        noTitleView.setText(this.entity.getCodeValueTitle());
                        noValueView.setText(this.entity.getCodeValue());
                    } else {
                        noTitleLayout.setVisibility(View.GONE);
                        codeTitleView.setText(this.entity.getCodeValueTitle());
                        codeValueView.setText(this.entity.getCodeValue());
                    }

                    // Both rows share one enabled state, so a type-2 code can be copied from both
                    // rows or from neither.
                    if (this.entity.isSendCode()) {
                        codeLayout.setClickable(true);
                        codeValueView.setTextColor(android.support.v4.content.ContextCompat.getColor(itemView.getContext(), R.color.pink));
                        noTitleLayout.setClickable(true);
                        noValueView.setTextColor(android.support.v4.content.ContextCompat.getColor(itemView.getContext(), R.color.pink));
                    } else {
                        codeLayout.setClickable(false);
                        codeValueView.setTextColor(android.support.v4.content.ContextCompat.getColor(itemView.getContext(), R.color.color_9));
                        noTitleLayout.setClickable(false);
                        noValueView.setTextColor(android.support.v4.content.ContextCompat.getColor(itemView.getContext(), R.color.color_9));
                    }
                    break;

            }
        }


        /**
         * The base URL is the mobile server URL plus the QR path and the codeId query. The value
         * of the first cookie named UA is then appended as a UA parameter.
         */
        private void buildQrUrl() {
            String ua = "";
            qrUrl = ServerConfig.getInstance().getMobileUrl() + "brand/equity/qr?codeId=" + entity.getCodeId();
            try {
                List<okhttp3.Cookie> cookies = PersistentCookieStore.getInstance(context).getCookies();
                // With no cookies at all the method returns before appending, so the URL carries
                // only codeId.
                if (cookies == null || cookies.size() == 0) return;
                for (okhttp3.Cookie cookie : cookies) {
                    if ("UA".equals(cookie.name())) {
                        ua = cookie.value();
                        break;
                    }
                }
                qrUrl = qrUrl + "&UA=" + ua;
            } catch (Exception e) {
                // A failure while reading cookies is only printed; qrUrl keeps the base URL set
                // above.
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.ll1:
                    if (entity == null) break;
                    int codeType = entity.getCodeType();
                    switch (codeType){
                        // Type 1 opens the QR dialog with the prepared URL and the channel title,
                        // which requires the context to be a BaseActivity. commitAllowingStateLoss
                        // lets the dialog be added even after the activity has saved its state.
                        case 1: // 二维码
                            BrandPrivilegeOrderQrCodeDialog dialog= BrandPrivilegeOrderQrCodeDialog.newInstance(qrUrl,entity.getChannelTitle());
                            ((BaseActivity) context).getSupportFragmentManager().beginTransaction()
                                    .add(dialog, "QrCodeDialog")
                                    .commitAllowingStateLoss();
                            break;
                        case 0: // 一码通用
                        case 2: // 两码兑换
                        default:
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            if (cmb == null) break;
                            String code;
                            // For a two-code entity with a number item, the upper row shows the
                            // code number, so that is what is copied; every other case copies the
                            // code value.
                            if (codeType == 2 && entity.hasNoTitleItem()){
                                code = entity.getCodeNo();
                            }else {
                                code = entity.getCodeValue();
                            }
                            cmb.setPrimaryClip(ClipData.newPlainText( null, code));
                            // The toast repeats the copied code after the fixed prefix, so the
                            // user sees exactly what went to the clipboard.
                            ToastUtil.showShort(context, "已复制：" + code);
                            break;
                    }
                    break;
                // The lower row is only made visible in the two-code layout, where it shows the
                // code value, so that is the text copied here.
                case R.id.ll_no:
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cmb == null) break;
                    String code = entity.getCodeValue();
                    cmb.setPrimaryClip(ClipData.newPlainText( null, code));
                    ToastUtil.showShort(context,"已复制：" + code);
                    break;
            }
        }
    }
}
