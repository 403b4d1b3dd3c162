/*
 * Dispatches clicks on the group-buy detail screen. The rules view opens the steps screen. The two
 * WeChat targets hide the share popup and post to friends or to Moments through the activity's
 * share service and listener. The share/pay button shares when a group item is present. Otherwise
 * its action depends on groupDetail.UStatus: pay for status 1, share for 2, open the order detail
 * for 3, and return to the group-buying list for 4.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.GroupItemEntity;
import com.umeng.socialize.bean.SHARE_MEDIA;

class SpellingGroupDetailClickListener implements View.OnClickListener {

	SpellingGroupDetailClickListener(SpellingGroupDetailActivity spellingGroupDetailActivity) {
		this.spellingGroupDetailActivity = spellingGroupDetailActivity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.line_method: { // 拼团规则
				Intent intent = new Intent(spellingGroupDetailActivity, SpellingGroupStepActivity.class);
				spellingGroupDetailActivity.startActivity(intent);
			}
				break;
			case R.id.tv_share: { // 分享或付款
				// A non-null groupItem alone leads to sharing; UStatus is read only when groupItem
				// is null.
				if (spellingGroupDetailActivity.groupItem != null) { // 分享
					spellingGroupDetailActivity.showSharePopup();
				} else {
					switch (spellingGroupDetailActivity.groupDetail.UStatus) {
						case 1: {
							// Status 1 opens SubmitSpellingActivity with type 2 under REQUEST_PAY,
							// passing a GroupItemEntity built from the detail.
							Intent intent = new Intent(spellingGroupDetailActivity, SubmitSpellingActivity.class);
							intent.putExtra("type", 2);
							// The detail's id is sent under the key openid.
							intent.putExtra("openid", spellingGroupDetailActivity.groupDetail.id);
							intent.putExtra("order_No", spellingGroupDetailActivity.groupDetail.Order_No); // 订单号
							GroupItemEntity detail = new GroupItemEntity();
							// ActivityPrice arrives as a string and is parsed here; a non-numeric
							// value throws NumberFormatException before the screen opens.
							detail.ActivityPrice = Float.parseFloat(spellingGroupDetailActivity.groupDetail.ActivityPrice);
							detail.ProductName = spellingGroupDetailActivity.groupDetail.productName;
							detail.Id = spellingGroupDetailActivity.groupDetail.id;
							intent.putExtra("groupItemEntity", detail);
							spellingGroupDetailActivity.startActivityForResult(intent, SpellingGroupDetailActivity.REQUEST_PAY);
						}
							break;
						case 2:
							spellingGroupDetailActivity.showSharePopup();
							break;
						// Status 3 opens the order detail with type 2, passing the order number
						// under order_no and the Sid.
						case 3: {
							Intent intent = new Intent(spellingGroupDetailActivity, OrderFormDetailActivity.class);
							intent.putExtra("order_no", spellingGroupDetailActivity.groupDetail.Order_No);
							intent.putExtra("type", 2);
							intent.putExtra("sid", spellingGroupDetailActivity.groupDetail.Sid);
							spellingGroupDetailActivity.startActivity(intent);
						}
							break;
						case 4: {
							Intent intent = new Intent(spellingGroupDetailActivity, GroupBuyingActivity.class);
							spellingGroupDetailActivity.startActivity(intent);
							// Finishing right after starting the list removes this screen from the
							// back stack, so pressing back does not return here.
							spellingGroupDetailActivity.finish();
						}
							
							break;
						// Any other status leaves the button without effect.
						default:
							break;
					}
				}
	
			}// end case R.id.tv_share
				break;
			case R.id.tv_winxin_friend: // 微信好友
				spellingGroupDetailActivity.hideSharePopup();
				spellingGroupDetailActivity.shareService.postShare(spellingGroupDetailActivity, SHARE_MEDIA.WEIXIN, spellingGroupDetailActivity.shareListener);
				break;
			case R.id.tv_winxin_circle: // 微信朋友圈
				spellingGroupDetailActivity.hideSharePopup();
				spellingGroupDetailActivity.shareService.postShare(spellingGroupDetailActivity, SHARE_MEDIA.WEIXIN_CIRCLE, spellingGroupDetailActivity.shareListener);
				break;
			default:
				break;
		}
	}
	final SpellingGroupDetailActivity spellingGroupDetailActivity;
}
