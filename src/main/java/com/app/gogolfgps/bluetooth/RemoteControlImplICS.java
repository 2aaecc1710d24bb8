package com.app.gogolfgps.bluetooth;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

/**
 * Media button registration before API 21: the AudioManager sends the key events to
 * MediaButtonReceiver, which passes them to processKey.
 */
public class RemoteControlImplICS implements RemoteControl.Client {

    private final Context context;

    public RemoteControlImplICS(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void initializeRemote() {
        getAudioManager().registerMediaButtonEventReceiver(new ComponentName(context, MediaButtonReceiver.class));
    }

    @Override
    public void unregisterRemote() {
        getAudioManager().unregisterMediaButtonEventReceiver(new ComponentName(context, MediaButtonReceiver.class));
    }

    @Override
    public void reloadPreference() {
        unregisterRemote();
        initializeRemote();
    }

    private AudioManager getAudioManager() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
