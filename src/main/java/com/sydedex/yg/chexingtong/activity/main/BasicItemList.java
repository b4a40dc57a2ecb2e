/*
 * Holds one selectable list entry as an id and a display name, both plain strings.
 */
package com.sydedex.yg.chexingtong.activity.main;

/**
 * 选择列表的一项(编号，名称)
 */
public class BasicItemList {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
