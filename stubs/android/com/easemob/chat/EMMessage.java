/*
 * Stand-in for the EaseMob IM SDK's message type (the SDK is not served): no member is used yet.
 */
package com.easemob.chat;

public class EMMessage {
}
