package com.netease.caipiao.common.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.netease.caipiao.common.context.Lottery;

/** Plays a loaded sound when the ringer is normal and the "voice_off" setting is 0. */
public class SoundHelper {

    public static void play(Context context, SoundPool pool, int soundId) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (pool != null && (am == null || am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
                && ((Lottery) context.getApplicationContext()).getLocalConfig().getInt("voice_off") == 0) {
            pool.play(soundId, 1, 1, 0, 0, 1);
        }
    }
}
