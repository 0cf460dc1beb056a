/*
 * Adds one UserInfo payload to the PublicBean time, state and msg envelope.
 */
package com.mirodor.classmate.zuoye.model;

/**
 * 用户信息
 */

public class GetUserMessageBean extends PublicBean{
	
	private UserInfo userDto;
	

	public GetUserMessageBean(String time, String state, String msg,
			UserInfo userDto) {
		super(time, state, msg);
		this.userDto = userDto;
	}

	public GetUserMessageBean() {
		super();
	}

	public GetUserMessageBean(String time, String state, String msg) {
		super(time, state, msg);
	}

	/**
	 * Prints only the UserInfo payload; the inherited time, state and msg are not part of the
	 * string.
	 */
	@Override
	public String toString() {
		return "GetUserMessage [userDto=" + userDto + "]";
	}

	public UserInfo getUserDto() {
		return userDto;
	}

	public void setUserDto(UserInfo userDto) {
		this.userDto = userDto;
	}

}
