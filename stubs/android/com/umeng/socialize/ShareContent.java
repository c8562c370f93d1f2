/*
 * Stand-in for the Umeng social share service (SDK 5.x, not served): the per-platform content
 * given to a share board. The app only passes empty ones, so it carries nothing.
 */
package com.umeng.socialize;

public class ShareContent {
}
