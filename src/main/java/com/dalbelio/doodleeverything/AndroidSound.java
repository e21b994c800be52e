/*
 * Plays short sound assets through one SoundPool, loading each on its first play and keeping at
 * most five loaded at once. Callers register a file with addSound and keep the returned index. A
 * play on a sound not yet loaded only starts an asynchronous load, and onLoadComplete then plays
 * it with the loop flag stored on its SoundInfo. soundQueue orders indices from least to most
 * recently played so the oldest can be unloaded. Each SoundInfo tracks its stream ids with a
 * deadline each, and isPlaying and popStream use those deadlines instead of asking the pool.
 */
package com.dalbelio.doodleeverything;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AndroidSound
  implements SoundPool.OnLoadCompleteListener
{
  /**
   * Milliseconds a non-looping stream is assumed to last; pushStream adds it to the current time
   * to get the stream's expiry.
   */
  public final long MAX_SOUND_LENGTH = 20000L;
  private static final String TAG = "!*** AndroidSound";
  /**
   * Registered sounds, indexed by the numbers callers hold; entries are only appended, so an index
   * never changes.
   */
  private ArrayList<SoundInfo> soundArray;
  private Map<String, Integer> soundMap;
  /**
   * Pool sample id to soundArray index, filled by load so onLoadComplete can tell which sound
   * finished loading.
   */
  private Map<Integer, Integer> soundLoaded;
  private SoundPool soundPool;
  /**
   * Indices of loaded or loading sounds, least recently played first.
   */
  private ArrayList<Integer> soundQueue;
  private GameService mGameService = null;

  public AndroidSound(GameService mGameService)
  {
    this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    this.soundArray = new ArrayList<>();
    this.soundMap = new HashMap<>();
    this.soundLoaded = new HashMap<>();
    this.soundQueue = new ArrayList<>();
    this.mGameService = mGameService;
    this.soundPool.setOnLoadCompleteListener(this);
  }

  public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
  {
    // Status 0 means the sample loaded, and it is played at once to finish the deferred play that
    // started the load; failed loads are ignored.
    if (status == 0)
    {
      if (this.soundLoaded.containsKey(sampleId))
      {
        Integer soundID = this.soundLoaded.get(sampleId);
        if ((soundID != null) && (this.soundArray.size() > soundID.intValue()))
        {
          play(soundID, this.soundArray.get(soundID).loop);
        }
      }
    }
  }

  public void onPause()
  {
    // autoPause pauses the active streams; the loop then stops each sound's newest tracked stream
    // and clears its tracking, so isPlaying reports false afterwards.
    this.soundPool.autoPause();
    Iterator<SoundInfo> candidates = this.soundArray.iterator();
    while (candidates.hasNext())
    {
    	SoundInfo sound = candidates.next();
      if (sound != null)
      {
        Integer stream = sound.popStream();
        if (stream != null)
          this.soundPool.stop(stream.intValue());
      }

      sound.onPause();
    }
  }

  public void onResume()
  {
    this.soundPool.autoResume();
  }

  /**
   * Returns the pool's sample id; loading finishes asynchronously in onLoadComplete. On any
   * exception the id becomes -2, which differs from -1, so play does not queue the sound for
   * another load.
   */
  private int load(int index)
  {
    SoundInfo info = this.soundArray.get(index);
    int soundId;
    try
    {
    	AssetFileDescriptor descriptor = mGameService.getAssetFileDescriptor(info.filename);
      soundId = this.soundPool.load(descriptor, 1);
      descriptor.close();
      this.soundLoaded.put(soundId, index);
      info.id = soundId;
    }
    catch (Exception e)
    {
      soundId = -2;
      info.id = -2;
    }
    return soundId;
  }

  /**
   * Registers a file without loading it and returns the existing index for a repeated filename.
   */
  public synchronized int addSound(String filename)
  {
    Integer index = this.soundMap.get(filename);
    int i;
    if (index == null)
    {
      SoundInfo info = new SoundInfo(this);
      info.id = -1;
      info.filename = filename;
      this.soundArray.add(info);
      i = this.soundArray.size() - 1;
      info.pos = i;
      this.soundMap.put(filename, Integer.valueOf(i));
    }
    else
    {
      i = index;
    }
    return i;
  }

  /**
   * Returns the pool's stream id, or 0 when the index is out of range, the sound was only
   * scheduled for loading, or playback failed.
   */
  public int play(int soundNameIndex, boolean isLoop)
  {
    int streamID = 0;

    try
    {
      int soundListSize = this.soundArray.size();
      if (soundListSize <= soundNameIndex)
        return 0;

      SoundInfo soundInfo = this.soundArray.get(soundNameIndex);
      if (soundInfo == null)
        return 0;

      soundInfo.loop = isLoop;
      // -1 marks a sound with no sample in the pool. It is queued, the oldest queued sound may be
      // unloaded, and loading starts; onLoadComplete later calls play again.
      if (soundInfo.id == -1)
      {
        this.soundQueue.add(soundNameIndex);
        
        // keep at most 5 loaded sounds: unload the oldest one
        if (this.soundQueue.size() > 5)
        {
          // Example: with queue [0,1,2,3,4], playing unloaded 5 gives six entries, so index 0 is
          // removed, its sample is unloaded and its id is reset to -1 so that its next play
          // reloads it.
          Integer index_last = this.soundQueue.remove(0);
          if ((index_last != null) && (this.soundArray.size() > index_last.intValue()))
          {
            SoundInfo lastSound = this.soundArray.get(index_last.intValue());
            this.soundPool.unload(lastSound.id);
            if (this.soundLoaded.containsKey(lastSound.id))
              this.soundLoaded.remove(Integer.valueOf(lastSound.id));
            lastSound.id = -1;
          }
        }
        load(soundNameIndex);
        return 0;
      }
      // Already loaded: the index moves to the end so it counts as most recently used and is
      // unloaded last.
      int indexQueue = this.soundQueue.indexOf(soundNameIndex);
      if (indexQueue >= 0)
        this.soundQueue.remove(indexQueue);
      this.soundQueue.add(soundNameIndex);
      // SoundPool treats a loop count of -1 as endless and 0 as a single play.
      int isLoopInt = 0;
      if (isLoop)
    	  isLoopInt = -1;
      streamID = this.soundPool.play(soundInfo.id, soundInfo.volume, soundInfo.volume, 0, isLoopInt, 1.0F);
      // The pool returns 0 when a stream cannot start, so only real streams are tracked.
      if (streamID > 0)
      {
        soundInfo.pushStream(streamID);
      }
    }
    catch (Exception e)
    {
      streamID = 0;
    }
    return streamID;
  }

  /**
   * Stops every tracked stream of the sound, expired or not, and clears its tracking; the sample
   * stays loaded.
   */
  public void stop(int index, int reserved)
  {
    if (this.soundArray.size() <= index)
      return;
    SoundInfo info = this.soundArray.get(index);
    if (info != null)
    {
      List<Integer> streams = info.streamList;
      Iterator<Integer> iterator = streams.iterator();
      while (iterator.hasNext())
      {
        Integer stream = iterator.next();
        this.soundPool.stop(stream.intValue());
      }
      info.clear();
    }
  }

  public void pause(int index)
  {
  }
  
  public void setVolume(int index, float volume)
  {
    if (this.soundArray.size() <= index)
      return;
    SoundInfo info = this.soundArray.get(index);
    if (info != null)
    {
      info.volume = volume;
      // The stored volume applies to later plays; live streams change only when the sound has a
      // pool id.
      if (info.id >= 0)
        info.setVolume(volume);
    }
  }

  /**
   * Based on stream deadlines, not the pool: a non-looping stream counts as playing for 20 seconds
   * after it starts, and a looping one until it is stopped or paused.
   */
  public boolean isPlaying(int index)
  {
    boolean playing = false;
    if (this.soundArray.size() <= index)
      return playing;
    SoundInfo info = this.soundArray.get(index);
    if (info != null)
      playing = info.isPlaying();
    return playing;
  }

  private static final void Log(String message)
  {
  }

  /**
   * streamList and timeList are parallel, with the deadline at position i belonging to the stream
   * at position i, so every method changes both together.
   */
  private class SoundInfo
  {
    public int pos = -1;
    public int id = -1;
    public float volume = 1.0F;
    public boolean loop = false;
    public String filename = null;
    public AndroidSound androidSound = null;
    private List<Integer> streamList = new LinkedList<>();
    private List<Long> timeList = new LinkedList<>();

    public SoundInfo(AndroidSound sound)
    {
      this.androidSound = sound;
    }

    public String toString()
    {
      return "Pos: " + Integer.toString(this.pos) + ", id = " + Integer.toString(this.id) + ", filename = " + this.filename;
    }

    public synchronized void pushStream(int streamId)
    {
      clearOldStreams();
      this.streamList.add(Integer.valueOf(streamId));
      // Looping streams get Long.MAX_VALUE so that clearOldStreams never drops them.
      this.timeList.add(Long.valueOf(this.loop ? Long.MAX_VALUE : System.currentTimeMillis() + MAX_SOUND_LENGTH));
    }

    /**
     * Drops expired streams first, then removes and returns the newest stream, or null when none
     * are left.
     */
    public synchronized Integer popStream()
    {
      clearOldStreams();

      if (!this.timeList.isEmpty())
      {
        this.timeList.remove(this.timeList.size() - 1);

        if (!this.streamList.isEmpty())
        {
          return this.streamList.remove(this.streamList.size() - 1);
        }
      }
      return null;
    }

    public synchronized void clear()
    {
      this.timeList.clear();
      this.streamList.clear();
    }

    public synchronized void setVolume(float volume)
    {
      Iterator<Integer> iterator = this.streamList.iterator();
      while (iterator.hasNext()){
        Integer stream = iterator.next();
        AndroidSound.this.soundPool.setVolume(stream.intValue(), volume, volume);
      }
    }

    public synchronized void onPause()
    {
      this.streamList.clear();
      this.timeList.clear();
    }

    public synchronized boolean isPlaying()
    {
      clearOldStreams();
      return !this.streamList.isEmpty();
    }

    public synchronized void clearOldStreams()
    {
      List<Integer> expired = new ArrayList<>();
      long now = System.currentTimeMillis();

      // Walking from the end collects expired positions in descending order, so each removal below
      // never shifts a position still to be removed; expired positions 3 and 1 remove 3 first,
      // leaving 1 valid.
      for (int index = this.timeList.size() - 1; index >= 0; index--)
      {
    	  Long time = this.timeList.get(index);
        if (time < now) {
          expired.add(index);
        }
      }
      Iterator<Integer> iterator = expired.iterator();
      while (iterator.hasNext()){
        int index = iterator.next();
        // remove(int) removes by position here, not by value.
        this.timeList.remove(index);
        this.streamList.remove(index);
      }
    }
  }
}
