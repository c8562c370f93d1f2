package com.raldeno.appwaiter.main.bean;

/**
 * Banner entry on the city home page: picture, title and the web page it opens.
 */
public class Adver {

	private String adverName;
	private String adverPic;
	private String link;

	public String getAdverName() {
		return adverName;
	}

	public String getAdverPic() {
		return adverPic;
	}

	public String getLink() {
		return link;
	}
}
