/*
 * Handles the pause broadcast that the fragment registers in onStart and unregisters in onStop. If
 * audio is playing, it pauses through the fragment and posts a play-icon reset; otherwise it only
 * logs.
 */
package com.callalio.spokentraining.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.callalio.spokentraining.util.LogUtil;

public class PauseBroadcast extends BroadcastReceiver{

	private final SuperAwesomeCardFragment fragment;

    public PauseBroadcast(SuperAwesomeCardFragment f) {
        fragment = f;
    }
	@Override
	public void onReceive(Context context, Intent intent) {
		if (fragment.isPlay) {
			fragment.pauseVideoSoundPool();
			new Handler().post(new ResetPlayButtonRunnable(fragment));
		}else{
            LogUtil.info("SuperAwesomeCardFragment","onReceive not isPlay");
        }
	}

}
