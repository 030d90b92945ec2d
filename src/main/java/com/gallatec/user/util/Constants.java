package com.gallatec.user.util;

/**
 * 全局常量
 */
public interface Constants {
	//全局错误码
	public static final String CODE = "-2";
	//私钥
	public static final String PRIVATE_KEY= "PRIVATEKEY";
	
}
