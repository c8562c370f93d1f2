/*
 * Serializable aggregate of everything one home response carries: a default area, a list of areas,
 * several StorePro lists, journeys, adverts, waiters and one Travel. Every field starts null and
 * is filled only through its setter, so a screen must null-check each section before using it.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.main.bean.Adver;
import com.raldeno.appwaiter.main.bean.Area;
import com.raldeno.appwaiter.main.bean.DefaultArea;
import com.raldeno.appwaiter.main.bean.Journey;
import com.raldeno.appwaiter.main.bean.StorePro;
import com.raldeno.appwaiter.main.bean.Travel;
import com.raldeno.appwaiter.main.bean.Waiter;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A single DefaultArea, unlike area, which is a list.
	 */
	private DefaultArea defaultArea;
	private ArrayList<Area> area;
	/**
	 * Six fields share the StorePro type: products, market, resturant, hotel, scenic and food.
	 * Only the field chosen tells the lists apart, so the wrong getter returns valid items from
	 * the wrong section.
	 */
	private ArrayList<StorePro> products;
	private ArrayList<StorePro> market;
	private ArrayList<StorePro> resturant;
	private ArrayList<Journey> journey;
	private ArrayList<Adver> adver;
	private ArrayList<StorePro> hotel;
	/**
	 * This is the list type WaiterAdapter takes, so getWaiter can be passed to it directly; a null
	 * list there makes the adapter show its empty view.
	 */
	private ArrayList<Waiter> waiter;
	/**
	 * Travel is a single object, while journey is a list.
	 */
	private Travel travel;
	private ArrayList<StorePro> scenic;
	private ArrayList<StorePro> food;
	
	public DefaultArea getDefaultArea() {
		return defaultArea;
	}

	public void setDefaultArea(DefaultArea defaultArea) {
		this.defaultArea = defaultArea;
	}

	/**
	 * Static accessor for the serialization id, which returns the constant 1.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public ArrayList<Area> getArea() {
		return area;
	}

	public void setArea(ArrayList<Area> area) {
		this.area = area;
	}

	public ArrayList<StorePro> getMarket() {
		return market;
	}

	public void setMarket(ArrayList<StorePro> market) {
		this.market = market;
	}

	public ArrayList<StorePro> getResturant() {
		return resturant;
	}

	public void setResturant(ArrayList<StorePro> resturant) {
		this.resturant = resturant;
	}

	public ArrayList<Journey> getJourney() {
		return journey;
	}

	public void setJourney(ArrayList<Journey> journey) {
		this.journey = journey;
	}

	public ArrayList<Adver> getAdver() {
		return adver;
	}

	public void setAdver(ArrayList<Adver> adver) {
		this.adver = adver;
	}

	public ArrayList<StorePro> getHotel() {
		return hotel;
	}

	public void setHotel(ArrayList<StorePro> hotel) {
		this.hotel = hotel;
	}

	public ArrayList<Waiter> getWaiter() {
		return waiter;
	}

	public void setWaiter(ArrayList<Waiter> waiter) {
		this.waiter = waiter;
	}

	public Travel getTravel() {
		return travel;
	}

	public void setTravel(Travel travel) {
		this.travel = travel;
	}

	public ArrayList<StorePro> getScenic() {
		return scenic;
	}

	public void setScenic(ArrayList<StorePro> scenic) {
		this.scenic = scenic;
	}

	public ArrayList<StorePro> getFood() {
		return food;
	}

	public void setFood(ArrayList<StorePro> food) {
		this.food = food;
	}

	public ArrayList<StorePro> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<StorePro> products) {
		this.products = products;
	}

}
