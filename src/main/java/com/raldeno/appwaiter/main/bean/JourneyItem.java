package com.raldeno.appwaiter.main.bean;

/**
 * Item list element the journey editors declare. The editors keep the list but never read from it.
 */
public class JourneyItem {
}
