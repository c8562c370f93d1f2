/*
 * Bundles what a guide detail screen reads from one response: the Waiter, the lists of Area,
 * Journey and Comment, and a CommentInfo summary. It has getters only, and each list comes back as
 * the stored instance. Any part may be null when the response left it out.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.main.bean.Area;
import com.raldeno.appwaiter.main.bean.Comment;
import com.raldeno.appwaiter.main.bean.CommentInfo;
import com.raldeno.appwaiter.main.bean.Journey;
import com.raldeno.appwaiter.main.bean.Waiter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Guide detail: the guide, the service areas, comment counts, routes and comments.
 */
public class HomeWaiterInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Waiter waiter;
	private ArrayList<Area> area;
	/**
	 * Nothing here keeps the commentInfo counts in step with the size of the comment list.
	 */
	private CommentInfo commentInfo;
	private ArrayList<Journey> journey;
	private ArrayList<Comment> comment;

	public Waiter getWaiter() {
		return waiter;
	}

	public ArrayList<Area> getArea() {
		return area;
	}

	public CommentInfo getCommentInfo() {
		return commentInfo;
	}

	public ArrayList<Journey> getJourney() {
		return journey;
	}

	public ArrayList<Comment> getComment() {
		return comment;
	}
}
