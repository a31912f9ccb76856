/*
 * Holds the values shown on the information screen: InfoLV fills one instance from the storage
 * response and the account settings, and InfoAdapter reads it back row by row. Each field has a
 * plain setter and getter with no checks and no derived values. Available space and the percentage
 * are therefore only as consistent as the caller makes them.
 */
package com.ralnotec.saicloud.afterlogin;

// Data Model Class 

public class InfoObject{
	
	/**
	 * InfoLV divides byte counts by 1048576 before storing them here.
	 */
	private double storage_capacity; // In MB.
	private double storage_used; // In MB.
	private double storage_available; // In MB.
	/**
	 * On a 0 to 100 scale, e.g. 25.0; InfoAdapter derives the available percentage from it.
	 */
	private double storage_used_percentage; // % value.
	private int storage_numberOfFiles; // number of files on the server
	
	private String account_name;
	private String account_region;
	private String account_units;
	
	public void setStorageCapacity(double capacity) {
		this.storage_capacity = capacity;
	}
	
	public double getStorageCapacity() {
		return this.storage_capacity;
	}
	
	public void setStorageUsed(double used) {
		this.storage_used = used;
	}
	
	public double getStorageUsed() {
		return this.storage_used;
	}

	public void setStorageAvailable(double available) {
		this.storage_available = available;
	}
	
	public double getStorageAvailable() {
		return this.storage_available;
	}
	
	public void setStorageUsedPercentage(double used_percentage) {
		this.storage_used_percentage = used_percentage;
	}
	
	public double getStorageUsedPercentage() {
		return this.storage_used_percentage;
	}

	public void setStorageFiles(int numberOfFiles) {
		this.storage_numberOfFiles = numberOfFiles;
	}
	
	public int getStorageFiles() {
		return this.storage_numberOfFiles;
	}
	
	public void setAccountName(String name) {
		this.account_name = name;
	}
	
	public String getAccountName() {
		return this.account_name;
	}

	public void setAccountRegion(String region) {
		this.account_region = region;
	}
	
	public String getAccountRegion() {
		return this.account_region;
	}
	
	public void setAccountUnits(String units) {
		this.account_units = units;
	}
	
	public String getAccountUnits() {
		return this.account_units;
	}


}
