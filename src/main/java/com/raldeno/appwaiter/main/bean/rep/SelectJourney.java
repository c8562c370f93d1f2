/*
 * Pairs one Journey with an ArrayList of Line entries behind getters only; no code here assigns
 * either field, so both stay null until something fills them.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.main.bean.Journey;
import com.raldeno.appwaiter.main.bean.Line;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A journey with its days.
 */
public class SelectJourney implements Serializable {

	private static final long serialVersionUID = 1L;
	private Journey journey;
	private ArrayList<Line> line;

	public Journey getJourney() {
		return journey;
	}

	public ArrayList<Line> getLine() {
		return line;
	}
}
