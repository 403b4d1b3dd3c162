/*
 * Shows the signed-in user's orders in a paged pull-to-refresh list, filtered by the "type" intent
 * extra, and runs payment for a chosen order. loadOrders builds a GetMyOrderList query for the
 * filter and also asks for per-status counts. onSuccess routes every response by its request code,
 * appending orders to orderList, which the adapter shows. Each full reload first resets pageIndex
 * and clears the list: on refresh, on a RESULT_OK activity result, after a cancellation and on
 * either bus event. Payment runs from updatePayment to the CODE_UPDATE_PAYMENT response, which
 * branches on paymentId to the password popups, AlixPayActivity or a WeChat PayReq.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.OrderGoodsAdapter;
import com.taldavio.shoppingguide.event.EventMessage;
import com.taldavio.shoppingguide.event.GroupBuyingChangedEvent;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.model.CancelOrderEntity;
import com.taldavio.shoppingguide.model.OrderEditPayMentIdEntity;
import com.taldavio.shoppingguide.model.OrderFormEntity;
import com.taldavio.shoppingguide.model.OrderInfo;
import com.taldavio.shoppingguide.model.OrderNumEntity;
import com.taldavio.shoppingguide.util.DialogUtils;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.util.WeChatPayUtil;
import com.taldavio.shoppingguide.view.PercentLinearLayout;
import com.taldavio.shoppingguide.view.PercentRelativeLayout;
import com.taldavio.shoppingguide.view.XListView;
import com.tencent.mm.sdk.modelpay.PayReq;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单页
 */
public class OrderFormActivity extends BaseViewActivity implements
		DialogCallback2, XListView.OnListScrollListener {

	private XListView orderListView;
	OrderGoodsAdapter orderAdapter;
	/**
	 * Built lazily by showSetPayPwdPopup and set back to null by dismissSetPayPwdPopup, so the
	 * next show inflates a fresh layout.
	 */
	private PopupWindow setPayPwdPopup;
	/**
	 * The dialog handed to onRetry; it stays set after dismissal, so later responses dismiss it
	 * again.
	 */
	private Dialog loadingDialog;
	private PercentRelativeLayout allOrderLayout, payOrderLayout,
			receiveOrderLayout, isReceiveOrderLayout, evaluationOrderLayout;
	ImageView allOrderIcon, payOrderIcon, receiveOrderIcon, isReceiveOrderIcon,
			evaluationOrderIcon;
	TextView allOrderText, payOrderText, receiveOrderText, isReceiveOrderText,
			evaluationOrderText, allOrderCount, payOrderCount,
			receiveOrderCount, isReceiveOrderCount, evaluationOrderCount;
	/**
	 * Remembered by updatePayment so the CODE_UPDATE_PAYMENT response knows which method to start;
	 * only 2, 3 and 4 lead anywhere, and other values do nothing.
	 */
	private int paymentId = 0;
	/**
	 * Order number of the order being paid, stored by checkPayPwd and updatePayment before their
	 * requests go out.
	 */
	String payOrderNo = "";
	private PercentLinearLayout allTypeLayout;
	EditText setPayPwdEdit, confirmPayPwdEdit, loginPwdEdit, payPwdEdit;
	private PopupWindow payPwdPopup;
	/**
	 * Request codes are passed to sendRequest and come back as the code argument of onSuccess, so
	 * every value must be distinct. REQ_UNPAID_ORDERS to REQ_REVIEW_ORDERS (1 to 5) also serve as
	 * values of the "type" extra.
	 */
	static final int CODE_SET_PAY_PWD = 15;
	static final int CODE_PAY = 16;
	private static final int CODE_UPDATE_PAYMENT = 18;
	public static final int REQUEST_ALIX_PAY = 8;
	public static final int CODE_ORDER_SUM = 9;
	static final int REQ_UNPAID_ORDERS = 1, REQ_MY_ORDERS = 2,
			REQ_UNSHIPPED_ORDERS = 3, REQ_RECEIVED_ORDERS = 4,
			REQ_REVIEW_ORDERS = 5, REQ_CANCEL_ORDER = 6, REQ_ADD_TO_CART = 7;
	private static final int CODE_QUERY_PAY_PWD = 14;
	ImageView circleIcon1, circleIcon2, circleIcon3, circleIcon4, circleIcon5;
	/**
	 * pageIndex is the 1-based page asked for next; every reset puts it back to 1 and pageSize
	 * back to 10.
	 */
	int pageIndex = 1, pageSize = 10;
	/**
	 * Total pages from the last successful list response; it stays 0 until one arrives, so
	 * onLoadMore reports the end until then.
	 */
	private int pageCount = 0;
	int orderType = 0;
	/**
	 * Read only when orderType is REQ_MY_ORDERS: 2 sends the unfiltered query, and 1, 3, 4 or 5
	 * hands off to that filter's branch.
	 */
	int subOrderType = 2;
	/**
	 * The adapter is given this list, so clear or addAll followed by notifyDataSetChanged is how
	 * the screen is updated.
	 */
	List orderList = new ArrayList<Object>();

	@Override
	protected int getTitleType() {
		return 5;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_form_goods;
	}

	/**
	 * Called with no list view yet; it reads the filter, sets the title, starts the first load,
	 * then binds views and listeners.
	 */
	@Override
	protected void initViews() {
		setTitleListener(this);
		allTypeLayout = (PercentLinearLayout) findViewById(R.id.line_alltype);
		// Defaults to 1 (unpaid). A value outside 1 to 5 sets no title and keeps allTypeLayout as
		// the layout file declares it.
		orderType = getIntent().getIntExtra("type", 1);
		if (orderType == REQ_UNPAID_ORDERS) {
			setTitleText("待支付订单");
			allTypeLayout.setVisibility(View.GONE);
		}
		if (orderType == REQ_MY_ORDERS) {
			setTitleText("我的订单");
			allTypeLayout.setVisibility(View.VISIBLE);
		}
		if (orderType == REQ_UNSHIPPED_ORDERS) {
			setTitleText("待提货订单");
			allTypeLayout.setVisibility(View.GONE);
		}
		if (orderType == REQ_RECEIVED_ORDERS) {
			setTitleText("已提货订单");
			allTypeLayout.setVisibility(View.GONE);
		}
		if (orderType == REQ_REVIEW_ORDERS) {
			setTitleText("待评价订单");
			allTypeLayout.setVisibility(View.GONE);
		}
		Log.i("pppp", "type-->" + orderType);
		// Runs before the list view and count views below are looked up, which is why the offline
		// branch of loadOrders checks orderListView for null.
		loadOrders(orderType);
		orderListView = (XListView) findViewById(R.id.order_form_goods_xListView);
		orderListView.setPullLoadEnable(true);
		orderListView.setPullRefreshEnable(true);
		orderListView.setXListViewListener(this,
				R.id.order_form_goods_xListView);
		orderAdapter = new OrderGoodsAdapter(orderList, OrderFormActivity.this);
		orderListView.setAdapter(orderAdapter);
		circleIcon1 = (ImageView) findViewById(R.id.img_cicle1);
		circleIcon2 = (ImageView) findViewById(R.id.img_cicle2);
		circleIcon3 = (ImageView) findViewById(R.id.img_cicle3);
		circleIcon4 = (ImageView) findViewById(R.id.img_cicle4);
		circleIcon5 = (ImageView) findViewById(R.id.img_cicle5);
		allOrderIcon = (ImageView) findViewById(R.id.img_allorder);
		allOrderText = (TextView) findViewById(R.id.tv_allorder);
		allOrderCount = (TextView) findViewById(R.id.tv_allorder_num);
		payOrderIcon = (ImageView) findViewById(R.id.img_payorder);
		payOrderText = (TextView) findViewById(R.id.tv_payorder);
		payOrderCount = (TextView) findViewById(R.id.tv_payorder_num);
		receiveOrderIcon = (ImageView) findViewById(R.id.img_receiveorder);
		receiveOrderText = (TextView) findViewById(R.id.tv_receiveorder);
		receiveOrderCount = (TextView) findViewById(R.id.tv_receiveorder_num);
		isReceiveOrderIcon = (ImageView) findViewById(R.id.img_isreceiveorder);
		isReceiveOrderText = (TextView) findViewById(R.id.tv_isreceiveorder);
		isReceiveOrderCount = (TextView) findViewById(R.id.tv_isreceiveorder_num);
		evaluationOrderIcon = (ImageView) findViewById(R.id.img_evalutionorder);
		evaluationOrderText = (TextView) findViewById(R.id.tv_evalutionorder);
		evaluationOrderCount = (TextView) findViewById(R.id.tv_evalutionorder_num);
		allOrderLayout = (PercentRelativeLayout) findViewById(R.id.line_allorder);
		payOrderLayout = (PercentRelativeLayout) findViewById(R.id.line_payorder);
		receiveOrderLayout = (PercentRelativeLayout) findViewById(R.id.line_receiveorder);
		isReceiveOrderLayout = (PercentRelativeLayout) findViewById(R.id.line_isreceiveorder);
		evaluationOrderLayout = (PercentRelativeLayout) findViewById(R.id.line_evalutionorder);
		// All five tabs share one listener object, which the password popups' buttons also use.
		allOrderLayout.setOnClickListener(clickListener);
		payOrderLayout.setOnClickListener(clickListener);
		receiveOrderLayout.setOnClickListener(clickListener);
		isReceiveOrderLayout.setOnClickListener(clickListener);
		evaluationOrderLayout.setOnClickListener(clickListener);
		// The guard avoids a second register call for the same subscriber, which EventBus rejects
		// with an exception.
		EventBus eventBus = EventBus.getDefault();
		if (!eventBus.isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Builds the query from the user id, the current page and the filter's state, ispay, isReview
	 * and orderBy values. For user 7 on page 1, unpaid gives
	 * "GetMyOrderList&userId=7&express_id=-1&pageIndex=1&pageSize=10&ispay=1&state=1&orderBy=0".
	 */
	public void loadOrders(int orderType) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			hideSearchBar();
			int id = FoodApplication.getInstance().getUserInfo().id;
			switch (orderType) {
			case REQ_UNPAID_ORDERS:
				String unpaidOrdersUrl = "GetMyOrderList&userId=" + id
						+ "&express_id=-1&pageIndex=" + pageIndex
						+ "&pageSize=" + pageSize + "&ispay=1&state=1"
						+ "&orderBy=0";
				LogUtil.log("pppp", "1url-->" + unpaidOrdersUrl);
				sendRequest(unpaidOrdersUrl, null, REQ_UNPAID_ORDERS);
				break;
			case REQ_MY_ORDERS:
				switch (subOrderType) {
				case REQ_UNPAID_ORDERS:
					// The recursive call re-enters with a single-filter type, so it takes one of
					// the outer branches and does not loop.
					loadOrders(subOrderType);
					break;
				case REQ_MY_ORDERS:
					String myOrdersUrl = "GetMyOrderList&userId=" + id
							+ "&express_id=-1&pageIndex=" + pageIndex
							+ "&pageSize=" + pageSize + "&orderBy=0";
					LogUtil.log("pppp", "2url-->" + myOrdersUrl);
					sendRequest(myOrdersUrl, null, REQ_MY_ORDERS);
					break;
				case REQ_UNSHIPPED_ORDERS:
					loadOrders(subOrderType);
					break;
				case REQ_RECEIVED_ORDERS:
					loadOrders(subOrderType);
					break;
				case REQ_REVIEW_ORDERS:
					loadOrders(subOrderType);
					break;
				}
				break;
			case REQ_UNSHIPPED_ORDERS:
				String unshippedOrdersUrl = "GetMyOrderList&userId=" + id
						+ "&express_id=-1&pageIndex=" + pageIndex
						+ "&pageSize=" + pageSize + "&state=2" + "&orderBy=1";
				LogUtil.log("pppp", "3url-->" + unshippedOrdersUrl);
				sendRequest(unshippedOrdersUrl, null, REQ_UNSHIPPED_ORDERS);
				break;
			case REQ_RECEIVED_ORDERS:
				String receivedOrdersUrl = "GetMyOrderList&userId=" + id
						+ "&express_id=-1&pageIndex=" + pageIndex
						+ "&pageSize=" + pageSize + "&state=3" + "&orderBy=3";
				LogUtil.log("pppp", "4url-->" + receivedOrdersUrl);
				sendRequest(receivedOrdersUrl, null, REQ_RECEIVED_ORDERS);
				break;
			case REQ_REVIEW_ORDERS:
				String reviewOrdersUrl = "GetMyOrderList&userId=" + id
						+ "&express_id=-1&pageIndex=" + pageIndex
						+ "&pageSize=" + pageSize + "&isReview=1" + "&state=3"
						+ "&orderBy=3";
				LogUtil.log("pppp", "5url-->" + reviewOrdersUrl);
				sendRequest(reviewOrdersUrl, null, REQ_REVIEW_ORDERS);
				break;
			}
			// Sent after every list request made while online, so the tab counters refresh on each
			// load and page.
			sendRequest("GetOrderSum&userId=" + id, null, CODE_ORDER_SUM);
		} else {
			showSearchBar();
			// Stops a pull-to-refresh or load-more. The list view is still unset on the first call,
			// from initViews.
			if (orderListView != null) {
				orderListView.stopLoad();
			}
		}
	}

	/**
	 * Any request code with RESULT_OK, such as a return from AlixPayActivity under
	 * REQUEST_ALIX_PAY, triggers a full reload from page 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			pageIndex = 1;
			pageSize = 10;
			orderList.clear();
			orderAdapter.notifyDataSetChanged();
			loadOrders(orderType);
		}
	}

	/**
	 * A field initializer runs while the activity is constructed, before initViews, so the
	 * listener exists when the tabs and popups attach it.
	 */
	View.OnClickListener clickListener = new OrderTabClickListener(
			this);

	/**
	 * The CODE_QUERY_PAY_PWD response decides which popup opens: entry of an existing password or
	 * creation of a new one.
	 */
	public void checkPayPwd(String orderNo) {
		payOrderNo = orderNo;
		sendRequest("IsPayPwd&userid="
				+ FoodApplication.getInstance().getUserInfo().id, null,
				CODE_QUERY_PAY_PWD);
	}

	/**
	 * The listener is given orderId; a REQ_CANCEL_ORDER response is handled in onSuccess by
	 * resetting and reloading the list.
	 */
	public void confirmCancelOrder(final int orderId) {
		DialogUtils.showDialog(OrderFormActivity.this, "提示", "是否确定取消该订单！",
				new ConfirmCancelOrderListener(this, orderId));
	}

	/**
	 * On success onSuccess opens ShoppingCartActivity; on failure it shows the server's context
	 * text.
	 */
	public void addCopyOrderToCart(int orderId) {
		sendRequest("AddCopyOrderCart&orderId=" + orderId + "&openid="
				+ OpenIdUtil.getOpenId() + "&wid="
				+ FoodApplication.getInstance().getUserInfo().id + "&telphone="
				+ FoodApplication.getInstance().getUserInfo().mobile, null,
				REQ_ADD_TO_CART);
	}

	/**
	 * Both fields are set before the request goes out because the response handler reads paymentId
	 * to pick the payment path.
	 */
	public void updatePayment(int paymentId, int orderId, String orderNo) {
		payOrderNo = orderNo;
		this.paymentId = paymentId;
		sendRequest("UpdatePayment_id&orderId=" + orderId + "&Payment_id="
				+ paymentId, null, CODE_UPDATE_PAYMENT);
	}

	/**
	 * Each response is matched against every code in turn. Because the codes are distinct, only
	 * one branch handles a given response.
	 */
	@Override
	public void onSuccess(String result, int code) {
		super.onSuccess(result, code);
		// Set by onRetry, and dismissed here whichever response arrives first.
		if (null != loadingDialog) {
			loadingDialog.dismiss();
		}
		LogUtil.log("wh", "result" + result);
		if (code == CODE_UPDATE_PAYMENT) {
			LogUtil.log("wh", "修改支付方式：" + result);
			OrderEditPayMentIdEntity orderEditPayMent = JsonUtil.fromJson(
					result, OrderEditPayMentIdEntity.class);
			if (orderEditPayMent.issuccess) {
				switch (paymentId) {
				// Goes on to the same password check that checkPayPwd starts.
				case 2:
					sendRequest(
							"IsPayPwd&userid="
									+ FoodApplication.getInstance()
											.getUserInfo().id, null,
							CODE_QUERY_PAY_PWD);
					break;
				case 3:
					// A non-empty strProduct extra only shows a notice and starts no payment.
					if (getIntent().getStringExtra("strProduct") != null && !getIntent().getStringExtra("strProduct").equals("")) {
						DialogUtils.showSingleButtonDialog(
								this,
								"提示",
								"您购买的" + getIntent().getStringExtra("strProduct") + "已下架!",
								"确定", null);
					}else
					{

					
					
					// Order number and amount come from the update response; the result comes back
					// through onActivityResult under REQUEST_ALIX_PAY.
					Intent intent = new Intent(this, AlixPayActivity.class);
					OrderInfo info = new OrderInfo();
					info.order_sn = orderEditPayMent.order_no;
					info.order_amount = orderEditPayMent.totalPrice;
					info.desc = "老妈买菜";
					info.subject = "老妈买菜";
					intent.putExtra("order_info", info);
					startActivityForResult(intent, REQUEST_ALIX_PAY);
					}
					break;
				case 4:
					// Prepay id, nonce and timestamp come from the update response; without the
					// WeChat app only a toast is shown.
					if (WeChatPayUtil.isWxAppInstalled()) {
						PayReq req = new PayReq();
						req.appId = "YOUR_WECHAT_APP_ID";
						req.partnerId = "YOUR_WECHAT_PARTNER_ID";
						req.prepayId = orderEditPayMent.prepay_id;
						req.packageValue = "Sign=WXPay";
						req.nonceStr = orderEditPayMent.nonce_str;
						req.timeStamp = orderEditPayMent.time_stamp;
						WeChatPayUtil.sendPayRequest(req);
					} else {
						FoodApplication.showToast("微信未安装或微信版本太低");
					}
					break;
				}
			}
		}
		if (code == CODE_QUERY_PAY_PWD) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// optBoolean gives false for a missing or non-boolean key, so a reply without
				// issuccess opens the popup for setting a password.
				if (jsonObject.optBoolean("issuccess")) {
					LogUtil.log("wh", "已经设置支付密码");
					showPayPwdPopup();
				} else {
					showSetPayPwdPopup();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (code == CODE_SET_PAY_PWD) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// After the password is set, the entry popup opens at once; the set-password popup
				// is not dismissed here.
				if (jsonObject.optBoolean("issuccess")) {
					showPayPwdPopup();
				} else {
					FoodApplication.showToast(jsonObject.optString("context"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (code == CODE_PAY) {
			try {
				LogUtil.log("wh", "支付返回结果：" + result);
				JSONObject jsonObject = new JSONObject(result);
				// Success reopens this screen as type 2 (REQ_MY_ORDERS), finishes the current one,
				// and closes the password popup.
				if (jsonObject.optBoolean("issuccess")) {
					Intent intent = new Intent(OrderFormActivity.this,
							OrderFormActivity.class);
					intent.putExtra("type", 2);
					startActivity(intent);
					finish();
					dismissPayPwdPopup();
				} else {
					FoodApplication.showToast(jsonObject.optString("context"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (code == CODE_ORDER_SUM) {
			LogUtil.log("wh", "获取订单数量");
			OrderNumEntity orderCounts = JsonUtil.fromJson(result, OrderNumEntity.class);
			// Each counter is capped at two digits: 150 shows "99+", and 99 shows "99".
			if (orderCounts.OrderCount > 99) {
				allOrderCount.setText("99+");
			} else {
				allOrderCount.setText(String.valueOf(orderCounts.OrderCount));
			}
			if (orderCounts.NoPaymentCount > 99) {
				payOrderCount.setText("99+");
			} else {
				payOrderCount.setText(String.valueOf(orderCounts.NoPaymentCount));
			}
			if (orderCounts.NoPickupCount > 99) {
				receiveOrderCount.setText("99+");
			} else {
				receiveOrderCount.setText(String.valueOf(orderCounts.NoPickupCount));
			}
			if (orderCounts.CompleteCount > 99) {
				isReceiveOrderCount.setText("99+");
			} else {
				isReceiveOrderCount
						.setText(String.valueOf(orderCounts.CompleteCount));
			}
			if (orderCounts.EvaluateCount > 99) {
				evaluationOrderCount.setText("99+");
			} else {
				evaluationOrderCount.setText(String.valueOf(orderCounts.EvaluateCount));
			}
		}
		if (code == REQ_MY_ORDERS || code == REQ_UNPAID_ORDERS
				|| code == REQ_UNSHIPPED_ORDERS || code == REQ_RECEIVED_ORDERS
				|| code == REQ_REVIEW_ORDERS) {
			LogUtil.log("wh", "获取的订单：" + result);
			OrderFormEntity order = JsonUtil.fromJson(result,
					OrderFormEntity.class);
			// stopLoad ends the refresh or load-more indicator. Orders are appended for paging, so
			// an empty page leaves the list as it was and only updates pageCount.
			if (null != order) {
				orderListView.stopLoad();
				if (order.issuccess) {
					pageCount = order.pageCount;
					if (null != order.List && order.List.size() > 0) {
						orderList.addAll(order.List);
					}
					orderAdapter.notifyDataSetChanged();
				}
			}
		}
		if (code == REQ_CANCEL_ORDER) {
			CancelOrderEntity cancel = JsonUtil.fromJson(result,
					CancelOrderEntity.class);
			if (cancel.issuccess) {
				// The list is cleared because the reload appends, and paging starts again at page 1.
				pageIndex = 1;
				pageSize = 10;
				orderList.clear();
				orderAdapter.notifyDataSetChanged();
				FoodApplication.showToast("订单已取消");
				loadOrders(orderType);
			} else {
				FoodApplication.showToast(cancel.context);
			}
		}
		// Parsed as CancelOrderEntity because only issuccess and context are read from the reply.
		if (code == REQ_ADD_TO_CART) {
			LogUtil.log("wh", "再买一次" + result);
			CancelOrderEntity cancelEntity = JsonUtil.fromJson(result,
					CancelOrderEntity.class);
			if (cancelEntity.issuccess) {
				startActivity(new Intent(OrderFormActivity.this,
						ShoppingCartActivity.class));
			} else {
				FoodApplication.showToast(cancelEntity.context);
			}
		}
	}

	/**
	 * The id argument is ignored; a refresh always reloads from page 1 with the current filter.
	 */
	@Override
	public void onRefresh(int id) {
		pageIndex = 1;
		pageSize = 10;
		orderList.clear();
		orderAdapter.notifyDataSetChanged();
		loadOrders(orderType);
	}

	@Override
	public void onLoadMore(int id) {
		// With pageCount 3: at pageIndex 3 the list is marked complete, and at pageIndex 2 it
		// moves to 3 and loads. pageIndex goes up before the response arrives.
		if (pageCount <= pageIndex) {
			FoodApplication.showToast("加载完成！");
			orderListView.setLoadComplete();
		} else {
			pageIndex++;
			loadOrders(orderType);
		}
	}

	/**
	 * The dialog is stored so that onSuccess can dismiss it once the reloaded data arrives.
	 */
	@Override
	public void onRetry(Dialog dialog) {
		loadingDialog = dialog;
		loadOrders(orderType);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in initViews.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onRefreshEvent(EventMessage event) {
		pageIndex = 1;
		pageSize = 10;
		orderList.clear();
		orderAdapter.notifyDataSetChanged();
		loadOrders(orderType);
	}

	@Subscribe
	public void onRefreshEvent(GroupBuyingChangedEvent event) {
		pageIndex = 1;
		pageSize = 10;
		orderList.clear();
		orderAdapter.notifyDataSetChanged();
		loadOrders(orderType);
	}

	/**
	 * The popup is built once and reused while the field is non-null. Both buttons route to the
	 * shared tab click listener.
	 */
	private void showPayPwdPopup() {
		if (payPwdPopup != null) {
			payPwdPopup
					.showAtLocation((View) findViewById(R.id.order_list), Gravity.CENTER, 0, 0);
		} else {
			View payPwdPop = LayoutInflater.from(this).inflate(
					R.layout.pop_pay_pwd, null);
			TextView tv_pay_pwd = (TextView) payPwdPop
					.findViewById(R.id.tv_sure_pay);
			TextView tv_cancel_pay_pwd = (TextView) payPwdPop
					.findViewById(R.id.tv_cancel_pay);
			payPwdEdit = (EditText) payPwdPop
					.findViewById(R.id.edit_pwd);
			tv_pay_pwd.setOnClickListener(clickListener);
			tv_cancel_pay_pwd.setOnClickListener(clickListener);
			payPwdPopup = new PopupWindow(payPwdPop,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			payPwdPopup.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.pay_popupwindow_bg)));
			payPwdPopup.setOutsideTouchable(true);
			payPwdPopup.setAnimationStyle(R.style.popupAnimation);
			payPwdPopup.showAtLocation((View) findViewById(R.id.order_list), Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * The three edit fields are assigned only when the popup is built, so they stay null until it
	 * is first shown. Once dismissed they are rebound, which clears anything typed.
	 */
	private void showSetPayPwdPopup() {
		if (setPayPwdPopup != null) {
			setPayPwdPopup.showAtLocation((View) findViewById(R.id.order_list), Gravity.CENTER, 0,
					0);
		} else {
			View setPayPwdPop = LayoutInflater.from(this).inflate(
					R.layout.pop_setpay_pwd, null);
			TextView tv_set_pwd = (TextView) setPayPwdPop
					.findViewById(R.id.tv_sure);
			TextView tv_cancel = (TextView) setPayPwdPop
					.findViewById(R.id.tv_cancel);
			setPayPwdEdit = (EditText) setPayPwdPop
					.findViewById(R.id.edit_pwd);
			confirmPayPwdEdit = (EditText) setPayPwdPop
					.findViewById(R.id.editText_surepwd);
			loginPwdEdit = (EditText) setPayPwdPop
					.findViewById(R.id.edit_loginpwd);
			tv_set_pwd.setOnClickListener(clickListener);
			tv_cancel.setOnClickListener(clickListener);
			setPayPwdPopup = new PopupWindow(setPayPwdPop,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			setPayPwdPopup.setBackgroundDrawable(new ColorDrawable(
					getResources().getColor(R.color.pay_popupwindow_bg)));
			setPayPwdPopup.setOutsideTouchable(true);
			setPayPwdPopup.setAnimationStyle(R.style.popupAnimation);
			setPayPwdPopup.showAtLocation((View) findViewById(R.id.order_list), Gravity.CENTER, 0,
					0);
		}
	}

	/**
	 * Only a showing popup is dismissed and dropped. A popup that is built but hidden keeps its
	 * field, so the next show reuses it.
	 */
	final void dismissSetPayPwdPopup() {
		if (setPayPwdPopup != null && setPayPwdPopup.isShowing()) {
			setPayPwdPopup.dismiss();
			setPayPwdPopup = null;
		}
	}

	/**
	 * Setting the field to null means the next showPayPwdPopup inflates a new view and a new
	 * payPwdEdit, with an empty password box.
	 */
	final void dismissPayPwdPopup() {
		if (payPwdPopup != null && payPwdPopup.isShowing()) {
			payPwdPopup.dismiss();
			payPwdPopup = null;
		}
	}

}
