import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import org.junit.Test;

/** Stage 1 played from the title: its event file fires each wave on the row the record names. */
public class MapEventsTest {
  private static int stageProgress() {
    return ((Integer) Phone.get("stageProgress")).intValue();
  }

  private static int actors() {
    return ((Number) Phone.get("actorCount")).intValue();
  }

  @Test
  public void anEventRecordFiresItsWaveAtItsRow() throws Exception {
    // The first wave of stage 1 is the record with the highest map row: the map scrolls from its end
    DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/TileMetaData/Events/codes1"));
    in.readByte();
    int count = in.readInt();
    int row = -1;
    for (int i = 0; i < count; i++) {
      row = Math.max(row, in.readInt() / 16);
      in.readByte();
    }
    int fireAt = 292 - row;

    Phone.toPlay();
    for (int i = 0; i < 3000 && stageProgress() < fireAt - 1; i++) {
      Phone.frames(1);
    }
    assertEquals(fireAt - 1, stageProgress());
    assertEquals(0, actors());
    for (int i = 0; i < 100 && stageProgress() < fireAt; i++) {
      Phone.frames(1);
    }
    assertEquals(fireAt, stageProgress());
    assertTrue(actors() > 0);
  }
}
