/*
 * Turns hardware media-button broadcasts into golf-course hole navigation. onReceive takes the
 * KeyEvent out of an ACTION_MEDIA_BUTTON intent and hands it to processKey. processKey acts only
 * on key-down events for next, previous, pause and play. For each of these it first notifies the
 * static delegate, if one is set, and then, while MainActivity.isAvailability is false, moves the
 * shown hole through Utility. Because the delegate is a static field, one listener is shared by
 * every receiver instance, and its owner must set and clear it.
 */
package com.app.gogolfgps.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;

import com.app.gogolfgps.MainActivity;
import com.app.gogolfgps.util.Utility;

/**
 * MediaButton Event Receiver
 */
public class MediaButtonReceiver extends BroadcastReceiver implements TextToSpeech.OnInitListener {

    /**
     * Delegate interface.
     */
    public interface Delegate {
        void onMediaButtonPlay();
        void onMediaButtonPause();
        void onMediaButtonNext();
        void onMediaButtonPrevious();
    }

    // Time to miss double click event
    private static final int DOUBLE_CLICK_DELAY = 600;

    /** The delegate. */
    public static Delegate delegate;

    public static long mLastClickTime;

    private static long sLastClickTime;



    /**
     * Process the key input from the media button
     *
     * @return true if the event is consumed, false if it's not
     */
    public static boolean processKey(Context mContext, KeyEvent event) {
        // A broadcast without a key extra yields a null event, and returning false reports it as
        // not consumed.
        if (event == null) {
            return false;
        }
        final int action = event.getAction();
        try{

        	
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:

                // Only ACTION_DOWN acts, so a press-and-release pair moves the hole once rather
                // than twice.
                if (action == KeyEvent.ACTION_DOWN) {
                    Log.d("--- Mediabutton", "Action next");
                    if (delegate != null) {
                        delegate.onMediaButtonNext();
                    }
                    if(!MainActivity.isAvailability){
                    	Utility.NextHolePosition(mContext);
                    }
                }
                break;
           
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (action == KeyEvent.ACTION_DOWN) {
                    Log.d("--- Mediabutton", "Action prev");
                    if (delegate != null) {
                        delegate.onMediaButtonPrevious();
                    }
                    if(!MainActivity.isAvailability){
                    	Utility.PreviousHolePosition(mContext);
                    }
                }
                break;
          
            // Pause and play both reselect the current hole through Utility.CurrentHolePosition
            // instead of stepping forward or back.
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (action == KeyEvent.ACTION_DOWN) {
                    if (delegate != null) {
                        delegate.onMediaButtonPause();
                    }
                    Log.d("--- Mediabutton", "Action pause");
                    if(!MainActivity.isAvailability){
                    	Utility.CurrentHolePosition(mContext);
                    }
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (action == KeyEvent.ACTION_DOWN) {
                    if (delegate != null) {
                        delegate.onMediaButtonPlay();
                    }
                    if(!MainActivity.isAvailability){
                    	Utility.CurrentHolePosition(mContext);
                    }
                }
                // This log sits outside the ACTION_DOWN check, so it fires for key-up events too.
                Log.d("--- Mediabutton", "Action Play");
                break;
            // Other key codes return false, which leaves them unconsumed for other handlers.
            default:
                return false;
        	}
        }catch(Exception e){
        	
        	// An exception from the delegate or Utility is printed, and the key still counts as
        	// consumed because control falls through to return true.
        	e.printStackTrace();
        }
        return true;
    }

    /** Receives media button events */
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
        Log.d("---Mediabuttonrec", "onreceive");
        final String intentAction = intent.getAction();
        // The boolean from processKey is ignored here, and intents with any other action are
        // dropped without logging.
        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            final KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            processKey(context, event);
        }
        }
        catch(Exception e){
        	
        	e.printStackTrace();
        }
    }

    @Override
    public void onInit(int status) {
    }
}
