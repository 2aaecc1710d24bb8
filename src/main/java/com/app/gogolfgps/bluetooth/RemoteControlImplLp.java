package com.app.gogolfgps.bluetooth;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.view.KeyEvent;

/**
 * Media button registration for API 21 and later: an active MediaSession hands the key events to
 * MediaButtonReceiver.processKey. The session is shared, so repeated calls reuse it.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RemoteControlImplLp implements RemoteControl.Client {

    private static MediaSession mediaSession;
    private final Context context;

    public RemoteControlImplLp(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void initializeRemote() {
        if (mediaSession == null) {
            mediaSession = new MediaSession(context, "GoGolfGPS");
            mediaSession.setCallback(new MediaSession.Callback() {
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                    KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    return MediaButtonReceiver.processKey(context, event);
                }
            });
            mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS
                    | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setPlaybackState(new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE
                            | PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT
                            | PlaybackState.ACTION_SKIP_TO_PREVIOUS)
                    .setState(PlaybackState.STATE_PLAYING, 0, 1)
                    .build());
        }
        mediaSession.setActive(true);
    }

    @Override
    public void unregisterRemote() {
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }
    }

    @Override
    public void reloadPreference() {
        unregisterRemote();
        initializeRemote();
    }
}
