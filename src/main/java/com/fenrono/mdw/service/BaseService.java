package com.fenrono.mdw.service;

/**
 * 基础类服务
 */
public class BaseService {

	/**
	 * Web地址
	 */
	 public static String WEBPATH = "http://web.example";
	 
}
