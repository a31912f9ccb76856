/*
 * Holds one month of job totals, overall and split into print and cut counts, areas and lengths,
 * plus the month's number, year, localized name and chart label. A caller fills it through the
 * setters. Android's Parcelable mechanism flattens it with writeToParcel and rebuilds it through
 * CREATOR and the Parcel constructor, which must read the thirteen fields in exactly the order
 * they are written.
 */
package com.ralnotec.saicloud.afterlogin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Totals of one month for the trends screens, parcelable so that a list of
 * months can be kept in a saved instance state.
 */
public class TrendsMonthObject implements Parcelable{
	
	/**
	 * Android looks up this static field by its exact name to rebuild objects, for example when a
	 * Bundle's parcelable list of months is read back. Both methods only delegate to the Parcel
	 * constructor or allocate an empty array of the requested size.
	 */
	public static final Parcelable.Creator<TrendsMonthObject> CREATOR = new Parcelable.Creator<TrendsMonthObject>(){
		@Override
		public TrendsMonthObject createFromParcel(Parcel source) {
			return new TrendsMonthObject(source);
		}

		@Override
		public TrendsMonthObject[] newArray(int size) {
			return new TrendsMonthObject[size];  
		}
	};
	
	/**
	 * Localized month name set by TrendsPagerHolder from monthAsInt; it stays null if that number
	 * falls outside 1 to 12.
	 */
	private String month;
	private int monthAsInt;
	private int year;
	/**
	 * Axis label such as "3/2015", or an empty string for months left unlabelled in long
	 * histories.
	 */
	private String monthAndYear;
	private int totalJobs;
	/**
	 * Area and length totals are already converted to square feet and feet, or to square metres
	 * and metres, depending on the account units when they were parsed; the print_ and cut_ fields
	 * use the same units.
	 */
	private double totalArea;
	private double totalLength;
	private int print_totalJobs;
	private double print_totalArea;
	private double print_totalLength;
	private int cut_totalJobs;
	private double cut_totalArea;
	private double cut_totalLength;
	
	
	
	//getters and setters
	
	
	
	public double getTotalLength(){
		return totalLength;
	}
	public void setTotalLength(double l){
		this.totalLength = l;
	}
	
	
	
	public int getPrint_totalJobs(){
		return print_totalJobs;
	}
	public void setPrint_totalJobs(int t){
		this.print_totalJobs = t;
	}
	
	public double getPrint_totalArea(){
		return print_totalArea;
	}
	public void setPrint_totalArea(double a){
		this.print_totalArea = a;
	}
	
	public double getPrint_totalLength(){
		return print_totalLength;
	}
	
	public void setPrint_totalLength(double l){
		this.print_totalLength = l;
	}
	
	
	
	public int getCut_totalJobs(){
		return cut_totalJobs;
	}
	public void setCut_totalJobs(int t){
		this.cut_totalJobs = t;
	}
	
	public double getCut_totalArea(){
		return cut_totalArea;
	}
	public void setCut_totalArea(double a){
		this.cut_totalArea = a;
	}
	
	public double getCut_totalLength(){
		return cut_totalLength;
	}
	public void setCut_totalLength(double l){
		this.cut_totalLength = l;
	}
	
	
	//constructors
	public TrendsMonthObject(){
		
	}
	
	/**
	 * Reads the fields in the same order writeToParcel writes them, int for counts and double for
	 * totals; a field added to one method but not the other shifts every later read and yields
	 * wrong values.
	 */
	public TrendsMonthObject(Parcel in){
		month = in.readString();
		monthAsInt = in.readInt();
		year = in.readInt();
		monthAndYear = in.readString();
		totalJobs = in.readInt();
		totalArea = in.readDouble();
		totalLength = in.readDouble();
		print_totalJobs = in.readInt();
		print_totalArea = in.readDouble();
		print_totalLength = in.readDouble();
		cut_totalJobs = in.readInt();
		cut_totalArea = in.readDouble();
		cut_totalLength = in.readDouble();
	}
	
	public void setMonth(String theMonth){
		this.month = theMonth;
	}
	public String getMonth(){
		return this.month;
	}
	
	public void setMonthAsInt(int month){
		this.monthAsInt = month;
	}
	public int getMonthAsInt(){
		return this.monthAsInt;
	}
	
	public void setYear(int theYear){
		this.year = theYear;
	}
	public int getYear(){
		return this.year;
	}
	
	public void setMonthAndYear(String month_year){
		this.monthAndYear = month_year;
	}
	public String getMonthAndYear(){
		return this.monthAndYear;
	}

	public void setTotalJobs(int totalJobs){
		this.totalJobs = totalJobs;
	}
	public int getTotalJobs(){
		return this.totalJobs;
	}
	
	public void setTotalArea(double totalArea){
		this.totalArea = totalArea;
	}
	public double getTotalArea(){
		return this.totalArea;
	}

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		//same order as read in the Parcel constructor
		dest.writeString(month);
		dest.writeInt(monthAsInt);
		dest.writeInt(year);
		dest.writeString(monthAndYear);
		dest.writeInt(totalJobs);
		dest.writeDouble(totalArea);
		dest.writeDouble(totalLength);
		dest.writeInt(print_totalJobs);
		dest.writeDouble(print_totalArea);
		dest.writeDouble(print_totalLength);
		dest.writeInt(cut_totalJobs);
		dest.writeDouble(cut_totalArea);
		dest.writeDouble(cut_totalLength);
	}
	
	
	
}
