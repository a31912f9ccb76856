/*
 * Describes one cloud job as a mutable bean marked Serializable, holding strings, a copy count,
 * and thumbnail images and URLs. The job list adapters treat a job whose printer is null as a cut
 * job and any other job as a print job, and toStringForWear encodes the same choice. No setter
 * validates its input, and each getter returns null until set (0 for copies).
 */
package com.ralnotec.saicloud.afterlogin;

import android.media.Image;

import java.io.Serializable;

public class Job implements Serializable {

	private String name;
	private String profile;
	/**
	 * Stored as display text; the adapters show it unchanged.
	 */
	private String timestamp;
	private String area;
	/**
	 * Height and width are strings that the horizontal adapter joins as height " x " width, e.g.
	 * "24 x 36".
	 */
	private String height;
	private String width;
	/**
	 * A non-null printer marks the job as a print job in both list adapters and in
	 * toStringForWear.
	 */
	private String printer;
	private String cutter;
	private String jobId;
	private int copies;
	private Image thumb_small_image;
	private Image thumb_medium_image;
	private Image thumb_large_image;
	/**
	 * Of the three URLs, only the medium one is read by the list adapters.
	 */
	private String thumb_small_url;
	private String thumb_medium_url;
	private String thumb_large_url;
	private String jobType;

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea() {
		return this.area;
	}

	public void setCopies(int copies) {
		this.copies = copies;
	}

	public int getCopies() {
		return this.copies;
	}

	public void setCutter(String cutter) {
		this.cutter = cutter;
	}

	public String getCutter() {
		return this.cutter;
	}

	public void setPrinter(String printer) {
		this.printer = printer;
	}

	public String getPrinter() {
		return this.printer;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getHeight() {
		return this.height;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getWidth() {
		return this.width;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobId() {
		return this.jobId;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getProfile() {
		return this.profile;
	}


	public void setThumbLargeImage(Image thumb) {
		this.thumb_large_image = thumb;
	}

	public Image getThumbLargeImage() {
		return this.thumb_large_image;
	}

	public void setThumbMediumImage(Image thumb) {
		this.thumb_medium_image = thumb;
	}

	public Image getThumbMediumImage() {
		return this.thumb_medium_image;
	}

	public void setThumbSmallImage(Image thumb) {
		this.thumb_small_image = thumb;
	}

	public Image getThumbSmallImage() {
		return this.thumb_small_image;
	}

	public void setThumbLargeUrl(String thumb) {
		this.thumb_large_url = thumb;
	}

	public String getThumbLargeUrl() {
		return this.thumb_large_url;
	}

	public void setThumbMediumUrl(String thumb) {
		this.thumb_medium_url = thumb;
	}

	public String getThumbMediumUrl() {
		return this.thumb_medium_url;
	}

	public void setThumbSmallUrl(String thumb) {
		this.thumb_small_url = thumb;
	}

	public String getThumbSmallUrl() {
		return this.thumb_small_url;
	}	

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getTimestamp() {
		return this.timestamp;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setJobType(String type){
		this.jobType = type;
	}

	public String getJobType(){
		return this.jobType;
	}

	/**
	 * Appends ":printer" when a printer is set and ":cutter" otherwise, e.g. name "Banner" with no
	 * printer gives "Banner:cutter"; a null name prints as "null".
	 */
	public String toStringForWear() {
		if(this.printer == null)
			return this.name + ":cutter";
		else
			return this.name + ":printer";
	}

}
