/*
 * Wraps one UserInfo from the constructor; getUser returns that same reference.
 */
package com.taldavio.shoppingguide.event;

import com.taldavio.shoppingguide.model.UserInfo;

/**
 * 保存用户信息
 */
public class UserHolder {
	private UserInfo user;

	public UserHolder(UserInfo user) {
		this.user = user;
	}

	public UserInfo getUser() {
		return user;
	}

}
