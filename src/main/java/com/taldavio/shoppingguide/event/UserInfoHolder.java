/*
 * Wraps one UserInfo fixed at construction and returned by getUserInfo, with no way to replace it.
 */
package com.taldavio.shoppingguide.event;

import com.taldavio.shoppingguide.model.UserInfo;

/**
 * 保存用户信息
 */
public class UserInfoHolder {
	private UserInfo userInfo;

	public UserInfoHolder(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

}
