/*
 * Stand-in for the EaseMob UI kit's provider of custom chat rows (the kit is not served). The app
 * only names it as a return type and supplies none, so it declares nothing.
 */
package com.easemob.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
