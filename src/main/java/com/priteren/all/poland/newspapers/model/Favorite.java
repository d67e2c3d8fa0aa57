package com.priteren.all.poland.newspapers.model;

/**
 * Plain holder for a saved paper; sortOrder can be set but has no getter here.
 */
public class Favorite {

	
	int paperId;
	int sortOrder;
	String name;

	
	/**
	 * @return the paperId
	 */
	public int getPaperId() {
		return paperId;
	}
	/**
	 * @param paperId the paperId to set
	 */
	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param sortOrder the sortOrder to set
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	
}
