/*
 * Drives part of a Canvas game scene: the game-over sequence, sound-table setup and playback,
 * default high-score tables, rank lookup and saving settings. Per-frame updates read keyCode and
 * inputMask, move gameOverStep forward and, when done, pick the next screen through the static
 * nextScreen and hintState before calling resetState. Sound ids pass through playSound, which
 * filters them by layoutMode to fit the table initTileGrid built for that mode, so initTileGrid
 * must have run before playback with sound on. Persistent values go through GameCanvas record
 * groups: group 1 for settings, 2 for score strings and 3 for names.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameScene extends Canvas implements GameConstants, SpriteTables, SoundNames
{
  private GameCanvas spriteLoader;
  private SoundPlayer audioPlayer;
  private Image backgroundImage2;
  private Image hudImage2;
  private Image bossImage2;
  private Image[] frameImages;
  private Image overlayImage;
  private int stateTicks;
  /**
   * Only steps 0 and 3 react to input; any other value leaves the sequence where it is while the
   * animator still ticks.
   */
  private byte gameOverStep;
  private long score;
  private int viewX;
  private int viewY;
  private int viewWidth;
  private int viewHeight;
  private int scrollY;
  private int stageNumber;
  private int livesLeft;
  private int[][] actors;
  private String[] highScoreNames;
  private String[] highScoreValues;
  private int highScoreRank;
  private String[] messages;
  private String titleText;
  private boolean soundEnabled;
  /**
   * Scaled by 10 for the sound player's master volume, so level 7 gives 70.
   */
  private byte volumeLevel;
  /**
   * Selects which sound table initTileGrid builds (0, 1 or 2) and how playSound filters ids.
   */
  private byte layoutMode;
  private boolean firstRun;
  private static Random random;
  private byte inputMask;
  private int keyCode;
  private static byte gameState;
  private static byte nextScreen;
  private static byte hintState;
  private OptionMenu activeMenu;
  private ScrollList animator;

  private void saveSettings()
  {
    // Slots 0 to 2 are set after the group is loaded from the store; slot 3 is not set here.
    GameCanvas.allocRecordGroup(1, 4);
    GameCanvas.loadRecords(1, "1942Settings");
    GameCanvas.setRecordFlag(2, this.firstRun);
    GameCanvas.setRecordFlag(0, this.soundEnabled);
    GameCanvas.setRecordByte(1, 1, this.volumeLevel);
    GameCanvas.saveRecords(1, "1942Settings");
  }

  private void updateGameOver()
  {
    // Ticks count on every call in every step; moving to step 3 sets them back to 0.
    this.stateTicks++;
    switch (this.gameOverStep)
    {
    case 0:
      // Waits until keyCode is -6 or bit 0x10 of inputMask is set; otherwise the step stays 0.
      if ((this.keyCode != -6) && ((this.inputMask & 0x10) == 0))
        break;
      this.stateTicks = 0;
      this.gameOverStep = 3;
      this.titleText = this.messages[22];
      // Rewinding to 0 before setText makes the new message start from its top.
      this.animator.scrollPosition = 0;
      this.animator.setText(this.titleText, true);
      break;
    case 3:
      if ((this.keyCode != -6) && ((this.inputMask & 0x10) == 0))
        break;
      // A rank of 0 to 5 leads to screen 25 and no entry (-1) to screen 26; both set hintState 33.
      this.highScoreRank = findHighScoreRank();
      if (this.highScoreRank != -1)
      {
        nextScreen = 25;
        hintState = 33;
      }
      else
      {
        nextScreen = 26;
        hintState = 33;
      }
      resetState();
      break;
    default:
      break;
    }
    // The animator runs after the switch on each call, so it also scrolls text set in the same
    // call and receives the same key.
    this.animator.tick();
    this.animator.handleKey(this.keyCode);
  }

  private void updateScreens()
  {
    // The animator is optional here, but activeMenu is used without a check and must be set before
    // this runs.
    if (this.animator != null)
      this.animator.tick();
    this.activeMenu.update();
    this.activeMenu.handleKey(this.keyCode);

    if ((this.keyCode == -7) && (this.keyCode == -6))
    {
      nextScreen = 29;
      hintState = 30;
      resetState();
    }
  }

  // Returns the table position the current score reaches, or -1 if it makes no entry.
  private int findHighScoreRank()
  {
    loadHighScores();
    // Scans from rank 0 down and the first entry the score equals or passes wins, so a tie takes
    // the higher slot. With the defaults from initHighScoreValues, 45000 fails 100000 and 50000
    // and meets 40000, giving rank 2.
    for (int rank = 0; rank < 6; rank++)
    {
      if (this.score >= GameCanvas.parseScore(this.highScoreValues[rank]))
        return rank;
    }
    return -1;
  }

  private void initTileGrid()
  {
    switch (this.layoutMode)
    {
    case 0:
      // The player and its 22-entry table are set only on the first call in this mode; later calls
      // change nothing.
      if (this.audioPlayer == null)
      {
        this.audioPlayer = new SoundPlayer(8, 22, 6);

        // The four arrays run parallel by sound id: ids 0 to 13 are type 0 at volume 100, ids 14
        // to 21 type 1 at volume 80.
        byte[] types = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1 };
        byte[] channels = new byte[] { 0, 2, 0, 0, 0, 0, 0, 1, 2, 3, 4, 4, 7, 6, 2, 1, 3, 5, 3, 4, 7, 4 };
        byte[] loops = new byte[] { -1, 1, -1, -1, -1, -1, -1, 1, 1, 1, -1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
        byte[] volumes = new byte[] { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 80, 80, 80, 80, 80, 80, 80, 80 };
        this.audioPlayer.setSounds(types, SoundNames.gameSoundNames, channels, loops);
        this.audioPlayer.setVolumes(volumes);
        this.audioPlayer.setMasterVolume((byte)(this.volumeLevel * 10));

        // Prefetches ids 15, 16, 17, 19 and 20 ahead of play.
        for (byte soundId = 15; soundId <= 16; soundId++)
        {
          this.audioPlayer.prefetch(soundId);
        }
        this.audioPlayer.prefetch((byte)19);
        this.audioPlayer.prefetch((byte)15);
        this.audioPlayer.prefetch((byte)17);
        this.audioPlayer.prefetch((byte)20);
      }

      break;
    case 1:
    {
      if (this.audioPlayer == null)
      {
        this.audioPlayer = new SoundPlayer(1, 14, 5);
      }

      // Unlike mode 0, this 14-entry table is reapplied on every call, even to an existing player,
      // and all sounds share channel 0.
      byte[] types = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
      byte[] channels = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
      byte[] loops = new byte[] { -1, 1, -1, -1, -1, -1, -1, 1, 1, 1, -1, 1, 1, 1 };
      byte[] volumes = new byte[] { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 };
      this.audioPlayer.setSounds(types, SoundNames.earlySoundNames, channels, loops);
      this.audioPlayer.setVolumes(volumes);
      this.audioPlayer.setMasterVolume((byte)(this.volumeLevel * 10));

      break;
    }
    case 2:
    {
      if (this.audioPlayer == null)
      {
        this.audioPlayer = new SoundPlayer(1, 2, 1);
      }

      // Only ids 0 and 1 exist, matching how playSound maps ids in mode 2.
      byte[] types = new byte[] { 0, 0 };
      byte[] channels = new byte[] { 0, 0 };
      byte[] loops = new byte[] { -1, 1 };
      byte[] volumes = new byte[] { 100, 100 };
      this.audioPlayer.setSounds(types, SoundNames.toggleSoundNames, channels, loops);
      this.audioPlayer.setVolumes(volumes);
      this.audioPlayer.setMasterVolume((byte)(this.volumeLevel * 10));
      break;
    }
    default:
      break;
    }
  }

  private void playSound(int soundId)
  {
    // Negative ids mean no sound.
    if (soundId < 0)
      return;

    switch (this.layoutMode)
    {
    case 1:
      // Mode 1 has only 14 sounds, so ids 14 and up are dropped.
      if (soundId >= 14)
        return;
      break;
    case 2:
      // Ids 2 to 6 fall back to sound 0 and higher ids are dropped, so id 4 plays sound 0 and id 9
      // plays nothing.
      if ((soundId >= 2) && (soundId <= 6))
      {
        soundId = 0;
        break;
      }
      if (soundId > 6)
        return;
      break;
    default:
      break;
    }

    // Sound 15 stays silent while gameState is 0.
    if ((soundId == 15) && (gameState == 0))
      return;

    if (this.soundEnabled)
    {
      // Mode 0 restarts only the requested sound so others keep playing; the other modes stop
      // everything first, so one sound plays at a time.
      if (this.layoutMode == 0)
        this.audioPlayer.stop((byte)soundId);
      else
        this.audioPlayer.stopAll();
      this.audioPlayer.play((byte)soundId);
    }
  }

  private void stopSound()
  {
    this.audioPlayer.stopAll();
  }

  private static int randomInt(int bound)
  {
    // The remainder keeps the sign of nextInt, so abs brings it into 0 to bound-1; a bound of 0
    // throws ArithmeticException.
    return Math.abs(random.nextInt() % bound);
  }

  private void initHighScoreNames()
  {
    // Writes the six default names to record group 3 and mirrors them in highScoreNames,
    // index-aligned with the values from initHighScoreValues.
    GameCanvas.allocRecordGroup(3, 6);
    GameCanvas.setRecordString(3, 0, "FALCON");
    GameCanvas.setRecordString(3, 1, "HAWK");
    GameCanvas.setRecordString(3, 2, "EAGLE");
    GameCanvas.setRecordString(3, 3, "RAVEN");
    GameCanvas.setRecordString(3, 4, "KESTREL");
    GameCanvas.setRecordString(3, 5, "OSPREY");
    this.highScoreNames = new String[6];
    this.highScoreNames[0] = "FALCON";
    this.highScoreNames[1] = "HAWK";
    this.highScoreNames[2] = "EAGLE";
    this.highScoreNames[3] = "RAVEN";
    this.highScoreNames[4] = "KESTREL";
    this.highScoreNames[5] = "OSPREY";
  }

  private void initHighScoreValues()
  {
    // Scores are kept as strings, highest first, and turned back into numbers by
    // GameCanvas.parseScore when ranking.
    GameCanvas.allocRecordGroup(2, 6);
    GameCanvas.setRecordString(2, 0, "100000");
    GameCanvas.setRecordString(2, 1, "50000");
    GameCanvas.setRecordString(2, 2, "40000");
    GameCanvas.setRecordString(2, 3, "30000");
    GameCanvas.setRecordString(2, 4, "20000");
    GameCanvas.setRecordString(2, 5, "5000");
    this.highScoreValues = new String[6];
    this.highScoreValues[0] = "100000";
    this.highScoreValues[1] = "50000";
    this.highScoreValues[2] = "40000";
    this.highScoreValues[3] = "30000";
    this.highScoreValues[4] = "20000";
    this.highScoreValues[5] = "5000";
  }

  // Column 16 of an actor row holds its flag bits.
  private boolean hasActorFlag(byte flag, int index)
  {
    // Any bit shared with flag counts, so a mask of several bits is true if the actor has at least
    // one of them.
    if ((this.actors[index][16] & flag) != 0)
      return true;
    return false;
  }

  public final GameCanvas getSpriteLoader()
  {
    if (this.spriteLoader == null)
      return null;
    return this.spriteLoader;
  }

}
