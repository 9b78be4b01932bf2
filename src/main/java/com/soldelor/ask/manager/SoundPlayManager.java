/*
 * Plays and stops two looping sounds through one shared instance: a ring on the music stream and
 * tones on the voice-call stream. init must run before play, stop or destroy, because it creates
 * both pools and loads one raw resource into each. Each pool allows a single stream, and play
 * stores the returned stream id for each sound so that stop and destroy can end it.
 */
package com.soldelor.ask.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.soldelor.ask.R;

public class SoundPlayManager {
    private SoundPool ringPool;
    private SoundPool tonesPool;
    // Stream ids returned by play(), needed to stop the looping sounds
    private int ringStreamId;
    private int tonesStreamId;
    public static final int RING=1;
    public static final int TONES=2;
    private static SoundPlayManager instance;
    public static SoundPlayManager getInstance() {
        if (instance == null) {
            synchronized (SoundPlayManager.class) {
                if (instance == null) {
                    instance = new SoundPlayManager();
                }
            }
        }
        return instance;
    }
    public void init(Context context){
        ringPool=new SoundPool(1, AudioManager.STREAM_MUSIC,0);
        tonesPool=new SoundPool(1, AudioManager.STREAM_VOICE_CALL,0);
        ringPool.load(context, R.raw.ring,1);
        tonesPool.load(context, R.raw.tones,1);
    }

    private SoundPlayManager() {
    }

    public void play(int type){
        if(type==RING){
            // The arguments are sample id 1, full left and right volume, priority 0, loop -1 to
            // repeat until stopped, and rate 1. Any type other than RING plays the tones.
            ringStreamId = ringPool.play(1, 1, 1, 0, -1, 1);
        }else{
            tonesStreamId = tonesPool.play(1, 1, 1, 0, -1, 1);
        }
    }
    public void stop(int type){
        if(type==RING){
            ringPool.stop(ringStreamId);
        }else{
            tonesPool.stop(tonesStreamId);
        }
    }
    public void destroy(){
        ringPool.stop(ringStreamId);
        tonesPool.stop(tonesStreamId);
    }

}
