package com.priteren.all.poland.newspapers.model;

/**
 * Plain newspaper record; subscribed starts false and logo holds raw bytes as given.
 */
public class Newspaper {
	
	int newspaperId;
	
	String name;
	int position;
	String logoUrl;
	String country;
	String website;
	String coverUrl;
	byte[ ] logo;
	
	boolean subscribed = false;
	
	/**
	 * @return the newspaperId
	 */
	public int getNewspaperId() {
		return newspaperId;
	}
	/**
	 * @param newspaperId the newspaperId to set
	 */
	public void setNewspaperId(int newspaperId) {
		this.newspaperId = newspaperId;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param subscribed the subscribed to set
	 */
	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}
	
	/**
	 * Keeps the passed array itself, so the caller and this object share one buffer.
	 */
	public void setLogo(byte[ ] logo){
		this.logo = logo;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param position the position to set
	 */
	public void setPosition(int position) {
		this.position = position;
	}
	/**
	 * @param logoUrl the logoUrl to set
	 */
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	/**
	 * @return the logoUrl
	 */
	public String getLogoUrl() {
		return logoUrl;
	}
	/**
	 * @param country the country to set
	 */
	public void setCountry(String country) {
		this.country = country;
	}
	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}
	/**
	 * @param website the website to set
	 */
	public void setWebsite(String website) {
		this.website = website;
	}
	/**
	 * @param coverUrl the coverUrl to set
	 */
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	/**
	 * @return the logo
	 */
	public byte[] getLogo() {
	
		return logo;
	}
	/**
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}
	/**
	 * @return the subscribed
	 */
	public boolean isSubscribed() {
		return subscribed;
	} 
	
	
	

}
