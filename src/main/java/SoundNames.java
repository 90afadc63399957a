/**
 * Lists sound resource names in three groups, each shorter one repeating the opening entries of
 * the longer: earlySoundNames is the first 14 of allSoundNames and toggleSoundNames the first 2.
 */
public interface SoundNames {
  public static final String[] allSoundNames = new String[] { "bgm_1", "sound_on_off_effect", "bgm_2", "bgm_3", "bgm_4", "bgm_5", "boss_1", "boss_warning", "ending", "clear", "level_complete", "plane_pass_overhead", "select", "hi_score", "1up", "ball", "break", "collect", "item", "p_shot", "smartbomb", "yeah" };
  
  public static final String[] earlySoundNames = new String[] { "bgm_1", "sound_on_off_effect", "bgm_2", "bgm_3", "bgm_4", "bgm_5", "boss_1", "boss_warning", "ending", "clear", "level_complete", "plane_pass_overhead", "select", "hi_score" };
  
  public static final String[] toggleSoundNames = new String[] { "bgm_1", "sound_on_off_effect" };
}
