/*
 * Row model for the personal-center list: an item label plus optional text for the right side. The
 * one-argument constructor leaves the right-side text null.
 */
package com.example.drivingtrainingcoach.bean;

/**
 *	个人中心页面条目
 */
public class PersonCenterBean {
	
	private String itemName;
	private String itemRightTxt;
	
	public PersonCenterBean(String itemName,String itemRightTxt) {
		this.itemName = itemName;
		this.itemRightTxt = itemRightTxt;
	}
	
	public String getItemRightTxt() {
		return itemRightTxt;
	}

	public void setItemRightTxt(String itemRightTxt) {
		this.itemRightTxt = itemRightTxt;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	/**
	 * itemRightTxt stays null here, so any code that shows it must handle null.
	 */
	public PersonCenterBean(String itemName) {
		this.itemName = itemName;
	}

	@Override
	public String toString() {
		// Only itemName is printed; itemRightTxt is left out.
		return "PersonCenterBean [itemName=" + itemName + "]";
	}

	
	
	
	
}
