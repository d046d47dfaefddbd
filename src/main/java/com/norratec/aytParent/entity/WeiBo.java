/*
 * Holds one feed entry as display values: a name, a time kept as a String, a head_path, content,
 * two counters, a second name and content prefixed zhuanfa, and a second pair of counters with
 * underscore-prefixed names. Nothing is parsed or computed, and every field is stored and read
 * exactly as given.
 */
package com.norratec.aytParent.entity;

import java.io.Serializable;

public class WeiBo implements Serializable{

	private String name;
	private String time;
	private  String head_path;
	private int zhuanfaNum;
	private int pinglunNum;
	private String content;
	private String zhuanfaName;
	private String zhuanfaContent;
	/**
	 * _zhuanfaNum and _pinglunNum are separate from zhuanfaNum and pinglunNum; no code here keeps
	 * either pair in step, and the accessors keep the underscore (get_zhuanfaNum, set_pinglunNum).
	 */
	private int _zhuanfaNum;
	private int _pinglunNum;



	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getHead_path() {
		return head_path;
	}
	public void setHead_path(String head_path) {
		this.head_path = head_path;
	}
	public int getZhuanfaNum() {
		return zhuanfaNum;
	}
	public void setZhuanfaNum(int zhuanfaNum) {
		this.zhuanfaNum = zhuanfaNum;
	}
	public int getPinglunNum() {
		return pinglunNum;
	}
	public void setPinglunNum(int pinglunNum) {
		this.pinglunNum = pinglunNum;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getZhuanfaName() {
		return zhuanfaName;
	}

	public void setZhuanfaName(String zhuanfaName) {
		this.zhuanfaName = zhuanfaName;
	}

	public String getZhuanfaContent() {
		return zhuanfaContent;
	}

	public void setZhuanfaContent(String zhuanfaContent) {
		this.zhuanfaContent = zhuanfaContent;
	}

	public int get_zhuanfaNum() {
		return _zhuanfaNum;
	}

	public void set_zhuanfaNum(int _zhuanfaNum) {
		this._zhuanfaNum = _zhuanfaNum;
	}

	public int get_pinglunNum() {
		return _pinglunNum;
	}

	public void set_pinglunNum(int _pinglunNum) {
		this._pinglunNum = _pinglunNum;
	}

	
}
