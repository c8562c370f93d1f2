/*
 * Stand-in for the EaseMob UI kit's controller (the kit is not served): it keeps the settings
 * provider that decides whether a new message may sound, vibrate or notify.
 */
package com.easemob.easeui.controller;

import com.easemob.chat.EMMessage;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();

    private EaseSettingsProvider settingsProvider;

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public void setSettingsProvider(EaseSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);

        boolean isSpeakerOpened();
    }
}
