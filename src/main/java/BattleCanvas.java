/*
 * Runs one battle tick for the stage's boss, driven by the static currentStage, whose row of
 * GameConstants.stageData selects the behaviour in column 1. The state lives in three integer
 * tables. In spawnTable, columns 0–3 are a part's box, column 4 must be positive for the part to
 * act, and column 6 is a per-part tick counter. In enemyPathTable, column 3 is a frame index, and
 * 16 or 17 mark rows the aiming code leaves alone. In bulletTable, column 13 is a tag that the
 * stage code rewrites and frees. updateState first counts down timers and aims the parts, then
 * bumps the shared tick counters and runs a per-stage state machine held in blinkState.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * All battle state sits in instance fields that updateState changes in place. Only currentStage
 * and frameCounter2 are static, so they are shared by every instance.
 */
public final class BattleCanvas extends Canvas implements GameConstants, DisplayConstants, GameTables {
   private Level level;
   private SpriteLoader spriteLoader;
   /**
    * Held in FixedMath's fixed-point form, not as a plain integer, so it must be mixed only with
    * other FixedMath values.
    */
   private static int screenHeight = FixedMath.fromInt(160);
   private Image backgroundImage2;
   private Image hudImage2;
   private Image[] explosionFrames;
   private Image cornerTop;
   private Image bottomBarImage;
   /**
    * Player top-left corner. Every aiming step adds half of currentWidth() and currentHeight() to
    * reach the player's centre before measuring an angle.
    */
   private int playerX;
   private int playerY;
   /**
    * animStep counts up in stage-type-2 state 5 and back down in state 6, changing only on frames
    * where frameCounter2 is a multiple of 22. animSpeed is only zeroed when state 6 ends.
    */
   private int animSpeed;
   private int animStep;
   /**
    * Holds 32 bullet slots. Column 13 is the tag the stage code tests and rewrites, and columns 2
    * and 3 receive the cos/sin-derived values written in stage-type-4/6 state 4.
    */
   private int[][] bulletTable;
   /**
    * Column 3 of each row is the frame index the aiming code sets. Columns 5 and 6 are a countdown
    * and a flag cleared when that countdown reaches zero. Rows 4–7 shadow spawnTable rows 0–3 in
    * stage type 2.
    */
   private int[][] enemyPathTable;
   /**
    * One row per boss part. Columns 0–3 are x, y, width and height, and centres are taken as x +
    * width / 2 and y + height / 2. Column 4 must be above zero for the part to fire. Column 6 is a
    * tick counter in stage types 1 and 5.
    */
   private int[][] spawnTable;
   /**
    * Bounds the countdown loop at the top of updateState, so rows at or beyond it keep their
    * column-5 timers.
    */
   private byte enemyCount;
   /**
    * Column index into GameConstants.fireTimings. A value of 1 also adds a second, offset shot for
    * the two side parts in stage types 1 and 5.
    */
   private byte levelIndex;
   /**
    * Stage types 1 and 5 move it between 20 and 75 at groupCount per tick. Stage type 2 adds 2 per
    * tick in state 2 and removes 2 per tick in state 7.
    */
   private int originY;
   /**
    * Tick counter bumped once per call and tested with % for firing cadences. Most state changes
    * zero it, and stage-type-4/6 state 4 zeroes it after part 4 fires.
    */
   private byte moveDirX;
   /**
    * Counts ticks spent in the current state. It is bumped every call and zeroed on most
    * transitions, so comparisons such as menuAnim > 10 measure time within one state.
    */
   private byte menuAnim;
   /**
    * Per-tick step for originY in stage types 1 and 5. Larger values reach the 20 or 75 limit in
    * fewer ticks.
    */
   private byte groupCount;
   /**
    * Current state of the stage's state machine. -1 is the entry state for stage types 2, 3 and
    * 4/6. Stage type 3 only acts in -1, and stage types 2 and 4/6 cycle away from it.
    */
   private byte blinkState;
   /**
    * Set alongside blinkState on most transitions. updateState reads it only in stage types 1 and
    * 5 state 1, where it chooses which wait comes next.
    */
   private byte selectedItem;
   /**
    * Index 0–3 over the four parts handled in stage-type-4/6 states 0 and 1, visited in the order
    * row 0, 3, 2, 5.
    */
   private byte attackPhase;
   /**
    * Firing angle in degrees for stage type 3. It is advanced by
    * GameConstants.pointValues[0][speedLevel] after each shot and reset to 0 once it passes 360.
    */
   private short angle;
   /**
    * Cycles 0–4 and rotates stage type 3's three-shot fan by 45 degrees per burst.
    */
   private short burstIndex;
   /**
    * Column of pointValues used to step angle. It is set to 1 or 2 as spawnTable[1][4] falls and
    * is never lowered here.
    */
   private byte speedLevel;
   /**
    * Toggles between 0 and 1 every third tick in stage type 2 and selects which values rows 2 and
    * 3 of enemyPathTable receive.
    */
   private byte dialogState;
   /**
    * Toggles between 0 and 1 every seventh tick of stage-type-2 state 5 and picks frame 1 or 0 for
    * row 8.
    */
   private byte blinkState2;
   /**
    * Index of the active row in GameConstants.stageData. It is static, so every BattleCanvas reads
    * the same stage.
    */
   public static byte currentStage;
   /**
    * Read here only modulo 22 to pace animStep. It is not changed in updateState.
    */
   public static int frameCounter2;

   // Advances the boss of the current stage by one tick.
   private void updateState() {
      // A row whose column-5 timer hits zero this tick also has its column-6 flag cleared if that
      // flag is 1. For example, [5]=3 and [6]=1 gives [6]=0 on the third tick. Rows already at 0
      // are skipped, so a flag without a running timer is left set.
      for (int idx = 0; idx < this.enemyCount; idx++) {
         if (this.enemyPathTable[idx][5] > 0) {
            this.enemyPathTable[idx][5]--;
            if (this.enemyPathTable[idx][5] == 0 && this.enemyPathTable[idx][6] == 1) {
               this.enemyPathTable[idx][6] = 0;
            }
         }
      }

      // Called every tick before any stage logic, so the stage code below sees its result.
      this.layoutButtons();
      BattleCanvas self;
      // Stage types 1 and 5 share one branch. Type 2 aims the four side parts and types 3, 4 and 6
      // do no aiming here. The same column selects the second switch below.
      switch (GameConstants.stageData[currentStage][1]) {
         case 1:
         case 5:
            // A row-8 frame of 16 stops both the aiming and the firing of the part in spawnTable
            // row 4.
            if (this.enemyPathTable[8][3] != 16) {
               self = this;
               // The angle runs from the player's centre to the centre of part 4's box.
               int centerX = this.playerX + self.currentWidth() / 2;
               int centerY = this.playerY + self.currentHeight() / 2;
               int targetX = this.spawnTable[4][0] + this.spawnTable[4][2] / 2;
               int targetY = this.spawnTable[4][1] + this.spawnTable[4][3] / 2;
               int deg;
               // pick one of the 16 direction frames from the angle
               if ((deg = angleBetween(centerX, centerY, targetX, targetY)) >= 0 && deg < 90) {
                  if (deg < 0 || deg > 30) {
                     if (deg > 30 && deg <= 60) {
                        this.enemyPathTable[8][3] = 5;
                     } else if (deg > 60 && deg <= 70) {
                        this.enemyPathTable[8][3] = 6;
                     } else if (deg > 70 && deg <= 80) {
                        this.enemyPathTable[8][3] = 7;
                     } else {
                        this.enemyPathTable[8][3] = 8;
                     }
                  } else {
                     this.enemyPathTable[8][3] = 4;
                  }
               } else if (deg >= 90 && deg < 180) {
                  if (deg < 180 && deg >= 170) {
                     this.enemyPathTable[8][3] = 12;
                  } else if (deg < 170 && deg >= 150) {
                     this.enemyPathTable[8][3] = 11;
                  } else if (deg < 150 && deg >= 120) {
                     this.enemyPathTable[8][3] = 10;
                  } else if (deg < 120 && deg >= 100) {
                     this.enemyPathTable[8][3] = 9;
                  } else {
                     this.enemyPathTable[8][3] = 8;
                  }
               } else if (deg >= 180 && deg < 270) {
                  if (deg > 180 && deg <= 190) {
                     this.enemyPathTable[8][3] = 12;
                  } else if (deg > 190 && deg <= 220) {
                     this.enemyPathTable[8][3] = 13;
                  } else if (deg > 220 && deg <= 240) {
                     this.enemyPathTable[8][3] = 14;
                  } else if (deg > 240 && deg <= 260) {
                     this.enemyPathTable[8][3] = 15;
                  } else {
                     this.enemyPathTable[8][3] = 0;
                  }
               } else if (deg >= 270 && deg <= 280) {
                  this.enemyPathTable[8][3] = 0;
               } else if (deg > 280 && deg <= 300) {
                  this.enemyPathTable[8][3] = 1;
               } else if (deg > 300 && deg <= 330) {
                  this.enemyPathTable[8][3] = 2;
               } else if (deg > 330 && deg <= 350) {
                  this.enemyPathTable[8][3] = 3;
               } else {
                  this.enemyPathTable[8][3] = 4;
               }

               // The part-4 counter is bumped later in the tick. Shots come at counter values 20,
               // 24, 28, 32, 36 and 40, so six per cycle, each along the same angle used for the
               // frame.
               if (this.spawnTable[4][6] >= 20 && this.spawnTable[4][6] % 4 == 0) {
                  this.fireBulletWithSpeed(targetX, targetY, deg, 16, 1);
               }

               // At 41 the counter is set to 0 and bumped to 1 later this tick, which restarts the
               // cycle.
               if (this.spawnTable[4][6] > 40) {
                  this.spawnTable[4][6] = 0;
               }
            }
            break;
         case 2:
            self = this;
            // Skipped while blinkState is -1, so the parts keep their frames during the entry
            // wait.
            if (this.blinkState >= 0) {
               int centerX = this.playerX + self.currentWidth() / 2;
               int centerY = this.playerY + self.currentHeight() / 2;

               for (int index = 0; index < 4; index++) {
                  // Only live parts (column 4 above 0) turn. Part i's frame is stored in
                  // enemyPathTable row i + 4.
                  if (this.spawnTable[index][4] > 0) {
                     int slot = index;
                     int targetX = this.spawnTable[slot][0] + this.spawnTable[slot][2] / 2;
                     int targetY = this.spawnTable[slot][1] + this.spawnTable[slot][3] / 2;
                     int pathIndex = index + 4;
                     // 17 is set by state 1 when a part fires and held until state 0 restores it
                     // to 8. Aiming must not overwrite it.
                     if (this.enemyPathTable[pathIndex][3] != 17) {
                        int deg;
                        if ((deg = angleBetween(centerX, centerY, targetX, targetY)) >= 0 && deg < 90) {
                           if (deg < 0 || deg > 30) {
                              if (deg > 30 && deg <= 60) {
                                 this.enemyPathTable[pathIndex][3] = 5;
                                 continue;
                              }

                              if (deg > 60 && deg <= 70) {
                                 this.enemyPathTable[pathIndex][3] = 6;
                                 continue;
                              }

                              if (deg > 70 && deg <= 80) {
                                 this.enemyPathTable[pathIndex][3] = 7;
                                 continue;
                              }

                              this.enemyPathTable[pathIndex][3] = 8;
                              continue;
                           }
                        } else if (deg >= 90 && deg < 180) {
                           if (deg < 180 && deg >= 170) {
                              this.enemyPathTable[pathIndex][3] = 12;
                              continue;
                           }

                           if (deg < 170 && deg >= 150) {
                              this.enemyPathTable[pathIndex][3] = 11;
                              continue;
                           }

                           if (deg < 150 && deg >= 120) {
                              this.enemyPathTable[pathIndex][3] = 10;
                              continue;
                           }

                           if (deg < 120 && deg >= 100) {
                              this.enemyPathTable[pathIndex][3] = 9;
                              continue;
                           }

                           this.enemyPathTable[pathIndex][3] = 8;
                           continue;
                        } else if (deg >= 180 && deg < 270) {
                           if (deg > 180 && deg <= 190) {
                              this.enemyPathTable[pathIndex][3] = 12;
                              continue;
                           }

                           if (deg > 190 && deg <= 220) {
                              this.enemyPathTable[pathIndex][3] = 13;
                              continue;
                           }

                           if (deg > 220 && deg <= 240) {
                              this.enemyPathTable[pathIndex][3] = 14;
                              continue;
                           }

                           if (deg > 240 && deg <= 260) {
                              this.enemyPathTable[pathIndex][3] = 15;
                              continue;
                           }

                           this.enemyPathTable[pathIndex][3] = 0;
                           continue;
                        } else if (deg >= 270 && deg <= 280) {
                           this.enemyPathTable[pathIndex][3] = 0;
                           continue;
                        } else {
                           if (deg > 280 && deg <= 300) {
                              this.enemyPathTable[pathIndex][3] = 1;
                              continue;
                           }

                           if (deg > 300 && deg <= 330) {
                              this.enemyPathTable[pathIndex][3] = 2;
                              continue;
                           }

                           if (deg > 330 && deg <= 350) {
                              this.enemyPathTable[pathIndex][3] = 3;
                              continue;
                           }
                        }

                        // Reached only when no continue ran: 0–30°, above 350° or a negative
                        // angle. This gives 4, as in the other copies of the mapping.
                        this.enemyPathTable[pathIndex][3] = 4;
                     }
                  }
               }
            }
      }

      // Both counters advance after aiming and before the state machine. The machine's thresholds
      // therefore count this tick too.
      this.moveDirX++;
      this.menuAnim++;
      switch (GameConstants.stageData[currentStage][1]) {
         case 1:
         case 5:
            self = this;

            // Column 6 of parts 0–4 advances every tick whether or not the part is alive. Only the
            // shot itself checks column 4.
            for (int idx = 0; idx < 5; idx++) {
               self.spawnTable[idx][6]++;
            }

            // Part 0 fires when its counter equals fireTimings[0][levelIndex] and restarts once it
            // reaches that value plus fireTimings[2][levelIndex]. For example, with 30 and 10 it
            // fires at 30, resets at 40 and starts again from 1.
            if (self.spawnTable[0][6] == GameConstants.fireTimings[0][self.levelIndex]) {
               if (self.spawnTable[0][4] > 0) {
                  self.fireBulletWithSpeed(self.spawnTable[0][0] + self.spawnTable[0][2] / 2, self.spawnTable[0][1] + self.spawnTable[0][3] / 2, 75, 17, 1);
                  if (self.levelIndex == 1) {
                     // On levelIndex 1 a second shot leaves 10 px to the left of part 0's centre.
                     // Part 2 mirrors this 10 px to the right and fires at 105 instead of 75.
                     self.fireBulletWithSpeed(self.spawnTable[0][0] + self.spawnTable[0][2] / 2 - 10, self.spawnTable[0][1] + self.spawnTable[0][3] / 2, 75, 17, 1);
                  }
               }
            } else if (self.spawnTable[0][6] == GameConstants.fireTimings[0][self.levelIndex] + GameConstants.fireTimings[2][self.levelIndex]) {
               self.spawnTable[0][6] = 0;
            }

            // Part 2 keeps the same schedule using fireTimings rows 1 and 3.
            if (self.spawnTable[2][6] == GameConstants.fireTimings[1][self.levelIndex]) {
               if (self.spawnTable[2][4] > 0) {
                  self.fireBulletWithSpeed(self.spawnTable[2][0] + self.spawnTable[2][2] / 2, self.spawnTable[2][1] + self.spawnTable[2][3] / 2, 105, 18, 1);
                  if (self.levelIndex == 1) {
                     self.fireBulletWithSpeed(self.spawnTable[2][0] + self.spawnTable[2][2] / 2 + 10, self.spawnTable[2][1] + self.spawnTable[2][3] / 2, 105, 18, 1);
                  }
               }
            } else if (self.spawnTable[2][6] == GameConstants.fireTimings[1][self.levelIndex] + GameConstants.fireTimings[3][self.levelIndex]) {
               self.spawnTable[2][6] = 0;
            }

            // Cycle: state 0 waits 80 ticks, then state 2 raises originY to 75. State 1 with
            // selectedItem 2 waits over 10 ticks, then state 3 lowers originY to 20. State 1 with
            // selectedItem 3 waits over 50 ticks, then returns to state 2.
            switch (self.blinkState) {
               case 0:
                  if (self.menuAnim == 80) {
                     self.blinkState = 2;
                     self.selectedItem = 0;
                     self.menuAnim = 0;
                     return;
                  }
                  break;
               case 1:
                  switch (self.selectedItem) {
                     case 2:
                        if (self.menuAnim > 10) {
                           self.blinkState = 3;
                           self.selectedItem = 1;
                           return;
                        }
                        break;
                     case 3:
                        // menuAnim is not zeroed on this or the previous transition. Only states 2
                        // and 3 zero it on arrival at their limit.
                        if (self.menuAnim > 50) {
                           self.blinkState = 2;
                           self.selectedItem = 1;
                        }
                  }

                  return;
               case 2:
                  // For example, originY 70 with groupCount 4 goes to 74. The next step would give
                  // 78, so it clamps to 75 and switches to state 1.
                  if (self.originY + self.groupCount < 75) {
                     self.originY += self.groupCount;
                     return;
                  }

                  self.originY = 75;
                  self.blinkState = 1;
                  self.selectedItem = 2;
                  self.menuAnim = 0;
                  return;
               case 3:
                  // Mirror of state 2. With groupCount 4, originY 24 would reach 20, which is not
                  // above 20, so it clamps to 20.
                  if (self.originY - self.groupCount > 20) {
                     self.originY -= self.groupCount;
                     return;
                  }

                  self.originY = 20;
                  self.blinkState = 1;
                  self.selectedItem = 3;
                  self.menuAnim = 0;
               default:
                  return;
            }
            return;
         case 2:
            self = this;
            // Every third tick rows 2 and 3 are rewritten as a pair. Only column 0 differs between
            // the two phases, 2 against 1.
            if (self.moveDirX % 3 == 0) {
               self.dialogState++;
               if (self.dialogState > 1) {
                  self.dialogState = 0;
               }

               if (self.dialogState == 1) {
                  self.enemyPathTable[2][0] = 2;
                  self.enemyPathTable[2][1] = 0;
                  self.enemyPathTable[2][2] = 1;
                  self.enemyPathTable[2][3] = -1;
                  self.enemyPathTable[3][0] = 2;
                  self.enemyPathTable[3][1] = 1;
                  self.enemyPathTable[3][2] = 1;
                  self.enemyPathTable[3][3] = -1;
               } else {
                  self.enemyPathTable[2][0] = 1;
                  self.enemyPathTable[2][1] = 0;
                  self.enemyPathTable[2][2] = 1;
                  self.enemyPathTable[2][3] = -1;
                  self.enemyPathTable[3][0] = 1;
                  self.enemyPathTable[3][1] = 1;
                  self.enemyPathTable[3][2] = 1;
                  self.enemyPathTable[3][3] = -1;
               }
            }

            // In state 5, and only while part 4 is alive, row 8's frame flips between 1 and 0
            // every seventh tick.
            if (self.blinkState == 5 && self.moveDirX % 7 == 0) {
               self.blinkState2++;
               if (self.blinkState2 > 1) {
                  self.blinkState2 = 0;
               }

               if (self.spawnTable[4][4] > 0) {
                  if (self.blinkState2 == 1) {
                     self.enemyPathTable[8][3] = 1;
                  } else {
                     self.enemyPathTable[8][3] = 0;
                  }
               }
            }

            switch (self.blinkState) {
               // Entry wait of just over 50 ticks, after which all counters are zeroed and the
               // cycle starts in state 0.
               case -1:
                  if (self.menuAnim > 50) {
                     self.moveDirX = 0;
                     self.menuAnim = 0;
                     self.blinkState = 0;
                     self.selectedItem = -1;
                     return;
                  }
                  break;
               case 0:
                  // Each time menuAnim exceeds 10, the first row among 4–7 still at 17 goes back
                  // to 8 and menuAnim is zeroed. That zeroing stops the loop, so one row is
                  // restored per wait. The move to state 1 happens on the pass that reaches row 7.
                  for (byte idx = 4; idx < 8 && self.menuAnim > 10; idx++) {
                     if (self.enemyPathTable[idx][3] == 17) {
                        self.enemyPathTable[idx][3] = 8;
                        self.menuAnim = 0;
                     }

                     if (idx == 7) {
                        self.blinkState = 1;
                        self.selectedItem = 0;
                        self.menuAnim = 0;
                        self.moveDirX = 0;
                     }
                  }
                  break;
               case 1:
                  // Each time moveDirX exceeds 10, the first part among rows 4–7 that is neither
                  // 16 nor 17 is marked 17 and fires. Zeroing moveDirX stops the loop, so the
                  // parts fire one by one. Reaching index 3 moves to state 2.
                  for (byte idx = 0; idx < 4 && self.moveDirX > 10; idx++) {
                     if (self.enemyPathTable[idx + 4][3] != 17 && self.enemyPathTable[idx + 4][3] != 16) {
                        self.enemyPathTable[idx + 4][3] = 17;
                        self.moveDirX = 0;
                        int centerX = self.spawnTable[idx][0] + self.spawnTable[idx][2] / 2;
                        int centerY = self.spawnTable[idx][1] + self.spawnTable[idx][3] / 2;
                        int relX = self.centerRelativeX(centerX, centerY);
                        self.moveDirX = 0;
                        // The shot leaves the part's centre, and its angle comes from
                        // centerRelativeX for that point.
                        self.fireBulletWithSpeed(centerX, centerY, relX, 16, 2);
                     }

                     if (idx == 3) {
                        self.blinkState = 2;
                        self.selectedItem = 1;
                        self.menuAnim = 0;
                        self.moveDirX = 0;
                     }
                  }
                  break;
               case 2:
                  // menuAnim runs from 1 to 21 here, so originY rises by 42. State 7 lowers it by
                  // 2 over the same 21 ticks, which brings it back to its starting value.
                  self.originY += 2;
                  if (self.menuAnim > 20) {
                     self.blinkState = 3;
                     self.selectedItem = 2;
                     self.menuAnim = 0;
                     self.moveDirX = 0;
                     return;
                  }
                  break;
               case 3:
                  // A pause of just over 10 ticks before the three-bullet wind-up of state 4.
                  if (self.menuAnim > 10) {
                     self.blinkState = 4;
                     self.selectedItem = 3;
                     self.menuAnim = 0;
                     self.moveDirX = 0;
                     return;
                  }
                  break;
               case 4:
                  // Each tick adds three bullets tagged -17, -18 and -19 around part 4's centre,
                  // offset 5 px further per tick of moveDirX. On the eleventh tick they are all
                  // released.
                  int centerX = self.spawnTable[4][0] + self.spawnTable[4][2] / 2;
                  int centerY = self.spawnTable[4][1] + self.spawnTable[4][3] / 2;
                  self.fireBullet(centerX, centerY + self.moveDirX * 5, 90, -17);
                  self.fireBullet(centerX - self.moveDirX * 5, centerY - self.moveDirX * 5, 90, -18);
                  self.fireBullet(centerX + self.moveDirX * 5, centerY - self.moveDirX * 5, 90, -19);
                  if (self.moveDirX > 10) {
                     self.blinkState = 5;
                     self.selectedItem = 4;
                     // One random draw per release gives every released bullet the same type: 24
                     // when the draw is 0, otherwise 19.
                     int randomValue = randomInt(2);

                     // launch the three placeholder bullets in their fixed directions
                     for (byte idx = 0; idx < 32; idx++) {
                        int dir = -1;
                        if (self.bulletTable[idx][13] == -17) {
                           dir = 90;
                        } else if (self.bulletTable[idx][13] == -18) {
                           dir = 225;
                        } else if (self.bulletTable[idx][13] == -19) {
                           dir = 315;
                        }

                        if (dir > -1) {
                           if (randomValue == 0) {
                              self.bulletTable[idx][13] = 24;
                           } else {
                              self.bulletTable[idx][13] = 19;
                           }

                           // Each bullet restarts at part 4's centre with the direction matching
                           // its tag. The last argument grows with the slot index: 2 for slot 0, 7
                           // for slot 1, and so on.
                           this.initSprite(self.bulletTable[idx], FixedMath.fromInt(centerX), FixedMath.fromInt(centerY), dir, FixedMath.fromInt(2 + idx * 5));
                           this.advanceSprite(self.bulletTable[idx]);
                        }
                     }

                     self.menuAnim = 0;
                     self.moveDirX = 0;
                     return;
                  }
                  break;
               case 5:
                  // After 20 ticks in state 5, animStep rises on each frame where frameCounter2 %
                  // 22 is 0, and state 6 begins once it reaches 2.
                  if (self.moveDirX > 20) {
                     if (frameCounter2 % 22 == 0) {
                        self.animStep++;
                     }

                     if (self.animStep >= 2) {
                        self.blinkState = 6;
                        self.selectedItem = 5;
                        self.menuAnim = 0;
                        self.moveDirX = 0;
                        return;
                     }
                  }
                  break;
               case 6:
                  // animStep counts back down on the same frames. When it reaches 0, every bullet
                  // of type 19 or 24 is freed before moving on.
                  if (frameCounter2 % 22 == 0) {
                     self.animStep--;
                  }

                  if (self.animStep == 0) {
                     for (byte idx = 0; idx < 32; idx++) {
                        if (self.bulletTable[idx][13] == 19 || self.bulletTable[idx][13] == 24) {
                           self.freeBulletSlot(idx);
                        }
                     }

                     self.blinkState = 7;
                     self.selectedItem = 6;
                     self.menuAnim = 0;
                     self.moveDirX = 0;
                     self.animSpeed = 0;
                     return;
                  }
                  break;
               case 7:
                  // Undoes state 2's rise of originY over the same 21 ticks.
                  self.originY -= 2;
                  if (self.menuAnim > 20) {
                     self.blinkState = 8;
                     self.selectedItem = 2;
                     self.menuAnim = 0;
                     self.moveDirX = 0;
                     return;
                  }
                  break;
               case 8:
                  // After just over 10 ticks the cycle returns to state 0 and not to the -1 entry
                  // wait.
                  if (self.menuAnim > 10) {
                     self.blinkState = 0;
                     self.selectedItem = 8;
                     self.menuAnim = 0;
                     self.moveDirX = 0;
                  }
            }
            break;
         case 3:
            self = this;
            // Stage type 3 has no transitions. It stays in -1 and acts every tick.
            switch (blinkState) {
               case -1:
                  // Below 200 gives speedLevel 2 and 200–499 gives 1, so 350 gives 1 and 150 gives
                  // 2. At 500 or more the level is left unchanged.
                  if (self.spawnTable[1][4] < 500) {
                     if (self.spawnTable[1][4] < 200) {
                        self.speedLevel = 2;
                     } else {
                        self.speedLevel = 1;
                     }
                  }

                  // Part 1 fires every tick at the current angle, and the angle then advances by
                  // the pointValues step.
                  self.fireBulletWithSpeed(self.spawnTable[1][0] + self.spawnTable[1][2] / 2, self.spawnTable[1][1] + self.spawnTable[1][3] / 2, self.angle, 16, 3);
                  self.angle = (short)(self.angle + GameConstants.pointValues[0][self.speedLevel]);
                  // The overshoot is dropped and not carried. With a step of 25, 350 becomes 375
                  // and then 0, while 360 itself is kept.
                  if (self.angle > 360) {
                     self.angle = 0;
                  }

                  // On ticks that are multiples of both 35 and 45, the later write wins and column
                  // 5 ends as 2.
                  if (self.spawnTable[0][4] > 0) {
                     if (self.moveDirX % 35 == 0) {
                        self.spawnTable[0][5] = 1;
                     }

                     if (self.moveDirX % 45 == 0) {
                        self.spawnTable[0][5] = 2;
                     }

                     if (self.moveDirX % 40 == 0) {
                        int centerX = self.spawnTable[0][0] + self.spawnTable[0][2] / 2;
                        int centerY = self.spawnTable[0][1] + self.spawnTable[0][3] / 2;

                        // The fan fires three shots 45° apart starting at 45 × burstIndex.
                        // burstIndex 0 gives 0°, 45° and 90°, and burstIndex 4 gives 180°, 225°
                        // and 270°.
                        for (int shot = 0; shot < 3; shot++) {
                           self.fireBulletWithSpeed(centerX, centerY, 45 * ((int) self.burstIndex + shot), 16, 1);
                        }

                        self.burstIndex++;
                        if (self.burstIndex == 5) {
                           self.burstIndex = 0;
                        }
                     }
                  }

                  // Active only once menuAnim passes 50. The next multiple of 16 of moveDirX
                  // zeroes menuAnim, so each active window lasts at most 16 ticks, with an aimed
                  // shot on multiples of 10.
                  if (self.spawnTable[2][4] > 0 && self.menuAnim > 50) {
                     if (self.moveDirX % 4 == 0) {
                        self.spawnTable[2][5] = 1;
                     }

                     if (self.moveDirX % 16 == 0) {
                        self.spawnTable[2][5] = 2;
                        self.menuAnim = 0;
                     }

                     if (self.moveDirX % 10 == 0) {
                        int centerX = self.spawnTable[2][0] + self.spawnTable[2][2] / 2;
                        int centerY = self.spawnTable[2][1] + self.spawnTable[2][3] / 2;
                        self.fireBulletWithSpeed(centerX, centerY, self.centerRelativeX(centerX, centerY), 16, 1);
                     }
                  }
            }
            break;
         case 4:
         case 6:
            self = this;
            switch (blinkState) {
               case -1:
                  // Entry wait of just over 20 ticks before the parts start turning.
                  if (self.menuAnim > 20) {
                     self.menuAnim = 0;
                     self.blinkState = 0;
                     self.selectedItem = -1;
                     return;
                  }
                  break;
               case 0:
                  // On every third tick, the current part's frame moves one step toward its
                  // target: row 0 up to 11, row 3 down to 5, row 2 up to 10, row 5 down to 6. A
                  // part marked 16 is skipped at once.
                  if (self.menuAnim % 3 == 0) {
                     switch (self.attackPhase) {
                        case 0:
                           if (self.enemyPathTable[0][3] != 16) {
                              if (self.enemyPathTable[0][3] < 11) {
                                 self.enemyPathTable[0][3]++;
                                 return;
                              }

                              self.attackPhase++;
                              return;
                           }

                           self.attackPhase++;
                           return;
                        case 1:
                           if (self.enemyPathTable[3][3] != 16) {
                              if (self.enemyPathTable[3][3] > 5) {
                                 self.enemyPathTable[3][3]--;
                                 return;
                              }

                              self.attackPhase++;
                              return;
                           }

                           self.attackPhase++;
                           return;
                        case 2:
                           if (self.enemyPathTable[2][3] != 16) {
                              if (self.enemyPathTable[2][3] < 10) {
                                 self.enemyPathTable[2][3]++;
                                 return;
                              }

                              self.attackPhase++;
                              return;
                           }

                           self.attackPhase++;
                           return;
                        case 3:
                           if (self.enemyPathTable[5][3] != 16) {
                              if (self.enemyPathTable[5][3] > 6) {
                                 self.enemyPathTable[5][3]--;
                                 return;
                              }
                           }

                           // Reached when row 5 is at its target or marked 16. The four parts then
                           // fire in the same order in state 1.
                           self.attackPhase = 0;
                           self.menuAnim = 0;
                           self.blinkState = 1;
                           self.selectedItem = 0;
                     }

                     return;
                  }
                  break;
               case 1:
                  // Fires one part per 4 ticks, zeroing menuAnim each time, so the four shots are
                  // spaced evenly. Parts marked 16 only advance attackPhase and do not fire.
                  if (self.menuAnim == 4) {
                     self.menuAnim = 0;
                     switch (self.attackPhase) {
                        case 0:
                           if (self.enemyPathTable[0][3] == 16) {
                              self.attackPhase++;
                              return;
                           }

                           self.fireAimedBullet(self.spawnTable[0][0], self.spawnTable[0][1], 160, 20, 118, 0);
                           self.attackPhase++;
                           return;
                        case 1:
                           if (self.enemyPathTable[3][3] == 16) {
                              self.attackPhase++;
                              return;
                           }

                           self.fireAimedBullet(self.spawnTable[3][0], self.spawnTable[3][1], 20, 20, 118, 138);
                           self.attackPhase++;
                           return;
                        case 2:
                           if (self.enemyPathTable[2][3] == 16) {
                              self.attackPhase++;
                              return;
                           }

                           self.fireAimedBullet(self.spawnTable[2][0], self.spawnTable[2][1], 135, 20, 1, 10);
                           self.attackPhase++;
                           return;
                        case 3:
                           if (self.enemyPathTable[5][3] == 16) {
                              self.attackPhase = 0;
                              self.menuAnim = 0;
                              self.blinkState = 2;
                              self.selectedItem = 1;
                              return;
                           }

                           self.fireAimedBullet(self.spawnTable[5][0], self.spawnTable[5][1], 45, 20, 1, 138);
                           self.attackPhase = 0;
                           self.menuAnim = 0;
                           self.blinkState = 2;
                           self.selectedItem = 1;
                     }

                     return;
                  }
                  break;
               case 2:
                  // After 10 ticks each part's frame moves one step per tick back toward 8. From
                  // the state-0 targets, rows 0 and 3 need 3 steps and rows 2 and 5 need 2.
                  if (self.menuAnim > 10) {
                     if (self.enemyPathTable[0][3] != 16 && self.enemyPathTable[0][3] > 8) {
                        self.enemyPathTable[0][3]--;
                     }

                     if (self.enemyPathTable[3][3] != 16 && self.enemyPathTable[3][3] < 8) {
                        self.enemyPathTable[3][3]++;
                     }

                     if (self.enemyPathTable[2][3] != 16 && self.enemyPathTable[2][3] > 8) {
                        self.enemyPathTable[2][3]--;
                     }

                     if (self.enemyPathTable[5][3] != 16 && self.enemyPathTable[5][3] < 8) {
                        self.enemyPathTable[5][3]++;
                     }
                  }

                  // After 18 ticks row 12's frame climbs one per tick to 8. Then every bullet
                  // tagged -17 becomes type 21, with columns 2 and 3 zeroed.
                  if (self.menuAnim > 18) {
                     if (self.enemyPathTable[12][3] < 8) {
                        self.enemyPathTable[12][3]++;
                        return;
                     }

                     for (int idx = 0; idx < 32; idx++) {
                        if (self.bulletTable[idx][13] == -17) {
                           self.bulletTable[idx][13] = 21;
                           self.bulletTable[idx][2] = FixedMath.fromInt(0);
                           self.bulletTable[idx][3] = FixedMath.fromInt(0);
                        }
                     }

                     self.attackPhase = 0;
                     self.menuAnim = 0;
                     self.blinkState = 3;
                     self.selectedItem = 2;
                     return;
                  }
                  break;
               case 3:
                  // A pause of just over 20 ticks before the spiral attack.
                  if (self.menuAnim > 20) {
                     self.attackPhase = 0;
                     self.menuAnim = 0;
                     self.blinkState = 4;
                     self.selectedItem = 3;
                     return;
                  }
                  break;
               case 4:
                  BattleCanvas pathIndex = self;
                  int centerX = self.playerX + pathIndex.currentWidth() / 2;
                  int centerY = self.playerY + pathIndex.currentHeight() / 2;

                  // Only parts 1 and 4 pass the test, and each is turned toward the player when
                  // not marked 16.
                  for (int part = 1; part < 7; part++) {
                     if ((part == 1 || part == 4) && pathIndex.enemyPathTable[part][3] != 16) {
                        // Unlike the other branches, the target is the part's top-left corner and
                        // not its centre.
                        int tx = pathIndex.spawnTable[part][0];
                        int ty = pathIndex.spawnTable[part][1];
                        int deg;
                        if ((deg = angleBetween(centerX, centerY, tx, ty)) >= 0 && deg < 90) {
                           if (deg < 0 || deg > 30) {
                              if (deg > 30 && deg <= 60) {
                                 pathIndex.enemyPathTable[part][3] = 5;
                              } else if (deg > 60 && deg <= 70) {
                                 pathIndex.enemyPathTable[part][3] = 6;
                              } else if (deg > 70 && deg <= 80) {
                                 pathIndex.enemyPathTable[part][3] = 7;
                              } else {
                                 pathIndex.enemyPathTable[part][3] = 8;
                              }
                           } else {
                              pathIndex.enemyPathTable[part][3] = 4;
                           }
                        } else if (deg >= 90 && deg < 180) {
                           if (deg < 180 && deg >= 170) {
                              pathIndex.enemyPathTable[part][3] = 12;
                           } else if (deg < 170 && deg >= 150) {
                              pathIndex.enemyPathTable[part][3] = 11;
                           } else if (deg < 150 && deg >= 120) {
                              pathIndex.enemyPathTable[part][3] = 10;
                           } else if (deg < 120 && deg >= 100) {
                              pathIndex.enemyPathTable[part][3] = 9;
                           } else {
                              pathIndex.enemyPathTable[part][3] = 8;
                           }
                        } else if (deg >= 180 && deg < 270) {
                           if (deg > 180 && deg <= 190) {
                              pathIndex.enemyPathTable[part][3] = 12;
                           } else if (deg > 190 && deg <= 220) {
                              pathIndex.enemyPathTable[part][3] = 13;
                           } else if (deg > 220 && deg <= 240) {
                              pathIndex.enemyPathTable[part][3] = 14;
                           } else if (deg > 240 && deg <= 260) {
                              pathIndex.enemyPathTable[part][3] = 15;
                           } else {
                              pathIndex.enemyPathTable[part][3] = 0;
                           }
                        } else if (deg >= 270 && deg <= 280) {
                           pathIndex.enemyPathTable[part][3] = 0;
                        } else if (deg > 280 && deg <= 300) {
                           pathIndex.enemyPathTable[part][3] = 1;
                        } else if (deg > 300 && deg <= 330) {
                           pathIndex.enemyPathTable[part][3] = 2;
                        } else if (deg > 330 && deg <= 350) {
                           pathIndex.enemyPathTable[part][3] = 3;
                        } else {
                           pathIndex.enemyPathTable[part][3] = 4;
                        }

                        // Part 1 fires on multiples of 25 and part 4 on multiples of 35. Part 4
                        // zeroes the shared moveDirX, so part 1's count restarts with it.
                        switch (part) {
                           case 1:
                              if (pathIndex.moveDirX % 25 == 0) {
                                 pathIndex.fireBulletWithSpeed(tx, ty, deg, 16, 1);
                              }
                              break;
                           case 2:
                           case 3:
                           default:
                              break;
                           case 4:
                              if (pathIndex.moveDirX % 35 == 0) {
                                 pathIndex.fireBulletWithSpeed(tx, ty, deg, 16, 1);
                                 pathIndex.moveDirX = 0;
                              }
                        }
                     }
                  }

                  // Every 6 ticks row 12's frame steps on and one spiral bullet leaves part 6's
                  // centre.
                  if (self.menuAnim % 6 == 0) {
                     self.enemyPathTable[12][3]++;
                     // 22° per frame, offset by 4. For example, frame 9 gives 110° and frame 16
                     // gives 264°.
                     int spin = 22 * (self.enemyPathTable[12][3] - 4);
                     int tx = self.spawnTable[6][0] + self.spawnTable[6][2] / 2;
                     int ty = self.spawnTable[6][1] + self.spawnTable[6][3] / 2;
                     self.fireBullet(tx, ty, spin, 22);

                     // Each new bullet tagged 22 is placed, advanced and given cos and sin of the
                     // spin (scaled by degreeStep) times 2. It is retagged 23 so later passes
                     // leave it alone.
                     for (int slot = 0; slot < 32; slot++) {
                        if (self.bulletTable[slot][13] == 22) {
                           this.initSprite(self.bulletTable[slot], FixedMath.fromInt(tx), FixedMath.fromInt(ty), spin, FixedMath.fromInt(22));
                           this.advanceSprite(self.bulletTable[slot]);
                           int rotation = FixedMath.mul(FixedMath.fromInt(spin), GameConstants.degreeStep);
                           self.bulletTable[slot][2] = FixedMath.mul(FixedMath.cos(rotation), FixedMath.fromInt(2));
                           self.bulletTable[slot][3] = FixedMath.mul(FixedMath.sin(rotation), FixedMath.fromInt(2));
                           self.bulletTable[slot][13] = 23;
                        }
                     }

                     // Frame 16 fires before wrapping to 0, so the next shot uses frame 1 at -66°.
                     // Starting from 8, the state ends after 16 shots, when the frame comes back
                     // to 8.
                     if (self.enemyPathTable[12][3] > 15) {
                        self.enemyPathTable[12][3] = 0;
                     }

                     if (self.enemyPathTable[12][3] == 8) {
                        self.blinkState = 5;
                        self.selectedItem = 4;
                        self.menuAnim = 0;
                     }
                     break;
                  }
                  break;
               case 5:
                  // After 30 ticks the bullets of type 21 are freed. menuAnim is not zeroed, so
                  // state 6 starts stepping on its first tick.
                  if (self.menuAnim > 30) {
                     for (int idx = 0; idx < 32; idx++) {
                        if (self.bulletTable[idx][13] == 21) {
                           self.freeBulletSlot((byte) idx);
                        }
                     }

                     self.blinkState = 6;
                     self.selectedItem = 5;
                     return;
                  }
                  break;
               case 6:
                  // Row 12's frame climbs one per tick. From 8 it reaches 15 in 7 ticks, is reset
                  // to 0 and sends the cycle back to the -1 entry wait.
                  if (self.menuAnim > 18 && self.enemyPathTable[12][3] < 16) {
                     self.enemyPathTable[12][3]++;
                     if (self.enemyPathTable[12][3] >= 15) {
                        self.enemyPathTable[12][3] = 0;
                        self.blinkState = -1;
                        self.selectedItem = 6;
                        self.menuAnim = 0;
                     }
                  }
            }
      }
   }

}
