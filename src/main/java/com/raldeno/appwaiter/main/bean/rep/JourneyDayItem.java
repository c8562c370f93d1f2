package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.main.bean.StorePro;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One stop of a journey day with the store items it includes (enjoy).
 */
public class JourneyDayItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String planDate;
	private String memo;
	private ArrayList<StorePro> enjoy;

	public String getPlanDate() {
		return planDate;
	}

	public String getMemo() {
		return memo;
	}

	public ArrayList<StorePro> getEnjoy() {
		return enjoy;
	}
}
