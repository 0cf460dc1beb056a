package com.mirodor.classmate.zuoye.model;

/**
 * 描述：是否成功
 */
public class ActiveBean {
	
	/**状态 S-成功*/
	public String state;
	
	/**返回时间**/
	public String time;
	
	/**返回信息*/
	public String msg;
	
	/**
	 * A null state gives false rather than an exception, and the match is case-sensitive, so "s"
	 * is not success.
	 */
	public boolean isSuccess(){
		return "S".equals(state);
	}
}
