/*
 * Plays sounds through a fixed set of MMAPI player slots, driven by a queue of sound numbers.
 * Sound numbers and stop commands go in through enqueue(). update(), called repeatedly, takes the
 * queue head and plays it once its slot is idle, loading a new player when the slot holds another
 * sound. setSounds() must run before the first update() or preload(), since it alone supplies the
 * file names and formats. Each sound maps to one slot, so sounds that share a slot replace each
 * other's player.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener {
  /**
   * One player per slot; slotSound records which sound each slot last loaded or started.
   */
  private Player[] players;
  
  private static final String[] mimeTypes = {"audio/midi", "audio/x-wav", "audio/amr", "audio/mp3"};
  
  private static final String[] fileExtensions = {".mid", ".wav", ".amr", ".mp3"};
  
  private byte[] formatIndex;
  
  private byte[] loopCounts;
  
  private String[] soundNames;
  
  /**
   * The slot each sound plays in, indexed by sound number.
   */
  private byte[] playerSlot;
  
  private byte[] volumes;
  
  private byte[] slotSound;
  
  /**
   * The head is at index 0 and queueTail indexes the last entry; -1 marks an empty queue and its
   * empty cells.
   */
  private byte[] queue;
  
  private byte queueTail;
  
  private byte delayTicks;
  
  private byte masterVolume;
  
  private boolean enabled = true;
  
  private static int maxWaitTicks = 10;
  
  public SoundPlayer(int playerSlotCount, int soundCount, int queueSize) {
    this.players = new Player[playerSlotCount];
    this.slotSound = new byte[playerSlotCount];
    this.playerSlot = new byte[soundCount];
    this.loopCounts = new byte[soundCount];
    this.volumes = new byte[soundCount];
    this.queue = new byte[queueSize];
    clearQueue();
  }
  
  public final void setSounds(byte[] formats, String[] names, byte[] slots, byte[] loops) {
    this.formatIndex = formats;
    this.soundNames = names;
    this.playerSlot = slots;
    this.loopCounts = loops;
  }
  
  public final void update() {
    if (--this.delayTicks > 0)
      return; 
    this.delayTicks = 0;
    // queue entry 63 stops every sound, entries from 64 up stop the sound (entry - 64)
    if (this.queueTail >= 0 && this.queue[0] == 63) {
      dequeue();
      stopAll();
      return;
    } 
    if (this.queueTail >= 0 && this.queue[0] >= 64) {
      stopSound((byte)(dequeue() - 64));
      return;
    } 
    // The head sound waits while its slot's player is still started, so a busy slot holds up every
    // entry behind it.
    if (this.queueTail >= 0 && (this.players[this.playerSlot[this.queue[0]]] == null || this.players[this.playerSlot[this.queue[0]]].getState() != Player.STARTED)) {
      try {
        // The volume applied below is the sound's own volume scaled by the master percentage, e.g.
        // 80 × 50 / 100 = 40; masterVolume stays 0 until setMasterVolume() is called.
        byte sound = dequeue();
        // A sound that cannot be prepared or started goes back to the tail for a later update; if
        // an exception is thrown instead, the dequeued sound is dropped.
        if (!preparePlayer(sound) && this.enabled) {
          enqueue(sound);
          return;
        } 
        ((VolumeControl)this.players[this.playerSlot[sound]].getControl("VolumeControl")).setLevel(this.volumes[sound] * this.masterVolume / 100);
        if (!startPlayer(sound) && this.enabled)
          enqueue(sound); 
      } catch (Exception exception) {}
      return;
    } 
  }
  
  public final void enqueue(byte sound) {
    // When the queue is full, the tail stays on the last cell and the new sound overwrites the
    // newest entry.
    this.queueTail = (byte)((this.queueTail + 1 > this.queue.length - 1) ? (this.queue.length - 1) : (this.queueTail + 1));
    this.queue[this.queueTail] = sound;
  }
  
  private void clearQueue() {
    for (int i = 0; i < this.queue.length; i++)
      this.queue[i] = -1; 
    this.queueTail = -1;
  }
  
  public final void stopAll() {
    for (int i = 0; i < this.players.length; i++) {
      if (this.players[i] != null)
        stopPlayer(i); 
    } 
    clearQueue();
  }
  
  public final void stopSound(byte sound) {
    stopPlayer(this.playerSlot[sound]);
  }
  
  public final void preload(byte sound) {
    preparePlayer(sound);
    this.slotSound[this.playerSlot[sound]] = sound;
  }
  
  public final void setVolumes(byte[] soundVolumes) {
    this.volumes = soundVolumes;
  }
  
  public final void setMasterVolume(byte volume) {
    this.masterVolume = volume;
  }
  
  private void stopPlayer(int slot) {
    try {
      if (this.players[slot] != null && this.players[slot].getState() != Player.CLOSED) {
        this.players[slot].stop();
        // Waits through up to 11 one-millisecond sleeps for the player to leave the started state.
        for (byte tries = 0; tries <= maxWaitTicks && this.players[slot].getState() == Player.STARTED; tries++)
          Thread.sleep(1L); 
      } 
    } catch (Exception exception) {}
  }
  
  private byte dequeue() {
    byte head = this.queue[0];
    // Every entry shifts left by one; on an empty queue the head read is -1 and the tail stays at
    // -1.
    for (int i = 0; i < this.queue.length - 1; i++)
      this.queue[i] = this.queue[i + 1]; 
    this.queue[this.queue.length - 1] = -1;
    this.queueTail = (byte)((this.queueTail - 1 < -1) ? -1 : (this.queueTail - 1));
    return head;
  }
  
  private boolean preparePlayer(int sound) {
    try {
      // A new player is built only when the slot is empty or holds another sound; the old player
      // is closed and memory collected before loading.
      if (this.players[this.playerSlot[sound]] == null || sound != this.slotSound[this.playerSlot[sound]]) {
        if (this.players[this.playerSlot[sound]] != null)
          this.players[this.playerSlot[sound]].close(); 
        this.players[this.playerSlot[sound]] = null;
        System.gc();
        Thread.sleep(1L);
        this.players[this.playerSlot[sound]] = createPlayer("/Sound/" + this.soundNames[sound] + "" + fileExtensions[this.formatIndex[sound]], mimeTypes[this.formatIndex[sound]]);
        this.players[this.playerSlot[sound]].realize();
        // Realizing is polled through at most ten one-millisecond sleeps; still unrealized at the
        // eleventh check counts as failure.
        for (byte tries = 0; tries <= maxWaitTicks && this.players[this.playerSlot[sound]].getState() != Player.REALIZED; tries++) {
          if (tries == maxWaitTicks)
            return false; 
          Thread.sleep(1L);
        } 
        this.players[this.playerSlot[sound]].prefetch();
      } else {
        // A slot that already holds this sound is ready only when realized or prefetched; a
        // started or closed player reports failure.
        if (this.players[this.playerSlot[sound]].getState() == Player.REALIZED || this.players[this.playerSlot[sound]].getState() == Player.PREFETCHED)
          return true; 
        return false;
      } 
      return true;
    } catch (Exception exception) {
      return false;
    } 
  }
  
  private boolean startPlayer(byte sound) {
    try {
      // A loop count of 1 is the player default, so the count is set only for other values, such
      // as -1, which in MMAPI loops without end.
      if (this.loopCounts[sound] != 1)
        this.players[this.playerSlot[sound]].setLoopCount(this.loopCounts[sound]); 
      this.players[this.playerSlot[sound]].start();
      // Recording the sound here lets the next preparePlayer() reuse this player instead of
      // reloading it.
      this.slotSound[this.playerSlot[sound]] = sound;
      return true;
    } catch (Exception exception) {
      return false;
    } 
  }
  
  private Player createPlayer(String path, String mimeType) {
    try {
      // A missing resource or unsupported type yields null, which makes the following realize()
      // throw and preparePlayer() return false.
      return Manager.createPlayer(getClass().getResourceAsStream(path), mimeType);
    } catch (Exception exception) {
      return null;
    } 
  }
  
  public final void playerUpdate(Player player, String event, Object eventData) {
    try {
      // At end of media, the finished player's slot is found and that slot's sound is queued
      // again, so it plays again on a later update.
      if (event == PlayerListener.END_OF_MEDIA) {
        byte slot = -1;
        for (byte i = 0; i < this.players.length; i++) {
          if (this.players[i] == player) {
            slot = i;
            break;
          } 
        } 
        if (slot != -1)
          enqueue(this.slotSound[slot]); 
      } 
    } catch (Exception exception) {}
  }
}
