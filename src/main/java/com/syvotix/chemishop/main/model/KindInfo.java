/*
 * Represents a category node that can hold child nodes of the same type in mChildKindList, forming
 * a tree of any depth, with a selection flag for the current item; accessors store and return
 * values unchanged.
 */
package com.syvotix.chemishop.main.model;

import java.util.List;

public class KindInfo {
	private String kindId;
	private String kindName;
	private String kindTextColor;

	private String childKindId;

	// 用来判断当前项是否被选中
	private boolean isChoose;

	/**
	 * Null until setChildKindList is called, so code walking the tree must treat null as having no
	 * children.
	 */
	private List<KindInfo> mChildKindList;

	public String getKindId() {
		return kindId;
	}

	public void setKindId(String kindId) {
		this.kindId = kindId;
	}

	public String getKindName() {
		return kindName;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	public String getKindTextColor() {
		return kindTextColor;
	}

	public void setKindTextColor(String kindTextColor) {
		this.kindTextColor = kindTextColor;
	}

	public List<KindInfo> getChildKindList() {
		return mChildKindList;
	}

	public void setChildKindList(List<KindInfo> childKindList) {
		this.mChildKindList = childKindList;
	}

	public String getChildKindId() {
		return childKindId;
	}

	public void setChildKindId(String childKindId) {
		this.childKindId = childKindId;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

}
