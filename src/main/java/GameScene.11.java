/*
 * Draws the screens of a 128 by 160 pixel game canvas and manages the player's shots. spawnShots
 * takes free rows of shotSlots and fills each one through fillSlot with a position, a sprite size
 * and a velocity derived from an angle and a speed. It then activates the row, and drawShots later
 * draws every row whose index field is not -1. The other draw methods render headings, menu pages,
 * an image previewer, the armor meter with its heart-rate strip, bomb dots, body text and
 * softkeys, and they load most images lazily. Counters such as animTick, animStep2, blinkState4
 * and heartRateValues advance each time their method draws, so their timing assumes one call per
 * frame; frameCounter2 is only read here.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene extends Canvas implements GameConstants, SpriteTables, SoundNames {

	/**
	 * Used only for loadEncodedImage in the turret preview, which tints each frame with a
	 * shadowColors row.
	 */
	private GameCanvas spriteLoader;
	/**
	 * Draws every string on these screens, with alignment and colour arguments.
	 */
	private GameCanvas2 textRenderer;
	private Image auxImage;
	private Image iconImage;
	private Image buttonImage;
	private Image cursorImage;
	private Image backKey;
	private Image goAheadIcon;
	private Image hudImage2;
	private Image hudFrame;
	private Image explosionImage2;
	private Image bottomBarImage2;
	private Image blinkIcon;
	/**
	 * Toggles between 0 and 1 in drawProgressBar; the blink icon is drawn only while it is 1.
	 */
	private byte blinkState4;
	private Image[] heartRateWaves;
	/**
	 * Horizontal offsets of the two heartRateWaves images inside the bar. Each advances by the
	 * current step and wraps back to 1 at the bar width.
	 */
	private int[] heartRateValues;
	private Image dialogImage;
	private Image panelImage;
	private Image tileImage;
	private Image[] defaultShots;
	private Image[] explosionFrames;
	private Image[] bulletImages2;
	private Image[] blueShotsLv1;
	private Image[] blueShotsLv2;
	private Image[] defaultSprites;
	private Image overlayImage;
	private Image cursorImage2;
	private Image[] levelSmallEnemyImage;
	private Image[] levelMediumEnemyImage;
	private Image markerImage;
	private Image badgeImage;
	private Image frameImage;
	private Image backdropImage;
	/**
	 * Vertical offset added to the heading and the footer, so both shift together when it changes.
	 */
	private int animTick2;
	private Image bottomBarImage;
	private Image boxImage;
	private Image ballImage;
	private Image[] doublePlaneFrames;
	private Image beamImage;
	private Image[] enemyBullets;
	private int playerY;
	/**
	 * States 2 to 7 block new shots in spawnShots, and states 2, 5, 6 and 7 hide the armor meter.
	 */
	private byte animState2;
	/**
	 * Selects the firing pattern in spawnShots. Values below -10 fire one straight shot of that
	 * type, -10 a three-way spread and -9 a four-way spread.
	 */
	private static byte shotType;
	// Shot slots: [0],[1] position, [2],[3] velocity, [12] slot index (-1 = free), [13] type
	private int[][] shotSlots;
	/**
	 * Single frame index shared by every drawn shot, so each image array that drawShots indexes
	 * needs more than animationFrame entries.
	 */
	private static byte animationFrame;
	/**
	 * Counts spawnShots calls that passed the gate, not individual shots. A four-way spread adds
	 * only 1, and at 32 no further shots spawn.
	 */
	private int shotsFired;
	/**
	 * Read as a percentage of the armor image width. 100 fills the bar, and the thresholds 80, 50,
	 * 25 and 10 choose the blink rate.
	 */
	private byte health;
	/**
	 * Number of dots drawBodyText's neighbour drawDots draws along the bottom; 0 draws none.
	 */
	private static byte bombCount;
	private String title;
	private String[] othersBuffer;
	/**
	 * Number of othersBuffer lines drawBodyText draws; it must not exceed the array length.
	 */
	private int charCount;
	/**
	 * Row 0 holds the intro lines. Rows 1 and 3 hold the text for the first menu page and rows 4
	 * and 5 the text for the second.
	 */
	private String[][] keyTable;
	/**
	 * Frame counter shared by drawMenuPage and drawScrollMenu, so switching between them carries
	 * its value over.
	 */
	private byte animTick;
	private byte animStep2;
	public static int frameCounter2;
	private static int textColor;
	private static byte screenState;
	private ScrollList animator;
	private byte animState;
	private byte animFrame2;

    /**
     * Prepares a slot but does not mark it in use: callers set slot[12] before calling and call
     * activateSlot after. Width and height go to [9] and [10], taken from the first image of the
     * type's array or, for types 7 to 14, from columns 2 and 3 of a byteTableB row. Fields [4],
     * [5] and [14] reset to 0.
     */
    private void fillSlot(int[] slot, int x, int y, int angle, int speed, int type) {
        slot[0] = x;
        slot[1] = y;
        slot[4] = 0;
        slot[5] = 0;
        slot[13] = type;
        slot[14] = 0;

        switch (type) {
            case -15 -> {
                slot[9] = defaultShots[0].getWidth();
                slot[10] = defaultShots[0].getHeight();
            }
            case -14 -> {

                slot[9] = blueShotsLv1[0].getWidth();
                slot[10] = blueShotsLv1[0].getHeight();
            }
            case -13 -> {

                slot[9] = blueShotsLv2[0].getWidth();
                slot[10] = blueShotsLv2[0].getHeight();
            }
            case -12 -> {

                slot[9] = explosionFrames[0].getWidth();
                slot[10] = explosionFrames[0].getHeight();
            }
            case -11 -> {

                slot[9] = bulletImages2[0].getWidth();
                slot[10] = bulletImages2[0].getHeight();
            }
            case -10, -8, -7, -6 -> {
                slot[9] = defaultSprites[0].getWidth();
                slot[10] = defaultSprites[0].getHeight();
            }
            case -9, -5, -4, -3, -2 -> {

                slot[9] = defaultSprites[0].getWidth();
                slot[10] = defaultSprites[0].getHeight();
            }

            case 7, 8, 9 -> {
                slot[9] = byteTableB[0][2];
                slot[10] = byteTableB[0][3];
            }
            case 10 -> {
                slot[9] = byteTableB[3][2];
                slot[10] = byteTableB[3][3];
            }
            case 11 -> {
                slot[9] = byteTableB[4][2];
                slot[10] = byteTableB[4][3];
            }
            case 12 -> {
                slot[9] = byteTableB[5][2];
                slot[10] = byteTableB[5][3];
            }
            case 13 -> {
                slot[9] = byteTableB[6][2];
                slot[10] = byteTableB[6][3];
            }
            case 14 -> {
                slot[9] = byteTableB[7][2];
                slot[10] = byteTableB[7][3];
            }
            case 15 -> {
                slot[9] = ((Image) null).getWidth();
                slot[10] = ((Image) null).getHeight();

            }
            default -> {
                slot[9] = enemyBullets[animationFrame].getWidth();
                slot[10] = enemyBullets[animationFrame].getHeight();
            }
        }
        // Only type 16 keeps the values already in [15] and [16]; every other type resets both to
        // -1.
        if (type != 16) {

            slot[15] = -1;

            slot[16] = -1;

        }

        // These two types ignore angle and speed. They get zero velocity and are handed to
        // initSprite instead.
        if (type == 19 || type == 24) {
			slot[2] = FixedMath.fromInt(0);
			slot[3] = FixedMath.fromInt(0);
            initSprite(slot, x, y, 90, FixedMath.fromInt(30));
            return;
        }

        // Cardinal angles set the velocity directly
        switch (angle) {
            // For example, angle 270 with speed fromInt(4) gives velocity (0, -4) in FixedMath
            // form, moving toward the top of the canvas because canvas y grows downward.
            case 0   -> {
            	slot[2] = FixedMath.mul(FixedMath.fromInt(1), speed);
            	slot[3] = FixedMath.fromInt(0);
            }
            case 90  -> {
            	slot[2] = FixedMath.fromInt(0);
            	slot[3] = FixedMath.mul(FixedMath.fromInt(1), speed);
            }
            case 180 -> {
            	slot[2] = FixedMath.mul(FixedMath.fromInt(-1), speed);
            	slot[3] = FixedMath.fromInt(0);
            }
            case 270 -> {
            	slot[2] = FixedMath.fromInt(0);
            	slot[3] = FixedMath.mul(FixedMath.fromInt(-1), speed);
            }
            default  -> {
                // Other angles: convert degrees and use cos/sin
                int scaledAngle = FixedMath.mul(FixedMath.fromInt(angle), degreeStep);
                slot[2] = FixedMath.mul(FixedMath.cos(scaledAngle), speed);
                slot[3] = FixedMath.mul(FixedMath.sin(scaledAngle), speed);
            }
        }
    }

	/**
	 * When x is not -1, one shot of type 15 spawns at that x. Otherwise the pattern follows
	 * shotType and starts at shotOriginX(). Every shot starts 2 pixels above playerY and moves at
	 * speed 4.
	 */
	private void spawnShots(int x) {
		switch (animState2) {
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			return;
		default:
			// The check happens once per call, so the last allowed call can still add several
			// shots.
			if (shotsFired < 32) {
				shotsFired++;
				// A given x spawns a single shot there
				if (x != -1) {
					int slot;
					if ((slot = findFreeSlot()) != -1) {
						shotSlots[slot][12] = slot;
						fillSlot(shotSlots[slot], FixedMath.fromInt(x), FixedMath.fromInt(playerY - 2), 270,
								FixedMath.fromInt(4), 15);
						activateSlot(shotSlots[slot]);
					}
					return;
				}
				int slot;
				// This first free slot is used only for the single-shot case. For the spreads it
				// just confirms that at least one row is free, and each shot then asks
				// findFreeSlot again.
				if ((slot = findFreeSlot()) != -1) {
					if (shotType < -10) {
						shotSlots[slot][12] = slot;
						fillSlot(shotSlots[slot], FixedMath.fromInt(shotOriginX()), FixedMath.fromInt(playerY - 2), 270,
								FixedMath.fromInt(4), shotType);
						activateSlot(shotSlots[slot]);
						return;
					}
					// Spread of three shots
					if (shotType == -10) {
						int left;
						if ((left = findFreeSlot()) != -1) {
							shotSlots[left][12] = left;
							fillSlot(shotSlots[left], FixedMath.fromInt(shotOriginX()), FixedMath.fromInt(playerY - 2), 240,
									FixedMath.fromInt(4), -8);
							activateSlot(shotSlots[left]);
						}
						int middle;
						if ((middle = findFreeSlot()) != -1) {
							shotSlots[middle][12] = middle;
							fillSlot(shotSlots[middle], FixedMath.fromInt(shotOriginX()), FixedMath.fromInt(playerY - 2), 270,
									FixedMath.fromInt(4), shotType);
							activateSlot(shotSlots[middle]);
						}
						int right;
						if ((right = findFreeSlot()) != -1) {
							shotSlots[right][12] = right;
							fillSlot(shotSlots[right], FixedMath.fromInt(shotOriginX()), FixedMath.fromInt(playerY - 2), 302,
									FixedMath.fromInt(4), -6);
							activateSlot(shotSlots[right]);
						}
					}
					// Spread of four shots
					if (shotType == -9) {
						int first;
						if ((first = findFreeSlot()) != -1) {
							shotSlots[first][12] = first;
							fillSlot(shotSlots[first], FixedMath.fromInt(shotOriginX()), FixedMath.fromInt(playerY - 2), 240,
									FixedMath.fromInt(4), -8);
							activateSlot(shotSlots[first]);
						}
						int second;
						if ((second = findFreeSlot()) != -1) {
							shotSlots[second][12] = second;
							fillSlot(shotSlots[second], FixedMath.fromInt(shotOriginX()), FixedMath.fromInt(playerY - 2), 265,
									FixedMath.fromInt(4), -8);
							activateSlot(shotSlots[second]);
						}
						int third;
						if ((third = findFreeSlot()) != -1) {
							shotSlots[third][12] = third;
							fillSlot(shotSlots[third], FixedMath.fromInt(shotOriginX()), FixedMath.fromInt(playerY - 2), 280,
									FixedMath.fromInt(4), -6);
							activateSlot(shotSlots[third]);
						}
						int fourth;
						if ((fourth = findFreeSlot()) != -1) {
							shotSlots[fourth][12] = fourth;
							fillSlot(shotSlots[fourth], FixedMath.fromInt(shotOriginX()), FixedMath.fromInt(playerY - 2), 305,
									FixedMath.fromInt(4), -6);
							activateSlot(shotSlots[fourth]);
						}
					}
				}
				return;
			}
			return;
		}
	}

	/**
	 * All 32 rows are scanned. The screen position is the integer part of offset [6],[7] plus the
	 * integer part of position [0],[1], each truncated separately.
	 */
	private void drawShots(Graphics graphics) {
		for (int i = 0; i < 32; i++) {
			if (shotSlots[i][12] > -1) {
				int x = FixedMath.toInt(shotSlots[i][6]) + FixedMath.toInt(shotSlots[i][0]);
				int y = FixedMath.toInt(shotSlots[i][7]) + FixedMath.toInt(shotSlots[i][1]);
				// Types not listed here, including -7 and most positive types, fall to default and
				// draw nothing.
				switch (shotSlots[i][13]) {
				case -15:
					GameCanvas.drawImage(graphics, defaultShots[animationFrame], x, y);
					break;
				case -14:
					GameCanvas.drawImage(graphics, blueShotsLv1[animationFrame], x, y);
					break;
				case -13:
					GameCanvas.drawImage(graphics, blueShotsLv2[animationFrame], x, y);
					break;
				case -12:
					GameCanvas.drawImage(graphics, explosionFrames[animationFrame], x, y);
					break;
				case -11:
					GameCanvas.drawImage(graphics, bulletImages2[animationFrame], x, y);
					break;
				case -10:
				case -8:
				case -6:
					GameCanvas.drawImage(graphics, defaultSprites[animationFrame], x, y);
					break;
				case -9:
				case -5:
				case -4:
				case -3:
				case -2:
					GameCanvas.drawImage(graphics, defaultSprites[animationFrame], x, y);
					break;
				case 15:
					GameCanvas.drawImage(graphics, null, x, y);
					break;
				default:
					break;
				}
			}
		}
	}

    private void drawHeading(Graphics graphics) {
        GameCanvas.setRgbColor(graphics, 255, 255, 255);
        textRenderer.drawText(graphics, title, 3, 3 + animTick2, 122, 1, 2, textColor, 60, 20);
    }
	
	/**
	 * Loads the separator image on first use and centres it horizontally 20 pixels below the
	 * heading's top offset.
	 */
	private void drawHeadingWithSeparator(Graphics graphics) {
		// Heading
		GameCanvas.setRgbColor(graphics, 255, 255, 255);
		textRenderer.drawText(graphics, title, 3, 3 + animTick2, 122, 1, 2, textColor, 60, 20);
		if (boxImage == null) {
			boxImage = GameCanvas.loadImage("/Screens/Heading/seperator.png");
		}
		// Draw
		GameCanvas.drawImage(graphics, boxImage, (128 - boxImage.getWidth()) / 2, 20 + animTick2);
	}
	
	/**
	 * animState picks the enemy shown and animFrame2 picks its frame. Each sprite loads on the
	 * first call and appears from a later call, except in case 1.
	 */
	private void drawPreview(Graphics graphics) {
		// Clear screen
		GameCanvas.setColor(graphics, 0);
		GameCanvas.fillRect(graphics, 0, 0, 128, 160);
		// Title
		textRenderer.drawText(graphics, "IMAGE PREVIEWER", 0, 10, 128, 1, 2);
		// Preview image
		switch (animState) {
		case 0:
			if (ballImage == null) {
				ballImage = GameCanvas.loadImage("/EnemySprites/SmallGreen/small_green.png");
				break;
			}
			// Uses shortTableI columns 4 and 5 as the source corner and columns 2 and 3 as the
			// size, the same layout drawRegion uses with byteTableB.
			GameCanvas.drawRegion(graphics, ballImage, shortTableI[animFrame2][4], shortTableI[animFrame2][5],
					shortTableI[animFrame2][2], shortTableI[animFrame2][3], 0, 58, 100);
			
			textRenderer.drawText(graphics, "SMALL ENEMY", 0, 190, 128, 1, 2,
					textColor, 60, 20);
			break;
		case 1:
			doublePlaneFrames = new Image[8];
			for (int i = 0; i < 8; i++) {
				doublePlaneFrames[i] = GameCanvas.loadImage(
						"/EnemySprites/DoublePlane/double_plane_" + i + ".png");
			}

			
			textRenderer.drawText(graphics, "DOUBLE PLANE", 0, 190, 128, 1,
					2, textColor, 60, 20);
			break;
		case 2:
			// Both turret arrays fill in the same pass, plain and tinted, so a non-null
			// levelSmallEnemyImage means both are ready.
			if (levelSmallEnemyImage == null) {
				levelSmallEnemyImage = new Image[15];
				levelMediumEnemyImage = new Image[15];
				for (int i = 0; i < 15; i++) {
					levelSmallEnemyImage[i] = GameCanvas.loadImage(
							"/EnemySprites/Turrets/Small/Turret_" + i + ".png");
					levelMediumEnemyImage[i] = spriteLoader.loadEncodedImage(
							"EnemySprites/Turrets/Small/Turret_" + i + ".png",
							shadowColors[2][0], shadowColors[2][1], shadowColors[2][2],
							false);
				}
			} else {
				try {
					GameCanvas.drawImage(graphics, levelSmallEnemyImage[animFrame2],
							(128 - levelSmallEnemyImage[animFrame2].getWidth()) / 2, 100);
				} catch (Exception eError) {
					new StringBuffer().append("Turret Draw Error: ").append(eError).toString();
					new StringBuffer().append("IP: ").append(animFrame2).toString();
				}
			}
			
			textRenderer.drawText(graphics, "SMALL TURRET", 0, 190, 128, 1,
					2, textColor, 60, 20);
			break;
		case 3:
			if (beamImage == null) {
				beamImage = GameCanvas.loadImage("/EnemySprites/LargeGreen/enemy_large_green.png");
			} else {
				GameCanvas.drawImage(graphics, beamImage, (128 - beamImage.getWidth()) / 2, 100);
			}
			
			textRenderer.drawText(graphics, "LARGE BOMBER", 0, 190, 128, 1,
					2, textColor, 60, 20);
			break;
		default:
			break;
		}
		// Navigation
		textRenderer.drawText(graphics, "\u2019 NEXT", 10, 100, 128, 4, 2, textColor, 60, 20);
		textRenderer.drawText(graphics, "< PREVIOUS", 10, 130, 128, 4, 2, textColor, 60, 20);
	}
	
	
    /**
     * Adds 1 to animTick per call and flips animStep2 when animTick passes 50. Each page therefore
     * stays for 51 calls before the counter resets to 0.
     */
    private void drawMenuPage(Graphics graphics) {
        drawBackground(graphics);
        drawHeading(graphics);

        GameCanvas.setRgbColor(graphics, 255, 255, 255);

        // Switch between the two pages every 50 frames
        animTick++;
        if (animTick > 50) {
            animStep2++;
            animTick = 0;
            if (animStep2 > 1) {
                animStep2 = 0;
            }
        }

        GameCanvas.setColor(graphics, 0);

        // Intro lines
        int rowY = 25;
        // Each intro line moves down by 1 plus the font's line spacing, and a 10-pixel gap follows
        // the last one.
        for (int row = 0; row < keyTable[0].length; row++) {
            textRenderer.drawText(graphics, keyTable[0][row], 5, rowY, 120, 4, 0);
            rowY += 1 + GameCanvas2.lineSpacing[0];
        }
        rowY += 10;
        int startY = rowY;
        switch (animStep2) {
            case 0:
                GameCanvas.drawRegion(graphics, cursorImage2, byteTableB[3][4], byteTableB[3][5],
                        byteTableB[3][2], byteTableB[3][3], 0, 5, rowY);
                // The second icon sits one icon height per text line of the first block, plus one
                // more, below the first. With 2 text lines that is 3 times byteTableB[6][3].
                rowY += byteTableB[6][3] * (keyTable[1].length + 1);

                GameCanvas.drawRegion(graphics, cursorImage2, byteTableB[5][4], byteTableB[5][5],
                        byteTableB[5][2], byteTableB[5][3], 0, 5, rowY);
                break;

            case 1:
                GameCanvas.drawRegion(graphics, cursorImage2, byteTableB[6][4], byteTableB[6][5],
                        byteTableB[6][2], byteTableB[6][3], 0, 5, rowY);
                rowY += byteTableB[6][3] * (keyTable[4].length + 1);

                GameCanvas.drawRegion(graphics, cursorImage2, byteTableB[7][4], byteTableB[7][5],
                        byteTableB[7][2], byteTableB[7][3], 0, 5, rowY);
                break;
        }

        // startY keeps the top of the icon area so each text block can restart from the same base
        // as its icon.
        int baseY = startY;

        // Text beside each icon
        int length = keyTable[1].length;
        switch (animStep2) {
            case 0:
                for (int idx = 0; idx < length; idx++) {
                    textRenderer.drawText(graphics, keyTable[1][idx],
                            5 + byteTableB[6][2] + 10, startY, 120, 4, 0);
                    startY += 1 + GameCanvas2.lineSpacing[0];
                }

                // Recomputed from baseY with the same formula as the icon offset, so the second
                // text block lines up with the second icon whatever spacing the first block used.
                startY = baseY + byteTableB[6][3] * (length + 1);

                length = keyTable[3].length;
                for (int idx = 0; idx < length; idx++) {
                    textRenderer.drawText(graphics, keyTable[3][idx],
                            5 + byteTableB[6][2] + 10, startY, 120, 4, 0);
                    startY += 1 + GameCanvas2.lineSpacing[0];
                }
                break;

            case 1:
                length = keyTable[4].length;
                for (int idx = 0; idx < length; idx++) {
                    textRenderer.drawText(graphics, keyTable[4][idx],
                            5 + byteTableB[6][2] + 10, startY, 120, 4, 0);
                    startY += 1 + GameCanvas2.lineSpacing[0];
                }

                startY = baseY + byteTableB[6][3] * (length + 1);

                length = keyTable[5].length;
                for (int idx = 0; idx < length; idx++) {
                    textRenderer.drawText(graphics, keyTable[5][idx],
                            5 + byteTableB[6][2] + 10, startY, 120, 4, 0);
                    startY += 1 + GameCanvas2.lineSpacing[0];
                }
                break;
        }

    }

	/**
	 * Shares animTick and animStep2 with drawMenuPage but cycles animStep2 through 0, 1 and 2.
	 * animator draws last, over the heading and intro lines.
	 */
	private void drawScrollMenu(Graphics graphics) {
		// Draw background
		drawBackground(graphics);
		// Draw heading
		drawHeading(graphics);
		// Draw menu
		GameCanvas.setRgbColor(graphics, 255, 255,255);

		GameCanvas.setColor(graphics, 0);

		int rowY = 25;
		for (int row = 0; row < keyTable[0].length; row++) {
			textRenderer.drawText(graphics, keyTable[0][row], 5, rowY, 120, 4, 0);
			rowY += 1 + GameCanvas2.lineSpacing[0];
		}

		// Cycle through three frames every 25 ticks
		if (animTick > 24) {
			animStep2++;

			if (animStep2 > 2) {
				animStep2 = 0;
			}

			animTick = 0;
		}
		// The three cursor frames come from byteTableB rows 0 to 2, all centred on row 0's width.
		GameCanvas.drawRegion(graphics, cursorImage2, byteTableB[0 + animStep2][4], byteTableB[0 + animStep2][5],
				byteTableB[0 + animStep2][2], byteTableB[0 + animStep2][3], 0,
				(128 - byteTableB[0][2]) / 2, rowY);

		animTick++;
		
		animator.render(graphics);

	}
	
	
	
	/**
	 * Draws the bottom bar 2 pixels above the screen's lower edge, then the armor meter, blink
	 * icon and heart-rate strip unless animState2 hides them.
	 */
	private void drawProgressBar(Graphics graphics) {
		// Draw bottom bar
		
		GameCanvas.drawImage(graphics, bottomBarImage2, 1, 160 - bottomBarImage2.getHeight() - 2);
		switch (animState2) {
		case 2:
		case 5:
		case 6:
		case 7:
			break;
		default:
			// Armor meter
			int barWidth = health * explosionImage2.getWidth() / 100;
			// Lower armor blinks faster and speeds up the heart rate
			int n = 15, m = 1;
			boolean show3 = true;
			
			// Above 80 the meter always shows. In each lower band it is hidden on frames where
			// frameCounter2 is a multiple of 15, 10, 5 or 2.
			if (health <= 80 && health > 50) {
				if (frameCounter2 % 15 == 0) {
					show3 = false;
				}
			} else if (health <= 50 && health > 25) {
				if (frameCounter2 % 10 == 0) {
					show3 = false;
					// n and m change only on the hidden frame of a band. At health 40, frames
					// where frameCounter2 is a multiple of 10 use n 10 and m 3, and the others
					// keep n 15 and m 1.
					n = 10;
					m = 3;
				}
			} else if (health <= 25 && health > 10) {
				if (frameCounter2 % 5 == 0) {
					show3 = false;
					n = 5;
					m = 5;
				}
				
			} else if (health <= 10 && frameCounter2 % 2 == 0) {
				show3 = false;
				n = 2;
				m = 5;
			}
			
			if (show3) {
				GameCanvas.setClip(graphics, 3, 155, barWidth , explosionImage2.getHeight());
				GameCanvas.drawImage(graphics, explosionImage2, 3, 155);
				// The full 128 by 160 clip is restored after each clipped draw so later drawing is
				// not cut off.
				GameCanvas.setClip(graphics, 0, 0, 128, 160);
			}
			
			// Blinking icon
			if (frameCounter2 % n == 0) {
				blinkState4++;
				
				if (blinkState4 > 1) {
					blinkState4 = 0;
				}
			}
			
			if (blinkState4 == 1) {
				GameCanvas.drawImage(graphics, blinkIcon, 3, 160 - bottomBarImage2.getHeight() + 1);
			}
			// Draw heart rate
			GameCanvas.setClip(graphics, 1 + blinkIcon.getWidth() + 3, 160 - bottomBarImage2.getHeight() + 1 , bottomBarImage2.getWidth(), heartRateWaves[1].getHeight());
			for (int k = 0; k < 2; k++) {
				GameCanvas.drawImage(graphics, heartRateWaves[k], 1 + heartRateValues[k], 160 - bottomBarImage2.getHeight());
				heartRateValues[k] += m;
				// A wave that reaches the bar width starts over at offset 1.
				if (heartRateValues[k] >= bottomBarImage2.getWidth()) {
					heartRateValues[k] = 1;
				}
			}
			
			GameCanvas.setClip(graphics, 0, 0, 128, 160);
			break;
		}
		
	}
	
	
	private void drawFooter(Graphics graphics) {
		// The bottom edge sits at 160 plus animTick2, so a positive animTick2 pushes part of the
		// footer off screen.
		GameCanvas.drawImage(graphics, bottomBarImage, 0, animTick2 + 160 - bottomBarImage.getHeight());
	}
	
	private void drawDots(Graphics graphics) {
		// Draw dots
		for (int i = 0; i < bombCount; i++) {
			// Dots are laid left to right from x 1, one pixel apart, with their bottom edge at y
			// 144.
			GameCanvas.drawImage(graphics, dialogImage, 1 + i * (dialogImage.getWidth() + 1),
					144 - dialogImage.getHeight());
		}
	}

	private void drawBodyText(Graphics graphics) {
		// Body
		int y = 0;
		byte spacing = GameCanvas2.lineSpacing[0];
		GameCanvas.setRgbColor(graphics , 255 , 255 ,255);
		for (int i = 0; i < charCount; i++) {
			// Uses boxImage's height, which drawHeadingWithSeparator loads, so that method must
			// have run before. Line i sits at 20 plus that height plus i times the spacing plus 2.
			textRenderer.drawText(graphics, othersBuffer[i], 10, 20 + boxImage.getHeight() + i * (spacing + 2), 108, 4, 0);
		}
		
	}
	
	/**
	 * Each softkey image loads on its first request. Select sits at the left edge, while back,
	 * quit, question, pause and delete sit at the right.
	 */
	private void drawSoftkey(Graphics graphics, byte n) {
		switch (n) {
		case 0:// Select
			if (cursorImage == null) {
				cursorImage = GameCanvas.loadImage("/Softkeys/SK_select.png");
			}
			GameCanvas.drawImage(graphics, cursorImage, 1, 160 - cursorImage.getHeight() - 1);
			break;
		case 1:
			if (backKey == null) {
				backKey = GameCanvas.loadImage("/Softkeys/SK_back.png");
			}
			GameCanvas.drawImage(graphics, backKey, 128 - backKey.getWidth() - 1, 160 - backKey.getHeight() - 1);
			break;
		case 2:// Quit
			if (buttonImage == null) {
				buttonImage = GameCanvas.loadImage("/Softkeys/SK_quit.png");
			}
			GameCanvas.drawImage(graphics, buttonImage, 128 - buttonImage.getWidth() - 1, 160 - buttonImage.getHeight() - 1);
			break;
			
		case 3:
			if (iconImage == null) {
				iconImage = GameCanvas.loadImage("/Icons/SK_question_icon.png");
			}
			GameCanvas.drawImage(graphics, iconImage, 128 - iconImage.getWidth() - 1, 160 - iconImage.getHeight() - 1);
			break;
		// This case only loads the image and never draws it.
		case 5:
			if (goAheadIcon == null) {
				goAheadIcon = GameCanvas.loadImage("/Icons/SK_go_ahead_icon.png");
			}
			break;
		case 6:// Pause
			// Pause and delete load on the first call and draw only from the second call on.
			if (hudImage2 == null) {
				hudImage2 = GameCanvas.loadImage("/Softkeys/SK_pause.png");
			} else {
				// In screenState 10 the pause key is drawn one pixel higher than the other
				// right-hand keys.
				if (screenState == 10) {
					GameCanvas.drawImage(graphics, hudImage2, 128 - hudImage2.getWidth() - 1, 160 - hudImage2.getHeight() - 1 - 1);
				} else {
					GameCanvas.drawImage(graphics, hudImage2, 128 - hudImage2.getWidth() - 1, 160 - hudImage2.getHeight() - 1);
				}
			}
			break;
			
		case 7:// Delete
			if (hudFrame == null) {
				hudFrame = GameCanvas.loadImage("/Softkeys/SK_delete.png");
			} else {
				GameCanvas.drawImage(graphics, hudFrame, 128 - hudFrame.getWidth() - 1, 160 - hudFrame.getHeight() - 1);
			}
			break;
		default:
			break;
		}
		
	}

}
