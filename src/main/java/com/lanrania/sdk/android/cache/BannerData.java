package com.lanrania.sdk.android.cache;

import java.util.List;
import java.util.Map;

/**
 * value object of banner relevant data
 * 
 *
 */
public class BannerData {
	private long bannerId;
	private String title;
	private long credits;
	private String lastUpdateTime;
	private List<String> staticContent;

	/**
	 * Constructor
	 */
	public BannerData(Map<String,Object> data){
		// Unboxing throws NullPointerException if "bannerID" or "credits" is absent, and
		// ClassCastException if the number is not a Long.
		setBannerId( (Long)data.get("bannerID") );
		setTitle((String)data.get("title"));
		setCredits((Long)data.get("credits"));
		setLastUpdateTime((String)data.get("lastUpdateTime"));
		setStaticContent((List<String>)data.get("staticContent"));
	}
	
	/**
	 * This method gets the banner id as string
	 * 
	 * @return bannerId
	 */
	public String getBannerId() {
		// Returned as text, e.g. 42 becomes "42".
		return String.valueOf(bannerId);
	}
	
	/**
	 * This method sets the banner id from long
	 * 
	 * @param bannerId
	 */
	public void setBannerId(long bannerId) {
		this.bannerId = bannerId;
	}

	/**
	 * This method sets the banner title
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * This method sets the banner static assets list
	 * 
	 * @param staticContent
	 */
	public void setStaticContent(List<String> staticContent) {
		this.staticContent = staticContent;
	}

	/**
	 * This method gets the banner last update time
	 * 
	 * @return lastUpdateTime
	 */
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * This method sets the banner credits
	 * 
	 * @param credits
	 */
	public void setCredits(long credits) {
		this.credits = credits;
		
	}

	/**
	 * This method sets the banner last update time as a String
	 * 
	 * @param lastUpdateTime
	 */
	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
		
	}

	/**
	 * This method gets the banner static content list
	 * 
	 * @return staticContent
	 */
	public List<String> getStaticContent() {
		return this.staticContent ;
	}

}
