/*
 * Pairs one Line with the ArrayList of DayItem entries that go with it; it has getters only, and
 * no code here assigns either field, so each is null until filled.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.main.bean.DayItem;
import com.raldeno.appwaiter.main.bean.Line;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One journey day with its stops.
 */
public class SelectJourneyDay implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<DayItem> item;
	private Line line;

	public ArrayList<DayItem> getItem() {
		return item;
	}

	public Line getLine() {
		return line;
	}
}
