/*
 * Renders order rows in a RecyclerView. Each row shows type, status and title, then either a food
 * block or a generic count-and-price block, plus an action button and a party-detail button.
 * Tapping the row opens a detail or payment screen chosen by bizType. OrderViewHolder.bindOrder
 * fills the views and installs the click listeners, and buildClickListener decides where a tap
 * leads. loadTime, set by the caller through setLoadTime, is the reference moment in milliseconds
 * from which each order's remainPayTime is counted down when a payment screen is opened.
 */
package com.meldadex.code.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.BookForStorePayActivity;
import com.meldadex.code.activity.BookingManageDetailActivity;
import com.meldadex.code.activity.BrandPrivilegePayActivity;
import com.meldadex.code.activity.HotelPayActivity;
import com.meldadex.code.activity.OrderBookHotelActivity;
import com.meldadex.code.activity.OrderBookSeatDetailActivity;
import com.meldadex.code.activity.OrganizePartyBookingDetailActivity;
import com.meldadex.code.activity.OrganizePartyDetailActivity;
import com.meldadex.code.base.BaseRecyclerAdapter;
import com.meldadex.code.entity.BookHotelFinish;
import com.meldadex.code.entity.BrandEquity;
import com.meldadex.code.entity.OrderEntity;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.ToastUtil;
import com.meldadex.code.util.ViewUtils;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

public class OrderListAdapter extends BaseRecyclerAdapter<OrderEntity, RecyclerView.ViewHolder> {
    /**
     * Wall-clock milliseconds against which remainPayTime, in seconds, is aged. It must be set
     * before rows are tapped: at 0, the elapsed time is the whole epoch and every remaining time
     * goes negative.
     */
    private long loadTime;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders.
        bindHolder((OrderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The int argument is RecyclerView's view type. createHolder ignores it, so every row uses
        // item_order_list.
        return createHolder(parent, position);
    }

    public OrderListAdapter(Context context) {
        super(context);
    }

    public OrderViewHolder createHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list, parent, false);
        OrderViewHolder holder = new OrderViewHolder(view);
        return holder;
    }


    public void bindHolder(OrderViewHolder holder, int position) {
        // items comes from BaseRecyclerAdapter. A null entry makes bindOrder return early, leaving
        // the reused views as they were.
        holder.bindOrder(position, items.get(position));
    }

    public void setLoadTime(long time) {
        this.loadTime = time;
    }

    /**
     * Caches the row's views once and is rebound for each order. context comes from the inflated
     * view and is used for strings, colors and starting activities.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private ImageView skuImg;
        private TextView labelTv;
        private TextView statusTv;
        private TextView dateTv;
        private TextView titleTv;
        private TextView expiredTimeTv;
        private TextView numTv;
        private TextView joinNumTv;
        private TextView priceTv;
        private View lineTopView;
        private TextView payBtn;
        private TextView partyBtn;
        private RelativeLayout btnLayout;
        private RelativeLayout otherLayout;
        private RelativeLayout foodLayout;
        private TextView foodTitleTv;
        private TextView foodTimeTv;
        private TextView foodCountTv;
        private TextView foodPriceTv;
        private TextView foodOneTv;
        private TextView foodTwoTv;

        public OrderViewHolder(View view) {
            super(view);
            context = view.getContext();
            labelTv = view.findViewById(R.id.label_tv);
            statusTv = view.findViewById(R.id.status_tv);
            dateTv = view.findViewById(R.id.date_tv);
            titleTv = view.findViewById(R.id.title_tv);
            numTv = view.findViewById(R.id.num_tv);
            joinNumTv = view.findViewById(R.id.join_num_tv);
            priceTv = view.findViewById(R.id.price_tv);
            lineTopView = view.findViewById(R.id.line_top_view);
            payBtn = view.findViewById(R.id.pay_btn);
            skuImg = (ImageView) view.findViewById(R.id.sku_restaurant_img);
            partyBtn = view.findViewById(R.id.party_btn);
            btnLayout = view.findViewById(R.id.btn_layout);
            expiredTimeTv = view.findViewById(R.id.tv_expiredTime);
            otherLayout = view.findViewById(R.id.rlOther);
            foodLayout = view.findViewById(R.id.rlFood);
            foodTitleTv = view.findViewById(R.id.tvTitle);
            foodTimeTv = view.findViewById(R.id.tvTime);
            foodCountTv = view.findViewById(R.id.tvCount);
            foodPriceTv = view.findViewById(R.id.tvPrice);
            foodOneTv = view.findViewById(R.id.tvOne);
            foodTwoTv = view.findViewById(R.id.tvTwo);
        }

        /**
         * 设置状态的颜色
         * @param tvStatus 状态
         * @param order 订单信息
         */
        private void applyStatus(TextView tvStatus, OrderEntity order) {
            // Status codes fall into four color groups. Only the group 31, 101, 105 and 109 counts
            // as valid, and only a valid order with a non-empty orderDaysDisp shows the expiry
            // line; for example, status 30 gets color_f92 and a hidden expiry line.
            boolean isValid = false;
            switch (order.status) {
                case 30:
                case 103:
                case 104:
                    tvStatus.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.color_f92));
                    break;
                case 31:
                case 101:
                case 105:
                case 109:
                    isValid = true;
                    tvStatus.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.color_00bb77));
                    break;
                case 52:
                case 53:
                case 54:
                    tvStatus.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.red));
                    break;
                default:
                    tvStatus.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.color_c));
                    break;
            }

            if (StringUtils.isEmpty(order.orderDaysDisp) || !isValid) {
                expiredTimeTv.setVisibility(View.GONE);
            } else {
                expiredTimeTv.setVisibility(View.VISIBLE);
                expiredTimeTv.setText(order.orderDaysDisp);
            }
        }

        public void bindOrder(int position, final OrderEntity order) {
            if(order == null) {
                return;
            }
            // The listener is rebuilt on each bind, so it captures this order rather than the one
            // a reused row held before.
            itemView.setOnClickListener(buildClickListener(order));
            // The top divider is hidden on the first row only.
            ViewUtils.setGone(position == 0, lineTopView);
            labelTv.setText(order.typeName);
            statusTv.setText(order.statusDesc);
            applyStatus(statusTv, order);

            dateTv.setText(order.usedStatus);
            titleTv.setText(order.title);
            // bizType 2 with orderType 4 uses the food layout, and every other combination uses
            // the generic layout. Each branch hides the other layout, so a reused row never shows
            // both.
            if (order.bizType == 2 && order.orderType == 4) {
                otherLayout.setVisibility(View.GONE);
                foodLayout.setVisibility(View.VISIBLE);
                foodTitleTv.setText(order.title);
                foodTimeTv.setText(order.expiredTime);
                foodCountTv.setText(context.getString(R.string.fen_num_food, order.count));
                foodPriceTv.setText(context.getString(R.string.price_num_food, order.totalPay));
                // When labelList is present, indices 0 and 1 fill the two labels. A null list
                // clears them, so text left from a reused row is not kept.
                if (order.labelList != null) {
                    foodOneTv.setText(order.labelList.get(0));
                    foodTwoTv.setText(order.labelList.get(1));
                } else {
                    foodOneTv.setText("");
                    foodTwoTv.setText("");
                }
            } else {
                otherLayout.setVisibility(View.VISIBLE);
                foodLayout.setVisibility(View.GONE);
                // bizType 3 shows applicants, party size and total; 5 shows reserved persons only;
                // 6 shows viceTitle through the hotel string; any other value shows count and
                // price.
                switch (order.bizType) {
                    case 3:
                        joinNumTv.setVisibility(View.VISIBLE);
                        joinNumTv.setText(context.getString(R.string.apply_num, order.joinPersons));
                        numTv.setText(context.getString(R.string.people_party_num, order.count));
                        priceTv.setText(context.getString(R.string.total_num, order.totalPay));
                        priceTv.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        numTv.setVisibility(View.VISIBLE);
                        numTv.setText(context.getString(R.string.people_party_num, order.reservePersons));
                        joinNumTv.setVisibility(View.GONE);
                        priceTv.setVisibility(View.GONE);
                        break;
                    case 6:
                        numTv.setVisibility(View.VISIBLE);
                        numTv.setText(context.getString(R.string.order_hotel, order.viceTitle));
                        joinNumTv.setVisibility(View.GONE);
                        priceTv.setVisibility(View.GONE);
                        break;
                    default:
                        joinNumTv.setVisibility(View.GONE);
                        numTv.setText(context.getString(R.string.fen_num, order.count));
                        priceTv.setText(context.getString(R.string.price_num, order.totalPay));
                        priceTv.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // opType 2 and 3 show the action button with opTypeName, or a default label when that
            // is empty. Type 3 also restyles the button with color_d12c41 and its outline shape.
            // Any other opType hides the button.
            switch (order.opType) {
                case 2:
                    payBtn.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(order.opTypeName)) {
                        payBtn.setText(context.getString(R.string.go_comment));
                    } else {
                        payBtn.setText(order.opTypeName);
                    }
                    break;
                case 3:
                    payBtn.setVisibility(View.VISIBLE);
                    payBtn.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.color_d12c41));
                    payBtn.setBackground(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.shape_3_transparent_d12c41));
                    if (TextUtils.isEmpty(order.opTypeName)) {
                        payBtn.setText(context.getString(R.string.go_send_pic));
                    } else {
                        payBtn.setText(order.opTypeName);
                    }
                    break;
                default:
                    payBtn.setVisibility(View.GONE);
                    break;
            }

            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event value is the order id and opTypeName joined by a comma. It is sent
                    // on every tap, before the type check.
                    StatisticsManager.getInstance().trackEventWithValue(context, "my_order_btn_click", order.id + "," + order.opTypeName);
                    // opTypeUrl is opened only for the two opTypes that make the button visible.
                    if (order.opType == 2 || order.opType == 3) {
                        Router.getInstance().open(v.getContext(), order.opTypeUrl, null);
                    }
                }
            });

            partyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsManager.getInstance().trackEventWithValue(context, "my_order_btn_click", order.id + ",组局详情");
                    Intent intent = new Intent(context, OrganizePartyDetailActivity.class);
                    intent.putExtra("url", order.targetUrl);
                    context.startActivity(intent);
                }
            });

            // The party button is visible only for bizType 3; its listener opens targetUrl in
            // OrganizePartyDetailActivity.
            if (order.bizType == 3) {//组局
                partyBtn.setVisibility(View.VISIBLE);
            } else {
                partyBtn.setVisibility(View.GONE);
            }

            // The button row is hidden only when the order is not a party and opType is 0. A party
            // order keeps the row for its party button.
            if (order.bizType != 3 && order.opType == 0) {
                ViewUtils.setGone(true, btnLayout);
            } else {
                ViewUtils.setGone(false, btnLayout);
            }
            ImageLoader.getInstance().displayImage(context, order.picUrl, skuImg);
        }

        @NonNull
        private View.OnClickListener buildClickListener(final OrderEntity order) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    switch (order.bizType) {
                        case 1:
                            intent = new Intent(context, BookingManageDetailActivity.class);
                            break;
                        case 2: //餐厅
                            intent = new Intent(context, BookingManageDetailActivity.class);
                            break;
                        case 3: //组局
                            // For a party, memberType 2 opens the party page by targetUrl; any
                            // other member opens the booking detail, which gets the id extras
                            // below.
                            if (order.memberType == 2) {
                                intent = new Intent(context, OrganizePartyDetailActivity.class);
                                intent.putExtra("url", order.targetUrl);
                            } else {
                                intent = new Intent(context, OrganizePartyBookingDetailActivity.class);
                            }
                            break;
                        case 4:
                            intent = new Intent(context, BookForStorePayActivity.class);
                            break;
                        case 5: //订座
                            intent = new Intent(context, OrderBookSeatDetailActivity.class);
                            break;
                        case 6: //酒店预定
                            // 未支付且未过期：跳转至支付界面
                            // 未支付已过期：跳转至预定界面
                            // 其他状态：打开 schemeUrl
                            if (order.status == 30) {
                                long now = System.currentTimeMillis();
                                // Elapsed seconds since loadTime. For example, remainPayTime 900
                                // with 120 s elapsed leaves 780, so the pay screen opens; once 900
                                // s or more have elapsed, the tap falls through to the booking
                                // screen.
                                long diff = (now - loadTime) / 1000;
                                long remainPayTime = order.remainPayTime - diff;
                                if (remainPayTime > 0) {
                                    intent = new Intent(context, HotelPayActivity.class);
                                    BookHotelFinish info = new BookHotelFinish();
                                    info.id = order.subscribeId;
                                    info.remainPayTime = remainPayTime;
                                    // The order title is passed as orderDaysDisp on this screen's
                                    // data.
                                    info.orderDaysDisp = order.title;
                                    info.payAmount = order.totalPay;
                                    info.supportAccountBalance = order.supportAccountBalance;
                                    info.supportDiscount = order.supportDiscount;
                                    info.accountBalance = order.accountBalance;
                                    info.subscribeType = order.subscribeType;
                                    info.schemeUrl = order.schemeUrl;
                                    info.roomNightDesc = order.roomNightDesc;
                                    intent.putExtra("info", info);
                                    // This break leaves the outer switch with the HotelPayActivity
                                    // intent, which still gets the id extras below.
                                    break;
                                }
                                // An unpaid order past its countdown reopens hotel booking
                                // instead.
                                intent = new Intent(context, OrderBookHotelActivity.class);
                            } else {
                                if (order.schemeUrl != null) {
                                    Router.getInstance().open(context, order.schemeUrl);
                                }
                                return;
                            }
                            break;
                        case 7: //品牌权益
                            // Status 30 starts the brand payment screen through startBrandPay;
                            // other statuses open schemeUrl. Every branch returns, so bizType 7
                            // never reaches the shared tail.
                            if (order.status == 30) {
                                if (startBrandPay()) return;
                            } else {
                                if (order.schemeUrl != null) {
                                    Router.getInstance().open(context, order.schemeUrl);
                                }
                                return;
                            }
                            return;
                        default:
                            // For an unknown bizType, a null subscribeType, "12" or "13" does
                            // nothing. Any other subscribeType is handled like bizType 7.
                            String subscribeType = order.subscribeType;
                            if (subscribeType != null && !subscribeType.equals("13") && !subscribeType.equals("12")) {
                                if (order.status == 30) {
                                    if (startBrandPay()) return;
                                } else {
                                    if (order.schemeUrl != null) {
                                        Router.getInstance().open(context, order.schemeUrl);
                                    }
                                    return;
                                }
                            }
                            return;
                    }

                    // For memberType 2, no id extras are added; only the extras set in the case
                    // above are sent.
                    if (order.memberType != 2) {
                        intent.putExtra("subscribeId", order.subscribeId);
                        intent.putExtra("type", order.type);
                        intent.putExtra("id", order.id);
                    }
                    context.startActivity(intent);
                }

                // Ages remainPayTime the same way as the hotel branch and sends the remaining
                // seconds as the string expireTime. It returns true after only toasting when the
                // countdown has run out, and false after starting BrandPrivilegePayActivity; both
                // callers return either way.
                private boolean startBrandPay() {
                    long now = System.currentTimeMillis();
                    long diff = (now - loadTime) / 1000;
                    long remainPayTime = order.remainPayTime - diff;
                    if (remainPayTime <= 0) {
                        // The toast tells the user the order is no longer valid.
                        ToastUtil.showLong(context, "该订单已无效");
                        return true;
                    }
                    BrandEquity info = new BrandEquity();
                    info.expireTime = String.valueOf(remainPayTime);
                    info.payAmount = order.payAmount;
                    info.quantity = String.valueOf(order.count);
                    info.orderNumber = order.orderNumber;
                    info.id = order.subscribeId;
                    info.equitiesName = order.title;
                    info.supportAccountBalance = order.supportAccountBalance;
                    info.supportDiscount = order.supportDiscount;
                    info.accountBalance = order.accountBalance;
                    info.subscribeType = order.subscribeType;
                    info.schemeUrl = order.schemeUrl;
                    info.orderDaysDisp = order.orderDaysDisp;
                    info.vipPrice = order.vipPrice;
                    info.picUrl = order.picUrl;
                    Intent payIntent = new Intent(context, BrandPrivilegePayActivity.class);
                    payIntent.putExtra("data", info);
                    context.startActivity(payIntent);
                    return false;
                }
            };
        }
    }
}
