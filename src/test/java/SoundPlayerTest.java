/*
 * Tests SoundPlayer by building it over 22 sounds, queueing ids with enqueue and running update,
 * then reading its private players, slotSound and queue fields by reflection to see which Player
 * each slot holds and in what state. The tests show that one entry is played per update, that
 * entry 63 stops all sounds and clears the queue, and that entries from 64 stop a single sound.
 * Standard error is swapped for a discarded stream before each test and put back after it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives SoundPlayer against MicroEmulator's own players (here without an audio device their state
 * machine still runs) and reads the private slots and queue where nothing public shows them.
 */
public class SoundPlayerTest {
  /**
   * Format codes passed to setSounds for each sound id.
   */
  private static final byte MIDI = 0, WAV = 1;
  /**
   * Kept so that restore can put back the real stream after quiet replaced it.
   */
  private final PrintStream err = System.err;

  /** MicroEmulator prints a stack trace for each MIDI player it opens without an audio device. */
  @Before
  public void quiet() {
    System.setErr(new PrintStream(new ByteArrayOutputStream()));
  }

  @After
  public void restore() {
    System.setErr(err);
  }

  /** Sound i uses slots[i]; names come from SoundNames.allSoundNames, so ids from 14 up are .wav. */
  private static SoundPlayer player(int queueSize, byte... slots) {
    // Every sound plays once at volume 100 under a master volume of 100, so only a test that sets
    // its own volumes sees scaling.
    byte[] formats = new byte[22], loops = new byte[22], volumes = new byte[22];
    for (int i = 0; i < 22; i++) {
      formats[i] = i < 14 ? MIDI : WAV;
      loops[i] = 1;
      volumes[i] = 100;
    }
    SoundPlayer s = new SoundPlayer(8, 22, queueSize);
    s.setSounds(formats, SoundNames.allSoundNames, slots, loops);
    s.setVolumes(volumes);
    s.setMasterVolume((byte) 100);
    return s;
  }

  private static Object field(SoundPlayer s, String name) throws Exception {
    Field f = SoundPlayer.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(s);
  }

  /**
   * A slot's entry is null until some sound first takes that slot.
   */
  private static Player slot(SoundPlayer s, int slot) throws Exception {
    return ((Player[]) field(s, "players"))[slot];
  }

  /**
   * Calls update after each enqueue, so each sound is handled before the next one arrives.
   */
  private static void play(SoundPlayer s, int... sounds) {
    for (int sound : sounds) {
      s.enqueue((byte) sound);
      s.update();
    }
  }

  @Test
  public void playsOneEntryPerUpdateInArrivalOrder() throws Exception {
    SoundPlayer s = player(6, (byte) 0, (byte) 1, (byte) 2);
    s.enqueue((byte) 2);
    s.enqueue((byte) 0);
    // Only the first entry, sound 2 in slot 2, is handled here, so slot 0 still has no player.
    s.update();
    assertEquals(Player.STARTED, slot(s, 2).getState());
    assertNull(slot(s, 0));
    s.update();
    assertEquals(Player.STARTED, slot(s, 0).getState());
  }

  @Test
  public void fullQueueReplacesItsLastEntry() throws Exception {
    // With room for two entries, the third enqueue overwrites sound 1, so slot 1 never gets a
    // player.
    SoundPlayer s = player(2, (byte) 0, (byte) 1, (byte) 2);
    s.enqueue((byte) 0);
    s.enqueue((byte) 1);
    s.enqueue((byte) 2);
    s.update();
    s.update();
    s.update();
    assertEquals(Player.STARTED, slot(s, 0).getState());
    assertNull(slot(s, 1));
    assertEquals(Player.STARTED, slot(s, 2).getState());
  }

  @Test
  public void entry63StopsEverySoundAndDropsTheQueue() throws Exception {
    SoundPlayer s = player(6, (byte) 0, (byte) 1, (byte) 2);
    play(s, 0, 1);
    // The update that reads 63 stops sounds 0 and 1 back to PREFETCHED and drops sound 2, which is
    // still queued behind it.
    s.enqueue((byte) 63);
    s.enqueue((byte) 2);
    s.update();
    s.update();
    assertEquals(Player.PREFETCHED, slot(s, 0).getState());
    assertEquals(Player.PREFETCHED, slot(s, 1).getState());
    assertNull(slot(s, 2));
  }

  @Test
  public void entryFrom64StopsOnlyThatSound() throws Exception {
    SoundPlayer s = player(6, (byte) 0, (byte) 1);
    // Entry 65 is 64 + 1, so only sound 1 stops.
    play(s, 0, 1, 64 + 1);
    assertEquals(Player.STARTED, slot(s, 0).getState());
    assertEquals(Player.PREFETCHED, slot(s, 1).getState());
  }

  @Test
  public void soundWaitsWhileItsSlotPlaysThenReplacesThePlayer() throws Exception {
    // Both sounds share slot 0, so sound 1 must wait until sound 0 is stopped, and the next update
    // then builds a new player.
    SoundPlayer s = player(6, (byte) 0, (byte) 0);
    play(s, 0);
    Player first = slot(s, 0);
    play(s, 1);
    assertSame(first, slot(s, 0));
    s.stopSound((byte) 0);
    s.update();
    assertNotSame(first, slot(s, 0));
    assertEquals(Player.STARTED, slot(s, 0).getState());
  }

  @Test
  public void soundThatFailsToPrepareGoesBackToTheTail() throws Exception {
    // MicroEmulator's wav player never reports REALIZED (and cannot open without an audio line)
    byte[] slots = new byte[22];
    // Sound 14 has a .wav name and takes slot 1, while every other sound stays in slot 0.
    slots[14] = 1;
    SoundPlayer s = player(6, slots);
    s.enqueue((byte) 14);
    s.enqueue((byte) 0);
    s.update();
    // After one update, 14 has moved behind 0 and -1 marks the empty entries.
    assertArrayEquals(new byte[] {0, 14, -1, -1, -1, -1}, (byte[]) field(s, "queue"));
  }

  @Test
  public void volumeIsSoundVolumeTimesMasterOver100() throws Exception {
    // MicroEmulator's VolumeControl ignores setLevel, so a stand-in player records it.
    final int[] level = {-1};
    // The proxy is both the Player and its VolumeControl: getControl returns itself, so setLevel
    // lands in level[0].
    Object stub = Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {Player.class, VolumeControl.class}, (proxy, m, args) -> {
          switch (m.getName()) {
            case "getState": return Player.REALIZED;
            case "getControl": return proxy;
            case "setLevel": level[0] = (Integer) args[0]; return 0;
            default: return null;
          }
        });
    SoundPlayer s = player(6, (byte) 0, (byte) 3);
    s.setVolumes(new byte[] {100, 75});
    s.setMasterVolume((byte) 70);
    ((Player[]) field(s, "players"))[3] = (Player) stub;
    ((byte[]) field(s, "slotSound"))[3] = 1;
    play(s, 1);
    // 75 * 70 / 100 = 52.5, and the integer division keeps 52.
    assertEquals(52, level[0]);
  }
}
