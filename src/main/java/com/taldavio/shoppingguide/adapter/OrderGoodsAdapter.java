/*
 * Renders the order list: each row shows the order number, the amount and one product view per
 * item, then sets its buttons and status label from the order's numeric status. Every button gets
 * a small listener that holds this adapter and the row index and reads orders and activity back at
 * click time. Payment works through shared fields: the pay button sets selectedOrderNo and calls
 * showPayPopup, which sets selectedPosition, and the popup buttons read both back through
 * popupClickListener.
 */
package com.taldavio.shoppingguide.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.OrderItemEntity;
import com.taldavio.shoppingguide.model.ProductItemEntity;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.view.OderProductView;
import com.taldavio.shoppingguide.view.PercentLinearLayout;
import com.taldavio.shoppingguide.view.PercentRelativeLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {
    /**
     * Shared by OrderEvaluationClickListener and OrderProductEvaluationClickListener, which both
     * start the evaluation screen with it.
     */
    static final int EVALUATE_REQUEST_CODE = 10;

    /**
     * Package-visible so the click listeners can read the order at their captured index; the list
     * is held by reference.
     */
    List<OrderItemEntity> orders;

    Activity activity;

    /**
     * Created on the first showPayPopup and set back to null by dismissPopup, so after a payment
     * choice the next popup is inflated again.
     */
    private PopupWindow popupWindow = null;

    /**
     * Passed to updatePayment as its position argument; PayButtonClickListener fills it with the
     * order's id, not the row index.
     */
    int selectedPosition;

    /**
     * Order number of the order whose pay button was tapped last; PayMethodClickListener reads it.
     */
    String selectedOrderNo;

    /**
     * One instance serves the popup background and all three payment buttons, and tells them apart
     * by view id.
     */
    View.OnClickListener popupClickListener = new PayMethodClickListener(this);

    public OrderGoodsAdapter(List<OrderItemEntity> orders, Activity activity) {
        this.orders = orders;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.orders.size();
    }

    @Override
    public Object getItem(int i) {
        return this.orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        OrderGoodsHolder holder = null;
        // A row is inflated only when no recycled view is given, so every view state set below has
        // to be set again for each order.
        if (view == null) {
            holder = new OrderGoodsHolder();
            view = LayoutInflater.from(this.activity).inflate(R.layout.adapter_order_form_goods,
                    viewGroup, false);
            holder.productListLayout = (LinearLayout) view.findViewById(R.id.product_list_layout);
            holder.orderNumView = ((TextView) view.findViewById(R.id.order_num));
            holder.amountView = ((TextView) view.findViewById(R.id.order_amount));
            holder.payView = ((TextView) view.findViewById(R.id.tv_pay));
            holder.statusView = ((TextView) view.findViewById(R.id.tv_zt));
            holder.productNameView = ((TextView) view.findViewById(R.id.order_form_goods_product_name));
            holder.lineOrder = ((PercentLinearLayout) view.findViewById(R.id.line_order));
            holder.evaluationView = ((TextView) view.findViewById(R.id.tv_evalution));
            holder.orderDetailView = ((TextView) view.findViewById(R.id.tv_orderdetail));
            holder.buyAgainView = ((TextView) view.findViewById(R.id.tv_next_buy));
            holder.gapView = ((TextView) view.findViewById(R.id.tv_gap));
            view.setTag(holder);
        } else {
            holder = (OrderGoodsHolder) view.getTag();
        }

        holder.orderNumView.setText(this.orders.get(position).order_no);
        // Joins the yuan sign and payable_amount by string concatenation, so 12.5 shows as ￥12.5,
        // with no rounding or fixed decimals.
        holder.amountView.setText("￥" + this.orders.get(position).payable_amount);

        // This listener is set on every row; the status switch below decides whether the
        // evaluation view is visible.
        holder.evaluationView.setOnClickListener(new OrderEvaluationClickListener(this, position));

        List<ProductItemEntity> list = this.orders.get(position).List;
        holder.productListLayout.removeAllViews();
        // Rebuilt from scratch on each bind so repeated scrolling does not append titles twice;
        // the detail listener sends the value built here.
        this.orders.get(position).strProduct = null;
        for (int i = 0; i < list.size(); i++) {
            // A fresh product view is built for each item on every bind, so a listener set on it
            // never carries over from another order.
            OderProductView product = new OderProductView(this.activity, null);
            ProductItemEntity productEntity = list.get(i);

            ImageLoader.loadImage((SimpleDraweeView) product.findViewById(R.id.order_form_goods_image), productEntity.thumbnailsUrll);
            ((TextView) product.findViewById(R.id.order_form_goods_product_name)).setText(productEntity.goods_title);
            ((TextView) product.findViewById(R.id.order_form_goods_introduce)).setText(productEntity.CatalogName);
            ((TextView) product.findViewById(R.id.order_form_goods_price)).setText(this.activity.getString(R.string.text_price, productEntity.goods_price));
            ((TextView) product.findViewById(R.id.tv_quantity)).setText("X" + productEntity.quantity);

            PercentRelativeLayout line_product = (PercentRelativeLayout) product.findViewById(R.id.line_product);
            // Only a completed order (status 3) makes each product line open the per-product
            // evaluation. status must be an integer string, or parseInt throws
            // NumberFormatException.
            if (Integer.parseInt(this.orders.get(position).status) == 3) {
                line_product.setOnClickListener(new OrderProductEvaluationClickListener(this, position, productEntity));
            }

            // Collect the names of non-upsell products into the order's summary string
            if (productEntity.upselling.equals("0")) {
                // A comma is added only after something has been collected. For titles A, B and C
                // with upselling "0", "1" and "0", the result is "A,C". upselling must be
                // non-null.
                if ((this.orders.get(position).strProduct != null) && (!this.orders.get(position).strProduct.equals(""))) {
                    this.orders.get(position).strProduct = (this.orders.get(position).strProduct + "," + productEntity.goods_title);
                } else {
                    this.orders.get(position).strProduct = productEntity.goods_title;
                }
            }
            holder.productListLayout.addView(product);
        }

        // Order status: 1 unpaid, 2 awaiting pickup, 3 completed, 4 cancelled, 5 voided
        switch (Integer.parseInt(this.orders.get(position).status)) {
            // A status outside 1 to 5 leaves the recycled row's previous state in place.
            case 1:
                // Unpaid: the status label becomes the cancel action, buy-again and its gap leave
                // the layout, and evaluation is hidden.
                holder.buyAgainView.setVisibility(View.GONE);
                holder.gapView.setVisibility(View.GONE);
                holder.statusView.setTextColor(this.activity.getResources().getColor(R.color.product_detail_name_color));
                holder.evaluationView.setVisibility(View.GONE);
                holder.statusView.setText("取消");
                // A payment_status of "2" hides the pay button but keeps its space; any other
                // value shows it with a fresh PayButtonClickListener.
                if (this.orders.get(position).payment_status.equals("2")) {
                    holder.payView.setVisibility(View.INVISIBLE);
                } else {
                    holder.payView.setVisibility(View.VISIBLE);
                    holder.payView.setOnClickListener(new PayButtonClickListener(this, position));
                }
                // Enabled again here because every other case disables the label, and a recycled
                // row may arrive disabled.
                holder.statusView.setEnabled(true);
                holder.statusView.setOnClickListener(new OrderCancelClickListener(this, position));
                break;
            case 2:
                holder.statusView.setEnabled(false);
                holder.evaluationView.setVisibility(View.INVISIBLE);
                holder.payView.setVisibility(View.INVISIBLE);
                holder.statusView.setTextColor(this.activity.getResources().getColor(R.color.product_detail_name_color));
                holder.statusView.setText("待提货");
                holder.buyAgainView.setVisibility(View.GONE);
                holder.gapView.setVisibility(View.GONE);
                break;
            case 3:
                holder.statusView.setEnabled(false);
                // isContext must be an integer string: a value above zero hides the evaluation
                // view, and zero or below shows it.
                if (Integer.parseInt(this.orders.get(position).isContext) > 0) {
                    holder.evaluationView.setVisibility(View.INVISIBLE);
                } else {
                    holder.evaluationView.setVisibility(View.VISIBLE);
                }
                holder.statusView.setTextColor(this.activity.getResources().getColor(R.color.order_detial_other_pay));
                holder.statusView.setText("交易成功");
                holder.payView.setVisibility(View.INVISIBLE);
                // Buy-again appears only when the order's sid equals the logged-in user's mid from
                // FoodApplication; otherwise the button and its gap are removed.
                if (this.orders.get(position).sid == FoodApplication.getInstance().getUserInfo().mid) {
                    holder.buyAgainView.setVisibility(View.VISIBLE);
                    holder.buyAgainView.setText("再次购买");
                    holder.gapView.setVisibility(View.VISIBLE);
                    holder.buyAgainView.setOnClickListener(new OrderBuyAgainClickListener(this, position));
                } else {
                    holder.buyAgainView.setVisibility(View.GONE);
                    holder.gapView.setVisibility(View.GONE);
                }
                break;
            case 4:
                holder.statusView.setText("订单已取消");
                holder.evaluationView.setVisibility(View.INVISIBLE);
                holder.payView.setVisibility(View.INVISIBLE);
                if (this.orders.get(position).sid == FoodApplication.getInstance().getUserInfo().mid) {
                    holder.buyAgainView.setVisibility(View.VISIBLE);
                    holder.buyAgainView.setText("立即购买");
                    holder.gapView.setVisibility(View.VISIBLE);
                    holder.buyAgainView.setOnClickListener(new OrderBuyNowClickListener(this, position));
                } else {
                    holder.buyAgainView.setVisibility(View.GONE);
                    holder.gapView.setVisibility(View.GONE);
                }
                holder.statusView.setEnabled(false);
                break;
            case 5:
                holder.statusView.setEnabled(false);
                holder.buyAgainView.setVisibility(View.GONE);
                holder.gapView.setVisibility(View.GONE);
                holder.payView.setVisibility(View.INVISIBLE);
                holder.statusView.setText("订单已作废");
                holder.evaluationView.setVisibility(View.INVISIBLE);
                break;
        }

        // Bound after the switch, so every row, including one with an unlisted status, gets a
        // detail listener for its current position.
        holder.orderDetailView.setOnClickListener(new OrderItemDetailClickListener(this, position));
        return view;
    }

    /**
     * The host layout must contain an order_list view, because the popup is anchored to it.
     */
    final void showPayPopup(int position) {
        this.selectedPosition = position;
        // A popup closed by anything other than dismissPopup keeps its reference and is shown
        // again here without inflating.
        if (this.popupWindow != null) {
            // 80 is Gravity.BOTTOM, so the popup sits at the bottom with no x or y offset.
            this.popupWindow.showAtLocation((View) this.activity.findViewById(R.id.order_list), 80, 0, 0);
        } else {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.pay_popupwindow_layout, null);
            LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.pop_main);
            mainLayout.setOnClickListener(this.popupClickListener);

            Button weixinPayButton = (Button) view.findViewById(R.id.weixin_pay);
            Button alipayPayButton = (Button) view.findViewById(R.id.alipay_pay);
            Button yuePayButton = (Button) view.findViewById(R.id.yue_pay);
            weixinPayButton.setOnClickListener(this.popupClickListener);
            alipayPayButton.setOnClickListener(this.popupClickListener);
            yuePayButton.setOnClickListener(this.popupClickListener);

            // -1 by -1 is MATCH_PARENT in both directions, and true makes the popup focusable so
            // it receives touches and the back key.
            this.popupWindow = new PopupWindow(view, -1, -1, true);
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(this.activity.getResources().getColor(R.color.pay_popupwindow_bg)));
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setAnimationStyle(R.style.popupAnimation);
            this.popupWindow.showAtLocation((View) this.activity.findViewById(R.id.order_list), 80, 0, 0);
        }
    }

    /**
     * Does nothing unless the popup is showing; then it closes the popup and drops the reference,
     * so the next showPayPopup builds a new one.
     */
    final void dismissPopup() {
        if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
    }

    private static class OrderGoodsHolder {
        TextView statusView;
        TextView orderNumView;
        TextView payView;
        TextView amountView;
        TextView productNameView;
        LinearLayout productListLayout;
        PercentLinearLayout lineOrder;
        TextView evaluationView;
        TextView orderDetailView;
        TextView buyAgainView;
        TextView gapView;
    }
}
