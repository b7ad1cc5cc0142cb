/*
 * Holds the carrier and the link and title of behavior 1002 from the latest personal-page mapping,
 * in one lazily created process-wide instance. Getters return null until the mapper sets a value,
 * and the mapper clears each value before refilling it.
 */
package com.obletec.mypage.util;

public class PersonalPageCache {
	private static volatile PersonalPageCache instance;

	private String url;
	
	private String title;
	
	private String carrier;
	
	public static PersonalPageCache getInstance() {
		if(instance == null) {
			synchronized (PersonalPageCache.class) {
				if(instance == null) {
					instance = new PersonalPageCache();
				}
			}
		}
		return instance;
	}
	
	private PersonalPageCache() {
		
	}
	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getCarrier() {
		return carrier;
	}

	public final void setCarrier(String carrier) {
		this.carrier = carrier;
	}

}
