/*
 * Runs a full-screen catching game on a fixed 240 by 320 canvas. A background thread in run moves
 * the player, the falling shots and the enemies each tick, checks for catches and hits, then calls
 * repaint. paint draws the scene and also advances several animation counters, so the tick loop
 * and drawing share state. startRound resets the fields for a stage, the soft-key branch of
 * keyPressed and loadState write and read the same byte layout in record 4, and saveScore keeps
 * the best score in record 3. showNotify, hideNotify and pause link the loop thread to the canvas
 * being shown.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fields are shared between the game thread in run and the event thread that calls paint and the
 * key and pointer handlers; only pause takes the canvas monitor.
 */
final class GameScreen extends Canvas implements Runnable
{

	/**
	 * Most layout uses the fixed screenWidth and screenHeight fields rather than the canvas size,
	 * so the drawing assumes a 240 by 320 screen.
	 */
	public GameScreen(MastRomeo midlet)
	{
		this.midlet = midlet;
		setFullScreenMode(true);
		rng = new RangedRandom();
	}

	/**
	 * With keepScore false a new game starts at stage 1 with score 0; with true both are kept. Stage N
	 * gives 10 * N shots to collect.
	 */
	public final void startRound(boolean keepScore)
	{
		if(!keepScore)
		{
			score = 0;
			stage = 1;
		}
		frame = 0;
		leftShotTimer = 0;
		rightShotTimer = 0;
		leftShotActive = 0;
		rightShotActive = 0;
		leftFrame = 0;
		rightFrame = 0;
		playerX = 30;
		// Places the sprite's bottom 20 pixels above the screen bottom; a 40-pixel-tall sprite
		// gets y 260.
		playerY = (short)(screenHeight - midlet.playerImage.getHeight() - 20);
		actionEnabled = true;
		roundOver = false;
		stageIntro = false;
		finalScene = false;
		gameOver = false;
		idleTicks = 0;
		hitX = 0;
		hitY = 0;
		leftShotX = 120;
		leftShotY = 130;
		rightShotX = 120;
		rightShotY = 130;
		leftTargetX = (short)(screenWidth - 5);
		leftShotTargetY = (short)(screenHeight - 5);
		leftDx = 0;
		leftDy = 0;
		rightTargetX = (short)(screenWidth - 5);
		rightShotTargetY = (short)(screenHeight - 5);
		rightDx = 0;
		rightDy = 0;
		speed = 2;
		// Only stages 1 to 3 set the quota; run calls this with keepScore true only after raising
		// the stage to 2 or 3, and at stage 4 it shows the final scene instead.
		if(stage == 1)
		{
			// timer starts equal to shots, and run copies shots into timer on every tick, so timer
			// is the displayed count of catches still needed.
			timer = 10;
			shots = 10;
		}else
		if(stage == 2)
		{
			timer = 20;
			shots = 20;
		}else
		if(stage == 3)
		{
			timer = 30;
			shots = 30;
		}
		// A full bar is 80 pixels wide, 16 per life for the 5 lives set below.
		healthBarStart = 50;
		healthBarWidth = 80;
		doorPhase = 0;
		potStep = 0;
		catchEffectStep = 0;
		hitEffectStep = 0;
		spare = 0;
		bonusShown = false;
		attacking = false;
		potFalling = false;
		attackStep = 0;
		gamlaY = 185;
		gamlaX = 130;
		hitFlag = false;
		enemyCount = 0;
		swingPhase = 0;
		potReady = true;
		lives = 5;
		bottomY = (short)(screenHeight + 10);
		aimY = (short)(screenHeight - 40);
		fallLimit = 60;
		offscreenX = (short)(screenWidth + 10);
		splashY = 129;
		splashX = 43;
		// Clears every slot up to maxEnemies, not only those below enemyCount.
		for(int i = 0; i < enemyX.length; i++)
		{
			enemyX[i] = 0;
			enemyType[i] = 0;
			speedX[i] = 0;
			targetX[i] = 0;
			enemyFrame[i] = 0;
			enemyY[i] = 10;
			speedY[i] = 0;
			targetY[i] = (short)(screenHeight + 10);
		}

	}

	public final void loadState()
	{
		// Reverses the layout written by keyPressed; a two-byte field is rebuilt as high * 100 +
		// low, so a playerX of 215 saved as 2 and 15 comes back as 215.
		byte record[] = midlet.readRecord(4);
		// Score is split the same way, so 1250 is stored as 12 and 50.
		score = record[0] * 100 + record[1];
		stage = record[2];
		moveDir = record[5];
		frame = record[6];
		leftShotTimer = record[7];
		rightShotTimer = record[8];
		leftShotActive = record[9];
		rightShotActive = record[10];
		leftFrame = record[11];
		playerX = (short)(record[12] * 100 + record[13]);
		leftShotX = record[14];
		rightShotX = record[15];
		leftTargetX = (short)(record[16] * 100 + record[17]);
		hitX = record[18];
		actionEnabled = (record[20]) != 0;
		roundOver = (record[21]) != 0;
		stageIntro = (record[22]) != 0;
		finalScene = (record[23]) != 0;
		gameOver = (record[24]) != 0;
		leftDx = record[25];
		leftDy = record[26];
		rightTargetX = (short)(record[27] * 100 + record[28]);
		rightDy = record[29];
		shots = record[30];
		healthBarStart = record[32];
		healthBarWidth = record[33];
		doorPhase = record[34];
		potStep = record[35];
		catchEffectStep = record[36];
		hitEffectStep = record[37];
		spare = record[38];
		bonusShown = (record[40]) != 0;
		potFalling = (record[41]) != 0;
		attacking = (record[42]) != 0;
		hitFlag = (record[43]) != 0;
		potReady = (record[44]) != 0;
		attackStep = record[45];
		enemyCount = record[46];
		swingPhase = record[47];
		leftShotY = (short)(record[49] * 100 + record[50]);
		rightShotY = (short)(record[51] * 100 + record[52]);
		leftShotTargetY = (short)(record[53] * 100 + record[54]);
		rightShotTargetY = (short)(record[55] * 100 + record[56]);
		bottomY = (short)(record[57] * 100 + record[58]);
		aimY = (short)(record[59] * 100 + record[60]);
		fallLimit = (short)(record[61] * 100 + record[62]);
		offscreenX = (short)(record[63] * 100 + record[64]);
		bottomY = (short)(record[57] * 100 + record[58]);
		speed = record[65];
		timer = record[67];
		rightFrame = record[68];
		playerY = (short)(record[70] * 100 + record[71]);
		hitY = (short)(record[72] * 100 + record[73]);
		gamlaY = (short)(record[74] * 100 + record[75]);
		idleTicks = record[76];
		rightDx = record[77];
		// enemies are stored one after another from byte 90
		int j = 90;
		// Each enemy takes 14 bytes in this order: targetX, type, speedX, x, frame, y, targetY,
		// speedY. Java evaluates record[j++] * 100 + record[j++] left to right, so the high part
		// is read first. A negative speed such as -7 is saved as 0 and -7 and decodes back to -7.
		for(int k = 0; k < enemyCount; k++)
		{
			targetX[k] = (short)(record[j++] * 100 + record[j++]);
			enemyType[k] = record[j++];
			speedX[k] = (short) (record[j++] * 100 + record[j++]);
			enemyX[k] = (short) (record[j++] * 100 + record[j++]);
			enemyFrame[k] = record[j++];
			enemyY[k] = (short) (record[j++] * 100 + record[j++]);
			targetY[k] = (short) (record[j++] * 100 + record[j++]);
			speedY[k] = (short) (record[j++] * 100 + record[j++]);
		}
	}

	/**
	 * 1 for true and 0 for false, matching the != 0 tests in loadState.
	 */
	private static byte boolToByte(boolean flag)
	{
		if(flag)
			return 1;
		return 0;
	}

	/**
	 * Starts the game thread only once, then wakes it in case run is parked in pause(0) after a
	 * hide.
	 */
	public final void showNotify()
	{
		// Set before pause(-1), so the woken loop sees visible true and leaves its wait.
		visible = true;
		if(thread == null)
		{
			thread = new Thread(this);
			thread.start();
		}
		pause(-1);
	}

	/**
	 * Stops the music and clears visible, so run parks in pause(0) until the next showNotify.
	 */
	public final void hideNotify()
	{
		midlet.stopTrack(1);
		midlet.stopTrack(2);
		midlet.stopTrack(3);
		midlet.stopTrack(4);
		midlet.stopTrack(5);
		midlet.paused = false;
		midlet.stopTrack(15);
		visible = false;
		return;
	}

	/**
	 * Runs on the event thread after each repaint. Besides drawing, it steps doorPhase, potStep,
	 * attackStep, the shot and enemy frames, the two effect counters and the scene toggles, and it
	 * takes a life at the start of an attack. Each of these animations therefore advances once per
	 * paint, not once per tick.
	 */
	public final void paint(Graphics g)
	{
		midlet.initialize();
		// The running-round music is requested again on every paint until the round ends.
		if(!roundOver)
			midlet.playTrack(5);
		g.setFont(font);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(midlet.bgImage, 0, 0, 0);
		g.drawImage(midlet.rightImage, 200, 290, 0);
		g.drawImage(midlet.leftButtonImage, 10, 290, 0);
		g.drawImage(midlet.rightButtonImage, 150, 290, 0);
		try
		{
			if(bonusShown)
			{
				g.drawImage(midlet.doorImage, 125, 155, 0);
				// Phase 0 draws the first pose and moves to phase 1, which holds the shifted pose
				// until run sets the phase back to 0 when it shows the door again.
				switch(doorPhase)
				{
				case 0:
					g.drawImage(midlet.charImage, 131, 177, 0);
					g.drawImage(midlet.gamlaImage, 135, 185, 0);
					doorPhase = 1;
					break;

				case 1:
					g.drawImage(midlet.charImage, 132, 177, 0);
					g.drawImage(midlet.gamlaImage, 135, 188, 0);
					break;
				}
			}
		}
		catch(Exception ignored) { }
		if(potFalling)
			switch(potStep)
			{
			// Each paint moves the falling object 15 pixels, from y 185 to 290 over eight frames.
			// Step 8 makes the pot ready again and resets the attack, and step 9 idles until run sets
			// it back to 0.
			case 0:
				g.drawImage(midlet.gamlaImage, gamlaX, gamlaY, 0);
				potReady = false;
				gamlaY = 185;
				potStep = 1;
				break;

			case 1:
				g.drawImage(midlet.gamlaImage, gamlaX, gamlaY, 0);
				gamlaY = 200;
				potStep = 2;
				break;

			case 2:
				g.drawImage(midlet.gamlaImage, gamlaX, gamlaY, 0);
				gamlaY = 215;
				potStep = 3;
				break;

			case 3:
				g.drawImage(midlet.gamlaImage, gamlaX, gamlaY, 0);
				gamlaY = 230;
				potStep = 4;
				break;

			case 4:
				g.drawImage(midlet.gamlaImage, gamlaX, gamlaY, 0);
				gamlaY = 245;
				potStep = 5;
				break;

			case 5:
				g.drawImage(midlet.gamlaImage, gamlaX, gamlaY, 0);
				gamlaY = 260;
				potStep = 6;
				break;

			case 6:
				g.drawImage(midlet.gamlaImage, gamlaX, gamlaY, 0);
				gamlaY = 275;
				potStep = 7;
				break;

			case 7:
				g.drawImage(midlet.gamlaImage, gamlaX, gamlaY, 0);
				gamlaY = 290;
				potStep = 8;
				break;

			case 8:
				g.drawImage(midlet.gamlaImage, gamlaX, gamlaY, 0);
				potReady = true;
				attackStep = 0;
				potStep = 9;
				break;
			}
		// attackStep runs 0, 1, 2, 3 and stays at 3, so a pot drop costs at most one life; pot
		// step 8 or startRound sets it back to 0.
		if(attacking)
			switch(attackStep)
			{
			case 0:
				g.drawImage(midlet.blast1Image, 125, playerY, 0);
				lives--;
				attackStep = 1;
				break;

			case 1:
				g.drawImage(midlet.blast2Image, 125, playerY, 0);
				attackStep = 2;
				break;

			case 2:
				g.drawImage(midlet.blast3Image, 125, playerY, 0);
				attackStep = 3;
				break;
			}
		g.drawImage(midlet.jaliImage, 125, 193, 0);
		// player sprite sheet: frames are 23 pixels wide
		g.setClip(playerX, playerY, 23, 40);
		// Shifting the sheet left by frame * 23 puts the chosen cell under the clip; frame 2
		// shifts it by 46 pixels. Moving right uses frames 0 to 4 and moving left uses 8 to 11.
		g.drawImage(midlet.playerImage, playerX - frame * 23, playerY, 0);
		g.setClip(0, 0, screenWidth, screenHeight);
		// The flower image cycles through frames 0, 1 and 2, one per paint.
		if(leftShooting && leftShotActive >= 1)
		{
			g.drawImage(midlet.flowerImages[leftFrame], leftShotX, leftShotY, 0);
			if(leftFrame < 2)
				leftFrame++;
			else
				leftFrame = 0;
		}
		if(rightShooting && rightShotActive >= 1)
		{
			g.drawImage(midlet.heartImages[rightFrame], rightShotX, rightShotY, 0);
			if(rightFrame < 2)
				rightFrame++;
			else
				rightFrame = 0;
		}
		// Enemy frames cycle 0 to 2 per paint; the type selects bottle, belan or shoe images.
		for(int i = 0; i < enemyCount; i++)
		{
			if(enemyType[i] == 0)
				g.drawImage(midlet.bottleImages[enemyFrame[i]], enemyX[i], enemyY[i], 0);else
			if(enemyType[i] == 1)
				g.drawImage(midlet.belanImages[enemyFrame[i]], enemyX[i], enemyY[i], 0);else
			if(enemyType[i] == 2)
				g.drawImage(midlet.shoeImages[enemyFrame[i]], enemyX[i], enemyY[i], 0);
			if(enemyFrame[i] < 2)
				enemyFrame[i]++;
			else
				enemyFrame[i] = 0;
		}

		// Each lost life removes 16 pixels from the red bar. For 5 lives, or a count below 0, the
		// width is left as it was; startRound sets 80.
		if(lives == 4)
		{
			healthBarStart = 50;
			healthBarWidth = 64;
		} else
		if(lives == 3)
		{
			healthBarStart = 50;
			healthBarWidth = 48;
		} else
		if(lives == 2)
		{
			healthBarStart = 50;
			healthBarWidth = 32;
		} else
		if(lives == 1)
		{
			healthBarStart = 50;
			healthBarWidth = 16;
		} else
		if(lives == 0)
		{
			healthBarStart = 50;
			healthBarWidth = 0;
		}
		// The white 80-pixel track is drawn first, and the red part for the remaining lives is
		// drawn over it.
		g.setColor(255, 255, 255);
		g.fillRect(50, 5, 80, 5);
		g.setColor(255, 0, 0);
		g.fillRect(healthBarStart, 5, healthBarWidth, 5);
		g.drawImage(midlet.girlImage, 117, 120, 0);
		// A catch sets the step to 1; steps 1 to 3 draw the rising heart, then 4 draws nothing
		// until the next catch. The hit blast below returns to 0 instead.
		switch(catchEffectStep)
		{
		case 1:
			g.drawImage(midlet.heart5Image, playerX, playerY - 10, 0);
			catchEffectStep++;
			break;

		case 2:
			g.drawImage(midlet.heart6Image, playerX + 5, playerY - 15, 0);
			catchEffectStep++;
			break;

		case 3:
			g.drawImage(midlet.heart5Image, playerX, playerY - 20, 0);
			catchEffectStep++;
			break;
		}
		switch(hitEffectStep)
		{
		case 1:
			g.drawImage(midlet.blast1Image, hitX, hitY, 0);
			hitEffectStep++;
			break;

		case 2:
			g.drawImage(midlet.blast2Image, hitX, hitY + 3, 0);
			hitEffectStep++;
			break;

		case 3:
			g.drawImage(midlet.blast3Image, hitX, hitY + 6, 0);
			hitEffectStep = 0;
			break;
		}
		g.drawImage(midlet.barImage, 28, 2, 0);
		g.drawImage(midlet.scoreImage, 135, 0, 0);
		// Drawn with fixed digit counts, so a score of 50 shows as 0050.
		drawNumber(g, 145, 17, score, 4, midlet.smallNumImage);
		drawNumber(g, 153, 30, timer, 2, midlet.smallNumImage);
		// The end-of-round screens are drawn over the game scene that was just painted.
		if(roundOver)
			try
			{
				if(gameOver)
				{
					actionEnabled = false;
					g.setColor(255, 255, 255);
					g.drawImage(midlet.gameOverImage, 0, 0, 0);
					g.drawString((new StringBuffer()).append("Score : ").append(score).toString(), 80, 2, 0);
					if(splashX >= -20)
						splashX -= 5;
					if(splashY <= 220)
						splashY += 5;
					midlet.playTrack(3);
				} else
				if(finalScene)
				{
					actionEnabled = false;
					g.setColor(0, 0, 0);
					g.drawImage(midlet.risenBackImage, 0, 0, 0);
					g.drawString((new StringBuffer()).append("Score : ").append(score).toString(), 70, 2, 0);
					// Flipping the flag on each paint alternates between the two images.
					if(showBoyGirl1)
					{
						g.drawImage(midlet.boyGirl1Image, 73, getHeight() - midlet.boyGirl1Image.getHeight(), 0);
						showBoyGirl1 = false;
					} else
					if(!showBoyGirl1)
					{
						g.drawImage(midlet.boyGirl2Image, 57, getHeight() - midlet.boyGirl2Image.getHeight(), 0);
						showBoyGirl1 = true;
					}
					midlet.playTrack(2);
				} else
				if(stageIntro)
				{
					// Left true here, so the soft key still works on the stage intro screens.
					actionEnabled = true;
					if(stage == 2)
					{
						g.drawImage(midlet.closeBackImage, 0, 0, 0);
						if(showKiss1)
						{
							g.drawImage(midlet.kiss1Image, 98, 205, 0);
							showKiss1 = false;
						} else
						if(!showKiss1)
						{
							g.drawImage(midlet.kiss2Image, 105, 201, 0);
							showKiss1 = true;
						}
					}
					else
						if(stage == 3)
						{
							g.drawImage(midlet.closerBackImage, 0, 0, 0);
							if(showHand1)
							{
								g.drawImage(midlet.hand1Image, 70, getHeight() - midlet.hand1Image.getHeight(), 0);
								showHand1 = false;
							} else
							if(!showHand1)
							{
								g.drawImage(midlet.hand2Image, 70, getHeight() - midlet.hand1Image.getHeight(), 0);
								showHand1 = true;
							}
						}

					midlet.playTrack(2);
				}
			}
			catch(Exception ignored) { }
	}

	/**
	 * Draws at fixed y 310 with a 30 by 8 clip and shifts the strip left by frameIndex * 30, so
	 * frame 2 moves it 60 pixels.
	 */
	public final void drawButton(Graphics g, int x, int y, int width, int height, int frameIndex, Image img)
	{
		g.setClip(x, 310, 30, 8);
		g.drawImage(img, x - frameIndex * 30, 310, 0);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * A new left shot starts only when none is live and the roll equals 3.
	 */
	private void spawnLeftShot()
	{
		byte rand = (byte) rng.nextInRange(0, 4);
		if(leftShotActive < 1 && rand == 3)
		{
			leftShotTimer = 0;
			leftShotX = 120;
			leftShotY = 130;
			leftTargetX = (short)rng.nextInRange(0, 240);
			leftShotTargetY = (short)(screenHeight + 5);
			// The step sizes spread the path over about 20 ticks. With a target x of 40 the shot
			// moves 4 pixels left per tick, and dy is (325 - 130) / 20 = 9 after integer division.
			leftDx = (byte)((leftShotX - leftTargetX) / 20);
			leftDy = (byte)((leftShotTargetY - leftShotY) / 20);
			leftShotActive++;
		}
	}

	private void spawnRightShot()
	{
		byte rand = (byte) rng.nextInRange(0, 4);
		if(rightShotActive < 1 && rand == 3)
		{
			rightShotTimer = 0;
			rightShotX = 120;
			rightShotY = 130;
			rightTargetX = (short)rng.nextInRange(0, 240);
			rightShotTargetY = (short)(screenHeight + 5);
			rightDx = (byte)((rightShotX - rightTargetX) / 20);
			rightDy = (byte)((rightShotTargetY - rightShotY) / 20);
			rightShotActive++;
		}
	}

	/**
	 * While a shot is live it moves one step until it reaches its target y. A catch needs the shot
	 * inside a 10-pixel-wide box at the player's left edge, over the sprite's full height; it adds
	 * 50 and uses up one of the stage's shots.
	 */
	private void updateRightShot()
	{
		if(rightShotActive >= 1)
		{
			if(rightShotY < rightShotTargetY)
			{
				rightShotX -= rightDx;
				rightShotY += rightDy;
			} else
			{
				rightShotActive = 0;
			}
			if(playerX <= rightShotX && playerX + 10 >= rightShotX && playerY <= rightShotY && playerY + midlet.playerImage.getHeight() >= rightShotY)
			{
				score += 50;
				rightShotActive = 0;
				catchEffectStep = 1;
				shots--;
			} else
			if(playerX <= rightShotX - 4 && rightShotY == 310 || playerX >= rightShotX + 4 && rightShotY == 310)
			{
				score -= 75;
			}
			// With the score at exactly 0 and the shot down to the player's height, the soft key
			// is blocked; on any other tick with a live shot it is enabled again.
			if(rightShotY >= playerY && score == 0)
			{
				actionEnabled = false;
				return;
			}
			actionEnabled = true;
		}
	}

	private void updateLeftShot()
	{
		if(leftShotActive >= 1)
		{
			if(leftShotY < leftShotTargetY)
			{
				leftShotX -= leftDx;
				leftShotY += leftDy;
			} else
			{
				leftShotActive = 0;
			}
			// Same catch box and reward as updateRightShot.
			if(playerX <= leftShotX && playerX + 10 >= leftShotX && playerY <= leftShotY && playerY + midlet.playerImage.getHeight() >= leftShotY)
			{
				score += 50;
				leftShotActive = 0;
				catchEffectStep = 1;
				shots--;
			} else
			if((playerX - 4 <= leftShotX || playerX + 4 >= leftShotX) && leftShotY == 310)
			{
				score -= 75;
			}
			// Same soft-key rule as in updateRightShot.
			if(leftShotY >= playerY && score == 0)
			{
				actionEnabled = false;
				return;
			}
			actionEnabled = true;
		}
	}

	/**
	 * Entries after i move down one slot, keeping their order, so the live enemies stay packed
	 * below enemyCount.
	 */
	private void removeEnemy(int i)
	{
		for(int j = i; j < enemyCount; j++)
		{
			enemyX[j] = enemyX[j + 1];
			enemyY[j] = enemyY[j + 1];
			enemyType[j] = enemyType[j + 1];
			targetX[j] = targetX[j + 1];
			targetY[j] = targetY[j + 1];
			speedX[j] = speedX[j + 1];
			speedY[j] = speedY[j + 1];
			enemyFrame[j] = enemyFrame[j + 1];
		}

		if(enemyCount > 0)
			enemyCount--;
	}

	/**
	 * Game loop that runs while thread still refers to the running thread. A running round ticks
	 * every 150 ms and an ended round every 300 ms. While hidden, the loop waits until showNotify
	 * wakes it.
	 */
	public final void run()
	{
		Thread currentThread = Thread.currentThread();
		while(thread == currentThread)
			if(visible)
			{
				if(!roundOver)
				{
					// The stage ends when the catch quota in shots reaches 0.
					timer = shots;
					// Ends the game on a negative score or no lives. The best score is stored
					// before the score is clamped to 0 for display, and the saved game in record 4
					// is overwritten with a single zero byte.
					if(score < 0 || lives <= 0)
					{
						saveScore();
						if(score < 0)
							score = 0;
						gameOver = true;
						actionEnabled = false;
						byte emptySave[] = new byte[1];
						emptySave[0] = 0;
						midlet.writeRecord(emptySave, 4);
						roundOver = true;
					} else
					if(stage == 1)
					{
						if(timer <= 0)
						{
							// Each remaining life adds 100 as a stage bonus; 3 lives give 300.
							score += lives * 100;
							stage++;
							shots = 0;
							stageIntro = true;
							roundOver = true;
						}
					} else
					if(stage == 2)
					{
						if(timer <= 0)
						{
							roundOver = true;
							score += lives * 100;
							stage++;
							shots = 0;
							stageIntro = true;
						}
					} else
					if(stage == 3 && timer <= 0)
					{
						roundOver = true;
						score += lives * 100;
						stage++;
					}

					byte spawnRoll = 0;
					// New enemies appear only while fewer than 3 exist. A roll of 25 matches the
					// first test, so the second branch starts an enemy only on 15. Right-side
					// enemies start at x 240 and left-side ones at x 10.
					if(enemyCount < 3)
					{
						if(stage == 1)
							spawnRoll = (byte) rng.nextInRange(0, 75);
						else
						if(stage == 2)
							spawnRoll = (byte) rng.nextInRange(0, 65);
						else
						if(stage == 3)
							spawnRoll = (byte) rng.nextInRange(0, 55);
						if(spawnRoll == 10 || spawnRoll == 30 || spawnRoll == 25)
						{
							enemyX[enemyCount] = 240;
							enemyY[enemyCount] = 60;
							enemyType[enemyCount] = (byte) rng.nextInRange(0, 2);
							targetX[enemyCount] = (short) rng.nextInRange(0, 240);
							targetY[enemyCount] = (short) screenHeight;
							// speedX is subtracted each tick, so a positive value moves left; from
							// x 240 toward targetX 40 it is 10 per tick.
							speedX[enemyCount] = (short) ((enemyX[enemyCount] - targetX[enemyCount]) / 20);
							// Spreads the fall from y 60 to the screen bottom over 20 steps: (320
							// - 60) / 20 = 13 pixels per tick.
							speedY[enemyCount] = (short) ((targetY[enemyCount] - enemyY[enemyCount]) / 20);
							enemyFrame[enemyCount] = 0;
							enemyCount++;
						} else
						if(spawnRoll == 15 || spawnRoll == 25)
						{
							enemyX[enemyCount] = 10;
							enemyY[enemyCount] = 60;
							enemyType[enemyCount] = (byte) rng.nextInRange(0, 2);
							targetX[enemyCount] = (short) rng.nextInRange(0, 240);
							targetY[enemyCount] = (short) screenHeight;
							speedX[enemyCount] = (short) ((enemyX[enemyCount] - targetX[enemyCount]) / 20);
							speedY[enemyCount] = (short) ((targetY[enemyCount] - enemyY[enemyCount]) / 20);
							enemyFrame[enemyCount] = 0;
							enemyCount++;
						}
					}

					// The door and the pot exist only in stage 3.
					if(stage == 3)
					{
						byte bonusRoll = (byte) rng.nextInRange(0, 50);
						byte potRoll = (byte) rng.nextInRange(60, 90);
						if(bonusRoll == 10 || bonusRoll == 30 || bonusRoll == 40 || bonusRoll == 20)
						{
							bonusShown = true;
							doorPhase = 0;
						}
						// A roll of 45 hides the door, but only while the player is outside x 110
						// to 130.
						if((playerX >= 130 || playerX <= 110) && bonusRoll == 45)
							bonusShown = false;
						if(bonusShown)
						{
							// A pot can start falling only while the player is between x 115 and
							// 180 and the previous drop has finished. Resetting potStep from 9 to
							// 0 restarts the fall animation in paint.
							if(playerX <= 180 && playerX >= 115)
							{
								if(potReady)
								{
									if(potRoll == 65 || potRoll == 85 || potRoll == 75)
									{
										potFalling = true;
										if(potStep == 9)
											potStep = 0;
									} else
									{
										potFalling = false;
									}
									if(!potFalling)
										attacking = false;
								}
							} else
							if(!bonusShown)
							{
								potFalling = false;
								if(!potFalling)
									attacking = false;
							}
							// The falling pot hits only when the player is between x 120 and 133
							// with its top at or above the pot.
							if(potFalling)
								if(playerX <= 133 && playerX >= 120 && playerY <= gamlaY)
									attacking = true;
								else
									attacking = false;
						}

					}
					// Each tick moves 5 pixels. Rightward movement stops once x passes screenWidth
					// - 17, which is 223.
					if(moveDir == 1)
					{
						if(playerX <= screenWidth - 17)
						{
							playerX += 5;
							if(frame <= 3)
								frame++;
							else
								frame = 0;
						}
					} else
					if(moveDir == 2 && playerX >= 0)
					{
						playerX -= 5;
						if(frame >= 9)
							frame--;
						else
							frame = 11;
					}

					// Stage 1 uses only flowers, stage 2 only hearts, and stage 3 both.
					if(stage == 1)
					{
						spawnLeftShot();
						leftShooting = true;
						rightShooting = false;
						updateLeftShot();
					} else
						if(stage == 2)
						{
							spawnRightShot();
							leftShooting = false;
							rightShooting = true;
							updateRightShot();
						} else
						if(stage == 3)
						{
							spawnLeftShot();
							spawnRightShot();
							leftShooting = true;
							rightShooting = true;
							updateLeftShot();
							updateRightShot();
						}

					// An enemy moves until it reaches its target y and is then removed. Touching
					// the player costs a life and places a blast, which is drawn 10 pixels higher
					// when the enemy is at y 300 or below it.
					for(int i = 0; i < enemyCount; i++)
					{
						if(enemyY[i] < targetY[i])
						{
							enemyX[i] -= speedX[i];
							enemyY[i] += speedY[i];
						} else
						{
							removeEnemy(i);
						}
						if(playerX <= enemyX[i] && playerX + 10 >= enemyX[i] && playerY <= enemyY[i] && playerY + midlet.playerImage.getHeight() >= enemyY[i])
						{
							lives--;
							hitX = (short)(enemyX[i] - 7);
							if(enemyY[i] >= 300)
								hitY = (short)(enemyY[i] - 10);
							else
								hitY = enemyY[i];
							removeEnemy(i);
							hitEffectStep = 1;
						}
					}

					// 150 ms between ticks while the round runs.
					pause(150);
				} else
				{
					// After a round ends, 10 ticks of 300 ms pass before moving on. The game-over
					// screen or the final scene quits to the menu, stage 4 means all three stages are
					// done, and anything else starts the next stage.
					if(idleTicks >= 10)
					{
						if(gameOver || finalScene)
							quitGame();
						else
						if(stage == 4)
						{
							// After the last stage, the score is stored, the saved game is
							// cleared, and idleTicks is reset, so the final scene shows for
							// another 10 ticks before quitGame.
							finalScene = true;
							saveScore();
							actionEnabled = false;
							byte emptySave[] = new byte[1];
							emptySave[0] = 0;
							midlet.writeRecord(emptySave, 4);
							roundOver = true;
							midlet.hasResume = false;
							idleTicks = 0;
						} else
						{
							// Stages 2 and 3 keep the score and start with a fresh quota and
							// lives.
							startRound(true);
							roundOver = false;
							idleTicks = 0;
						}
					} else
					{
						idleTicks++;
					}
					pause(300);
				}
				// repaint only queues a paint; paint later runs on the event thread.
				repaint();
			} else
			{
				// Blocks until showNotify sets visible and notifies.
				pause(0);
			}
	}

	// 0 waits until woken, -1 wakes the game thread, anything else waits that many milliseconds
	private void pause(int i)
	{
		try
		{
			synchronized(this)
			{
				// Checked under the lock, so a showNotify between run's check and here is not lost.
				if(i == 0)
					while(!visible)
						wait();
				else
				if(i == -1)
					notify();
				else
					wait(i);
			}
		}
		catch(Exception exception) { }
	}

	/**
	 * The bottom band from y 270 to 350 is split into regions: the left one sends -3 and the
	 * middle one -4. The soft key -7 uses x 200 to 240 and y up to 320.
	 */
	public final void pointerPressed(int x, int y)
	{
		if(x > 0 && x < 95 && y > 270 && y < 350)
			keyPressed(-3);
		if(x > 105 && x < 190 && y > 270 && y < 350)
			keyPressed(-4);
		if(x > 200 && x < 240 && y > 270 && y < 320)
			keyPressed(-7);
	}

	/**
	 * Movement stops only when released over one of the two movement regions.
	 */
	public final void pointerReleased(int x, int y)
	{
		if(x > 0 && x < 95 && y > 270 && y < 350)
		{
			keyReleased(-3);
			moveDir = 0;
		}
		if(x > 105 && x < 190 && y > 270 && y < 350)
		{
			keyReleased(-4);
			moveDir = 0;
		}
		return;
	}

	public final void keyPressed(int keyCode)
	{
		midlet.stopTrack(4);
		// The soft key saves only while neither the game-over screen nor the final scene is
		// shown, then always returns to the menu.
		if(keyCode == -7 && actionEnabled)
		{
			if(!gameOver && !finalScene)
			{
				// save the running game into record 4
				byte state[] = new byte[150];
				// The offsets here must match loadState exactly; moving one field means changing
				// both methods.
				state[0] = (byte)(score / 100);
				state[1] = (byte)(score % 100);
				state[2] = stage;
				state[5] = moveDir;
				state[6] = frame;
				state[7] = leftShotTimer;
				state[8] = rightShotTimer;
				state[9] = leftShotActive;
				state[10] = rightShotActive;
				state[11] = leftFrame;
				state[12] = (byte)(playerX / 100);
				state[13] = (byte)(playerX % 100);
				state[14] = leftShotX;
				state[15] = rightShotX;
				state[16] = (byte)(leftTargetX / 100);
				state[17] = (byte)(leftTargetX % 100);
				state[18] = (byte)hitX;
				state[20] = boolToByte(actionEnabled);
				state[21] = boolToByte(roundOver);
				state[22] = boolToByte(stageIntro);
				state[23] = boolToByte(finalScene);
				state[24] = boolToByte(gameOver);
				state[25] = leftDx;
				state[26] = leftDy;
				state[27] = (byte)(rightTargetX / 100);
				state[28] = (byte)(rightTargetX % 100);
				state[29] = rightDy;
				state[30] = shots;
				state[32] = healthBarStart;
				state[33] = healthBarWidth;
				state[34] = doorPhase;
				state[35] = potStep;
				state[36] = catchEffectStep;
				state[37] = hitEffectStep;
				state[38] = spare;
				state[40] = boolToByte(bonusShown);
				state[41] = boolToByte(potFalling);
				state[42] = boolToByte(attacking);
				state[43] = boolToByte(hitFlag);
				state[44] = boolToByte(potReady);
				state[45] = attackStep;
				state[46] = enemyCount;
				state[47] = swingPhase;
				state[49] = (byte)(leftShotY / 100);
				state[50] = (byte)(leftShotY % 100);
				state[51] = (byte)(rightShotY / 100);
				state[52] = (byte)(rightShotY % 100);
				state[53] = (byte)(leftShotTargetY / 100);
				state[54] = (byte)(leftShotTargetY % 100);
				state[55] = (byte)(rightShotTargetY / 100);
				state[56] = (byte)(rightShotTargetY % 100);
				state[57] = (byte)(bottomY / 100);
				state[58] = (byte)(bottomY % 100);
				state[59] = (byte)(aimY / 100);
				state[60] = (byte)(aimY % 100);
				state[61] = (byte)(fallLimit / 100);
				state[62] = (byte)(fallLimit % 100);
				state[63] = (byte)(offscreenX / 100);
				state[64] = (byte)(offscreenX % 100);
				state[65] = speed;
				state[67] = timer;
				state[68] = rightFrame;
				state[70] = (byte)(playerY / 100);
				state[71] = (byte)(playerY % 100);
				state[72] = (byte)(hitY / 100);
				state[73] = (byte)(hitY % 100);
				state[74] = (byte)(gamlaY / 100);
				state[75] = (byte)(gamlaY % 100);
				state[76] = idleTicks;
				state[77] = rightDx;
				// Each enemy takes 14 bytes from offset 90. Spawning stops at 3 enemies, so the
				// data ends by byte 132, inside the 150-byte buffer.
				int i = 90;
				for(int j = 0; j < enemyCount; j++)
				{
					state[i++] = (byte)(targetX[j] / 100);
					state[i++] = (byte)(targetX[j] % 100);
					state[i++] = enemyType[j];
					state[i++] = (byte)(speedX[j] / 100);
					state[i++] = (byte)(speedX[j] % 100);
					state[i++] = (byte)(enemyX[j] / 100);
					state[i++] = (byte)(enemyX[j] % 100);
					state[i++] = enemyFrame[j];
					state[i++] = (byte)(enemyY[j] / 100);
					state[i++] = (byte)(enemyY[j] % 100);
					state[i++] = (byte)(targetY[j] / 100);
					state[i++] = (byte)(targetY[j] % 100);
					state[i++] = (byte)(speedY[j] / 100);
					state[i++] = (byte)(speedY[j] % 100);
				}

				midlet.writeRecord(state, 4);
			}
			quitGame();
			midlet.stopTrack(4);
		}
		// Movement keys are ignored once the round is over.
		if(!roundOver)
			if(keyCode == -4 || keyCode == KEY_NUM6)
				moveDir = 1;
			else
			if(keyCode == -3 || keyCode == KEY_NUM4)
				moveDir = 2;
	}

	/**
	 * Any key release stops movement, whichever key it is.
	 */
	public final void keyReleased(int keycode)
	{
		moveDir = 0;
	}

	/**
	 * The best score is kept as thousands, hundreds and the last two digits: 4375 becomes 4, 3 and
	 * 75 and rebuilds as 4000 + 300 + 75. A one-byte record counts as no best score yet, and only
	 * a strictly higher score replaces the stored one.
	 */
	public final void saveScore()
	{
		byte record[] = midlet.readRecord(3);
		int best = 0;
		if(record.length != 1)
			best = record[0] * 1000 + record[1] * 100 + record[2];
		if(best < score)
		{
			byte newRecord[] = new byte[3];
			newRecord[0] = (byte)(score / 1000);
			newRecord[1] = (byte)((score % 1000) / 100);
			newRecord[2] = (byte)(score % 100);
			midlet.writeRecord(newRecord, 3);
		}
	}

	/**
	 * Clearing visible parks run in pause(0) before the menu is shown.
	 */
	private void quitGame()
	{
		saveScore();
		midlet.paused = false;
		midlet.hasResume = false;
		visible = false;
		midlet.showMenu(1);
	}

	/**
	 * Draws digits right to left, each 4 pixels wide, from a strip where digit d sits at x 4d. For
	 * value 47, 2 digits and x 153, the 7 is drawn at 157 with the strip shifted 28 pixels, then
	 * the 4 at 153. Unused leading places show 0.
	 */
	private void drawNumber(Graphics graphics, int x, int y, int value, int digits, Image numImg)
	{
		int pos = x + 4 * (digits - 1);
		for(int i = 0; i < digits; i++)
		{
			int digit = value % 10;
			graphics.setClip(pos, y, 4, 7);
			graphics.drawImage(numImg, pos - (digit << 2), y, 0);
			value /= 10;
			pos -= 4;
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	private MastRomeo midlet;
	private int screenWidth = 240;
	private int screenHeight = 320;
	private Thread thread;
	private RangedRandom rng;
	private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * True from the end of a stage until run starts the next one or quits; it switches run to its
	 * 300 ms path and paint to the end screens.
	 */
	private boolean roundOver;
	/**
	 * Read by run and pause; written by showNotify, hideNotify and quitGame.
	 */
	private boolean visible;
	private boolean stageIntro;
	boolean finalScene;
	boolean gameOver;
	private boolean actionEnabled;
	private boolean bonusShown = false;
	private boolean attacking = false;
	private boolean potFalling = false;
	private boolean leftShooting = false;
	private boolean rightShooting = false;
	private boolean hitFlag = false;
	private boolean potReady = true;
	private boolean showKiss1 = true;
	private boolean showHand1 = true;
	private boolean showBoyGirl1 = true;
	private int score = 0;
	/**
	 * paint and run both lower this, and the health bar width follows it.
	 */
	private byte lives = 5;
	private byte swingPhase = 0;
	/**
	 * Catches still needed to finish the stage, lowered by each catch.
	 */
	private byte shots = 10;
	private byte potStep = 0;
	private byte attackStep = 0;
	private byte timer = 10;
	private byte doorPhase = 0;
	private byte healthBarStart = 50;
	private byte healthBarWidth = 80;
	private short gamlaY = 185;
	private short gamlaX = 130;
	private short playerY = 168;
	private short leftTargetX = 50;
	private short rightTargetX = 50;
	private byte leftShotX = 120;
	private short leftShotY = 130;
	private byte rightShotX = 120;
	private short rightShotY = 130;
	private short splashY = 129;
	private short splashX = 43;
	private byte catchEffectStep = 0;
	private byte hitEffectStep = 0;
	private byte spare = 0;
	private short hitX = 0;
	private short hitY = 0;
	private byte idleTicks = 0;
	private byte stage = 3;
	/**
	 * Cell index in the player sprite sheet, 23 pixels per cell.
	 */
	private byte frame = 0;
	private short playerX = 30;
	/**
	 * 0 stands still, 1 moves right and 2 moves left; keys, pointer releases and saved games set
	 * it, and run reads it each tick.
	 */
	private byte moveDir = 0;
	private byte leftShotActive = 0;
	private byte rightShotActive = 0;
	/**
	 * Size of the parallel enemy arrays below; run adds a new enemy only while fewer than 3 exist.
	 */
	private static final int maxEnemies = 12;
	private short enemyX[] = new short[maxEnemies];
	private byte enemyType[] = new byte[maxEnemies];
	private short speedX[] = new short[maxEnemies];
	private short targetX[] = new short[maxEnemies];
	private byte enemyFrame[] = new byte[maxEnemies];
	private short enemyY[] = new short[maxEnemies];
	private short speedY[] = new short[maxEnemies];
	private short targetY[] = new short[maxEnemies];
	/**
	 * Number of live enemies, packed at the front of the arrays.
	 */
	private byte enemyCount = 0;
	private byte leftShotTimer = 0;
	private byte rightShotTimer = 0;
	/**
	 * Set to screenHeight + 5 when a shot starts; reaching it ends the shot.
	 */
	private short leftShotTargetY;
	private short rightShotTargetY;
	/**
	 * Per-tick steps of the left shot; x moves by subtracting leftDx, y by adding leftDy.
	 */
	private byte leftDx;
	private byte leftDy;
	private byte rightDx;
	private byte rightDy;
	private byte leftFrame = 0;
	private byte rightFrame = 0;
	private short bottomY = 0;
	private short offscreenX = 0;
	private byte speed = 2;
	private short aimY = 0;
	private short fallLimit = 60;
}
