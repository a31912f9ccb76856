package com.ralnotec.saicloud.afterlogin;

// Data Model Class

/**
 * One notification as MessagesLV parses it and MessagesAdapter shows it. The response is the link
 * that a tap opens, "" for none.
 */
public class MessageObject {

	private String id;
	private String timestamp;
	private String title;
	private String body;
	private String iconUrl;
	private String response;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getTimestamp() {
		return this.timestamp;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return this.body;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getResponse() {
		return this.response;
	}
}
