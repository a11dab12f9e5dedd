/*
 * Wraps a list of KeyWord items for Java serialization, with a fixed serialVersionUID and no
 * Jackson annotations.
 */
package com.quabenia.starnetapp.bean;

import java.io.Serializable;
import java.util.List;

public class SearchKeyWords implements Serializable{
	
	/**
	 * Kept fixed so serialized instances stay readable after compatible edits to the class;
	 * changing it makes older streams fail to load.
	 */
	private static final long serialVersionUID = 5766052234118055354L;

	private List<KeyWord> list;

	public List<KeyWord> getList() {
		return list;
	}

	public void setList(List<KeyWord> list) {
		this.list = list;
	}
	
}
