/*
 * Runs one timed round of a gem-tapping game on an 11-row by 8-column grid of 45-pixel cells, and
 * draws the play screen plus its pause, time-up and new-best overlays. A java.util.Timer schedules
 * GameRefreshTask every 100 ms. In state 2, update advances the clock, combo decay, refill and
 * falling gems, while paint both draws and finishes the bonus, sweep and explosion animations, so
 * part of the game logic moves on once per repaint. pointerPressed starts tile bonuses and star
 * sweeps or hands plain gems to GemBoard; pointerReleased handles the pause icon, menu choices and
 * ad clicks. The static state selects the mode (2 playing, 3 time up, 4 paused, 5 new best), and
 * reset fills the grid and enters state 2.
 */
package app;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

import unnamed.AdsManager;

public final class GameCanvas extends Canvas
{
	public MainCanvas midlet;
	private Timer timer; 
    private Random random;
	private GemBoard tileEffects;
	private ScoreSubmitForm scoreScreen;
	private SoundPlayer audio;
	private SettingsStore settings;
	/**
	 * Set once in the constructor from the full-screen canvas size and shared as statics.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Static, so the mode is shared by every instance of this canvas.
	 */
	private static int state; 
    
    /**
     * Index into specialSprites, taken from the tapped tile's imageIndex: 0 clears a 3x3 block, 1
     * takes five steps off elapsed, 2 clears every cell holding the tapped cell's value.
     */
    private int bonusType;
    /**
     * reset replaces this with a 15-entry array of distinct values in 0..49.
     */
    private int[] spawnTimes=new int[10];
    public int boardX;
    public int boardY;
	private int score;
	private Sprite explosionSprite;
	private int explosionFrames;
	/**
	 * Cell values: -1 is empty, 9 is a star drawn with the spark and diamond, and other values
	 * index GameImages.digitImages.
	 */
	public int[][] grid;
	/**
	 * Bonus tiles laid over grid cells; a null entry means no tile.
	 */
	private Tile[][] tiles;
    private Sprite sparkSprite;
	private Sprite rowSweepSprite;
    private Sprite columnSweepSprite;
    /**
     * Cells set to -1 here show the explosion animation until it ends.
     */
    protected int[][] clearMarks;
    private Sprite[] specialSprites;
    protected boolean clearing;
    private boolean sweeping;
    /**
     * Counted in elapsed steps, and update advances elapsed once every tenth call.
     */
    private int timeLimit = 60;
    private int elapsed;
    private int explosionFrame;
	private int animFrame;
    /**
     * Grows by the count passed to addScore, decays on every third update, and places a star when
     * it passes 30.
     */
    private int combo;
    /**
     * Scales addScore; while it is 0, cleared gems add no points.
     */
    protected int multiplier=0;
	private int tick;
	protected int comboTimer;
    private int spawnTick;
    private int selRow;
	private int selCol;
	/**
	 * Cell of the running tile bonus or sweep; drawSweep sets both to -1 when it ends.
	 */
	private int specialRow;
	private int specialCol;
	protected boolean multiplierActive;
    private boolean specialActive;
    private int adTick=0; //variable used to request ad again
	
	public GameCanvas(MainCanvas mainCanvas) 
	{
			super.setFullScreenMode(true);		
		midlet = mainCanvas; random = new Random(); audio = new SoundPlayer(midlet.midlet.menuCanvas.gameBoard);
		settings = new SettingsStore(midlet.midlet.menuCanvas.gameBoard);
		tileEffects = new GemBoard(this); scoreScreen = new ScoreSubmitForm(midlet.midlet.menuCanvas.gameBoard);
        tileEffects.initBoard(11, 8);	
		screenWidth = super.getWidth();
		screenHeight = super.getHeight();			
		// The board is 8 * 45 = 360 pixels wide, so subtracting 180 centres it horizontally.
		boardX = screenWidth/2 - 180; 
		// Provisional value; paint recomputes boardY on every frame from the bottom ad height.
		boardY = screenHeight - 540; 
		grid = new int[11][8]; tiles = new Tile[11][8];
		clearMarks = new int[11][8];	
        // The explosion strip is split into 5 frames side by side.
        explosionSprite = new Sprite(GameImages.boxAnimation, GameImages.boxAnimation.getWidth() / 5, GameImages.boxAnimation.getHeight());
		explosionFrames = explosionSprite.getFrameSequenceLength();
		// A centred reference pixel lets setRefPixelPosition at cell corner + 22 centre the sprite
		// on a 45-pixel cell.
		explosionSprite.defineReferencePixel(explosionSprite.getWidth() / 2, explosionSprite.getHeight() / 2);
		// Row sweep frames are stacked vertically, 4 per image, and keep the default top-left
		// reference pixel.
		rowSweepSprite = new Sprite(GameImages.thunder, GameImages.thunder.getWidth(), GameImages.thunder.getHeight() / 4);
        columnSweepSprite = new Sprite(GameImages.thunderFrame, GameImages.thunderFrame.getWidth() / 4, GameImages.thunderFrame.getHeight());
        sparkSprite = new Sprite(GameImages.dthIcon, GameImages.dthIcon.getWidth() / 6, GameImages.dthIcon.getHeight());
        sparkSprite.defineReferencePixel(sparkSprite.getWidth() / 2, sparkSprite.getHeight() / 2);       
        specialSprites = new Sprite[GameImages.powerAnimationImages.length];
        specialSprites[0] = new Sprite(GameImages.powerAnimationImages[0], GameImages.powerAnimationImages[0].getWidth() / 5, GameImages.powerAnimationImages[0].getHeight());     
        specialSprites[1] = new Sprite(GameImages.powerAnimationImages[1], GameImages.powerAnimationImages[1].getWidth() / 6, GameImages.powerAnimationImages[1].getHeight());       
        specialSprites[2] = new Sprite(GameImages.powerAnimationImages[2], GameImages.powerAnimationImages[2].getWidth() / 6, GameImages.powerAnimationImages[2].getHeight());
       
		// Sound players are created only when the stored setting enables sound.
		settings.loadSetting();
		if(SettingsStore.soundEnabled)
		{
			audio.loadSounds();
		}
	}
	
	
	public final void reset() 
	{
		settings.loadSetting();
		if(SettingsStore.soundEnabled)
		{
			audio.loadSounds();
		}
        int j=0, i=0;		
		for (i = 0; i < 11; i++) 
		{
			for (j = 0; j < 8; j++) 
			{
				// Initial cells use any digit image, while refills in update use only values 0..3.
				grid[i][j] = random.nextInt(GameImages.digitImages.length);
			}
		}
		score = 0; comboTimer = 0; explosionFrame = 0; combo = 0; tick = 0; spawnTick = 0; elapsed = 0;		
		for (i = 0; i < 11; i++) 
		{
			for (j = 0; j < 8; j++) 
			{
				tiles[i][j] = null;
				clearMarks[i][j] = 0;
			}
		}
		// Builds 15 spawn seconds in 0..49 for bonus tiles, redrawing a value when it matches an
		// earlier one.
		int[] times = new int[15]; System.out.println("");
		for ( i = 0; i <15; i++) 
		{
			int rand = random.nextInt(50);
			for ( j = 0; j < i; j++) 
			{
				if (rand == times[j]) 
				{
					rand = random.nextInt(50);
					// The loop's j++ runs after this, so the rescan resumes at index 1 and does
					// not compare against times[0].
					j = 0;
				}
			}
			times[i] = rand;
		} for (i = 0; i <15; i++) {
			// Any later entry equal to times[0] is set to 14 instead.
			if(times[i]==times[0] && i!=0)
			{
				times[i]=14;
			}
		}
		 spawnTimes = times;
        sweeping = false; specialActive = false; multiplierActive = false;
		// Entering state 2 last makes the filled board live for update, paint and pointer input.
		clearing = false; state = 2;
	}
	
	protected final void playSound(int index) 
	{
		if(SettingsStore.soundEnabled)
		{
			// Every player is stopped first, so only the requested sound plays.
			for (int i = 0; i < audio.players.length; i++) {
				SoundPlayer.stopPlayer(audio.players[i]);
			}
            Player player = audio.players[index];
            try {
            	                  
                // A null player means no sound exists at that index; the method then returns
                // without playing.
                if (player == null)
                {
                	return;
                }

                player.stop();
                // One loop, so the clip plays once from where stop left it.
                player.setLoopCount(1);
                    player.start();
            }
            catch (Exception e1) {
                
            	System.out.println("play ex ==> "+e1);
            }
		}
	}
	
	protected final void addScore(int i) 
	{
		// combo grows even when the tier below adds nothing, for example when multiplier is 0.
		combo+=i;
		// Points per gem rise by tier: 3 gems at multiplier 2 give 3 * 10 * 2 = 60, and 6 gems
		// give 6 * 20 * 2 = 240; zero or negative counts add no score.
		if(i>0 && i<=4)
		{
			score += i*10 * multiplier; 
		}
		else if(i>4 && i<=7)
		{
			score += i*20 * multiplier;
		}
		else if(i>7 && i<=10)
		{
			score += i*30 * multiplier; 
		}
		else if(i>10 && i<=15)
		{
			score += i*40 * multiplier;
		}
		else if(i>15)
		{
			score += i*50 * multiplier;
		}
	}
	
	private void drawJewels(Graphics graphics) 
	{
		for (int i = 0; i < 11; i++)
		{
			for (int j = 0; j < 8; j++) 
			{				
				if (grid[i][j] != -1) 
				{
					// A star is drawn as a spinning spark behind a diamond; each paint advances
					// the spark by one frame.
					if(grid[i][j] == 9)
					{
						sparkSprite.setRefPixelPosition(boardX + j * 45+22 , boardY + i * 45+22);
						sparkSprite.nextFrame();
						sparkSprite.paint(graphics);	
						graphics.drawImage(GameImages.diamond, boardX + j * 45, boardY + i * 45, Graphics.TOP|Graphics.LEFT);
					}
					else 
					{
						graphics.drawImage(GameImages.digitImages[grid[i][j]], boardX + j * 45, boardY + i * 45, Graphics.TOP|Graphics.LEFT);
					}					
				}	
			}
		}
	}
	
	
	private void drawTiles(Graphics graphics) 
	{
		for (int i = 0; i < 11; i++) 
		{
			for (int j = 0; j < 8; j++)
			{				
				if (tiles[i][j] != null) 
				{
					if(tiles[i][j].lifeTime > 0)
					{
						tiles[i][j].draw(graphics, i, j);
					}
					else
					{
						// Expired tiles are dropped here during drawing, which frees the cell for
						// a new spawn.
						tiles[i][j] = null;
					}
				}	
			}
		}
	}

	private void drawExplosion(Graphics graphics) 
	{
		for (int i = 0; i < 11; i++) 
		{
			for (int j = 0; j < 8; j++)
			{				
				if (clearMarks[i][j] == -1) 
				{
					explosionSprite.setRefPixelPosition(boardX + j * 45+22 , boardY + i * 45+22);
					// All marked cells show the same frame, so every explosion runs in step.
					explosionSprite.setFrame( explosionFrame );
					explosionSprite.paint(graphics);			
				}	
			}
		}
	 	
	 	explosionFrame++;
		// The animation ends after its last frame. Then clearing stops and every mark is reset to
		// 0.
		if (explosionFrame >= explosionFrames) 
		{	
			explosionFrame = 0;
			clearing = false;
			for (int i = 0; i < 11; i++) 
			{
				for (int j = 0; j < 8; j++) 
				{
					clearMarks[i][j] = 0;
				}
			}
		}
	}
	
	private void drawSweep(Graphics graphics) 
	{	
		// Row sprite's left edge sits at the board's left; the column sprite's top sits at the
		// board's top.
		rowSweepSprite.setRefPixelPosition(boardX, boardY + 45 * specialRow);
	    columnSweepSprite.setRefPixelPosition(boardX + 45 * specialCol, boardY);
	    
		rowSweepSprite.setFrame(animFrame);
	    columnSweepSprite.setFrame(animFrame);
	
	    rowSweepSprite.paint(graphics);
	    columnSweepSprite.paint(graphics);
	    // Sprite.prevFrame wraps to the last frame at frame 0, so each sweep shows the current and
	    // the previous frame together.
	    rowSweepSprite.prevFrame();
		rowSweepSprite.paint(graphics);
		columnSweepSprite.prevFrame();
		columnSweepSprite.paint(graphics);
		
	    animFrame++;
	    // After the last frame the sweep takes effect on the whole row and column of the tapped
	    // star.
	    if (rowSweepSprite.getFrameSequenceLength() - 1 < animFrame) 
	    {
	    	sweeping = false;
	    	animFrame = 0; 
		    for (int i = 0; i < 11; i++) 
			{
			    // Other stars on the line survive the sweep.
			    if(grid[i][specialCol] != 9)
				{
			    	grid[i][specialCol] = -1;
				}
			}
		    for (int j = 0; j < 8; j++) 
		    {
		    	if (grid[specialRow][j] != 9)
				{
		    		grid[specialRow][j] = -1;
				}
			}
		    // The tapped star is cleared too, since the loops above skip value 9.
		    grid[specialRow][specialCol] = -1;
			specialCol = -1;
			specialRow = -1;
	    }
	}
		
	
	protected final void paint(Graphics graphics) 
	{
		// 11 rows * 45 = 495, so the board's bottom edge sits on top of the bottom ad.
		boardY = screenHeight - AdsManager.getBottomHeight() - 495; 	
		graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.drawImage(GameImages.gameBackground, 0, 0,Graphics.TOP|Graphics.LEFT);
				
		if(state == 2)
		{
			graphics.setColor(225, 225, 225);
			// The multiplier badge starts two thirds of the way across; the text is centred inside
			// it.
			int scX = screenWidth - screenWidth/3;
			int scW = GameImages.multiplierImage.getWidth();
			int scH = GameImages.multiplierImage.getHeight();

			graphics.setColor(0);
			graphics.drawImage(GameImages.multiplierImage, scX, 0, Graphics.TOP|Graphics.LEFT);
			graphics.drawString(multiplier+"x", scX + (scW / 2) - (graphics.getFont().stringWidth(multiplier+"x") / 2), 0 + (scH / 2 - graphics.getFont().getHeight() / 2),Graphics.TOP|Graphics.LEFT);
			
			graphics.setColor(0xffffcc);
			graphics.drawString(Strings.scoreLabel + score, 0, GameImages.progressBar.getHeight(),Graphics.TOP|Graphics.LEFT);
			
			drawJewels(graphics);
			drawTiles(graphics);
		
		    if (clearing) 
		    {
				drawExplosion(graphics);
			}
		    
		    if (specialActive) 
		    {		     
				// The bonus animation uses the shared animFrame; once past its last frame its
				// effect is applied below.
				specialSprites[bonusType].defineReferencePixel(specialSprites[bonusType].getWidth() / 2, specialSprites[bonusType].getHeight() / 2);
				specialSprites[bonusType].setRefPixelPosition(boardX + specialCol * 45+22 , boardY + specialRow * 45+22);
				specialSprites[bonusType].setFrame(animFrame);
				specialSprites[bonusType].paint(graphics);
				animFrame++;
				if (specialSprites[bonusType].getFrameSequenceLength() - 1 < animFrame)
				{
					if(bonusType == 0)
					{
						 // The 3x3 block around the tile is cleared, with bounds checks trimming
						 // it at board edges.
						 for (int i = specialRow - 1; i <= specialRow + 1; i++) 
						 {
							 for (int j = specialCol - 1; j <= specialCol + 1; j++) 
							 {
								 if (i >= 0 && j >= 0 && i < 11 && j < 8) 
								 {
									 grid[i][j] = -1;
								 }
							 }
						 }
					}
					else if(bonusType == 1)
					{
						// Five steps back on the clock, so the time bar shrinks and the round
						// lasts longer.
						elapsed -= 5;
					}
					else if(bonusType == 2)
					{
						// The value under the tile is read before clearing, so every matching gem,
						// including the tapped one, goes.
						int ball = grid[specialRow][specialCol];
						for (int i = 0; i < 11; i++) 
						{
						     for (int j = 0; j < 8; j++) 
						     {
							      if(grid[i][j]==ball)
							      {
							    	  grid[i][j] = -1;
							      }
						      }
						}
					}
					tiles[specialRow][specialCol] = null;
					// Setting multiplierActive lets comboTimer start counting in update.
					animFrame = 0; multiplierActive = true;
					specialActive = false;
				}
			}
		    
		    if (sweeping)
		    {
				drawSweep(graphics);
			}		
				
	
			graphics.setColor(13434675);
			// Each combo point fills screenWidth / 60 pixels, capped at 30 points: on a 360-pixel
			// screen that is 6 px, so combo 30 fills 6 * 29 = 174 px.
			int comboBlocks = screenWidth / 2 / 30;
			graphics.drawImage(GameImages.progressBar, 0, 0,Graphics.TOP|Graphics.HCENTER);
			graphics.fillRect(0, 3, comboBlocks * ((combo>30?30:combo) - 1), GameImages.progressBar.getHeight() - 6);
			
			int barH = boardY - GameImages.progressBar.getHeight();
			// Pixels per elapsed step: 360 / 60 = 6, so the bar is full at elapsed 60.
			int timeBlocks = screenWidth / timeLimit;
			graphics.drawImage(GameImages.progressBar, 0, barH,Graphics.TOP|Graphics.LEFT);
			graphics.setColor(13434675);
			graphics.fillRect(0, barH + 3, timeBlocks * elapsed, GameImages.progressBar.getHeight() - 6);
			graphics.drawImage(GameImages.pauseImage, screenWidth, 0,Graphics.TOP|Graphics.RIGHT);
		    
		    graphics.setClip(0, 0, super.getWidth(), super.getHeight());
			
			AdsManager.initStaticAds(super.getWidth(),super.getHeight(),0,super.getHeight());
			AdsManager.setHighlightColor(Strings.accentColor);
			AdsManager.paintBottomAd(graphics);
		}
		else if(state == 3)
		{	
			graphics.drawImage(GameImages.transparent, 0, 0,Graphics.TOP| Graphics.LEFT);
			midlet.menu.paintMenu(graphics);
			drawMessage(graphics, Strings.timeUpText,Strings.bestScoreText +": "+ midlet.shopCanvas.bestScore,Strings.totalCoinLabel + midlet.shopCanvas.coins,Strings.scoreLabel + score);
			
			graphics.setClip(0, 0, super.getWidth(), super.getHeight());	
			
			AdsManager.initStaticAds(super.getWidth(),super.getHeight(),0,super.getHeight());
			AdsManager.setHighlightColor(Strings.accentColor);
			AdsManager.paintTopAd(graphics);
			AdsManager.paintBottomAd(graphics);
		}
		else if(state == 5)
		{
			graphics.drawImage(GameImages.transparent, 0, 0, Graphics.TOP|Graphics.LEFT);
			graphics.setFont(Strings.fontLargeBold);
			midlet.menu.paintMenu(graphics);
			drawMessage(graphics, Strings.bestScoreText, Strings.submitScoreText,midlet.shopCanvas.bestScore+"" , "");
		}
		else if(state == 4)
		{
			graphics.drawImage(GameImages.transparent, 0, 0,Graphics.TOP|Graphics.LEFT);
			midlet.menu.paintMenu(graphics);
			
			drawMessage(graphics, Strings.pausedText, "", "", "");
						
			graphics.setClip(0, 0, super.getWidth(), super.getHeight());	
			
			AdsManager.initStaticAds(super.getWidth(),super.getHeight(),0,super.getHeight());
			AdsManager.setHighlightColor(Strings.accentColor);
			AdsManager.paintTopAd(graphics);
			AdsManager.paintBottomAd(graphics);
		}
	}
	
	private void drawMessage(Graphics graphics, String msg,String msg1, String msg2, String msg3) 
	{
		// The message block is seven small-bold line heights tall and centred vertically; the
		// title goes at its top and msg1..msg3 one line apart below it.
		int space =Strings.fontSmallBold.getHeight(); int iHeight = space * 7; 
		int y = (super.getHeight() / 2) - (iHeight / 2);
		graphics.setColor(0xffffff);
				
		graphics.setFont(Strings.fontSmall);
		graphics.drawString(msg3, (super.getWidth() / 2) - (Strings.fontSmall.stringWidth(msg3) / 2), y+Strings.fontSmallBold.getHeight() + space * 3,Graphics.TOP|Graphics.LEFT);
		graphics.drawString(msg2, (super.getWidth() / 2) - (Strings.fontSmall.stringWidth(msg2) / 2), y+Strings.fontSmallBold.getHeight() + space * 2,Graphics.TOP|Graphics.LEFT);
		graphics.drawString(msg1, (super.getWidth() / 2) - (Strings.fontSmall.stringWidth(msg1) / 2), y+Strings.fontSmallBold.getHeight() + space,Graphics.TOP|Graphics.LEFT);
				
		graphics.setFont(Strings.fontSmallBoldAlt);
		graphics.drawString(msg, (super.getWidth() / 2) - (Strings.fontSmallBoldAlt.stringWidth(msg) / 2), y,Graphics.TOP|Graphics.LEFT);
		graphics.setColor(0xff,0,0);
		graphics.setColor(0xffffff);
	}
	

	protected final void update() 
	{	
		// Only the playing state advances; other states stay frozen apart from input.
		if (state == 2) 
		{	
			tick++;
			// Every tenth call is one clock step.
			if (tick % 10 == 0) 
			{
				if (elapsed >= timeLimit) 
				{	
					int count = 0;			
				    for (int i = 0; i < 11; i++) 
				    {
				        for (int j = 0; j < 8; j++) 
				        {
				        	if(grid[i][j] == 9)
				        	{
				        		count++;
				        	}
				        }
				    }
				    // Each star left on the board when time runs out adds 1000 points.
				    score += count *1000;
				    
		        	// Coins earned are score / 1200, for example 6000 points give 5 coins.
		        	midlet.shopCanvas.selectedItem = score/1200;
					midlet.shopCanvas.coins=midlet.shopCanvas.coins+midlet.shopCanvas.selectedItem;
			        // A new best counts only above 5000 points; it leads to the submit-score
			        // screen, otherwise to the time-up screen.
			        if(score > midlet.shopCanvas.bestScore && score > 5000)
					{
				       midlet.shopCanvas.bestScore = score;
				       state = 5;
				       stopTimer();
	                   midlet.menu.setImageItems(GameImages.marketDialogBox, GameImages.buttonPairAlt ,0, super.getWidth(),0, super.getHeight());
					}
				    else
					{
				    	state = 3;
						midlet.shopCanvas.clearSelection();
						stopTimer();
						midlet.menu.setImageItems(GameImages.dialogBox, GameImages.buttonPair ,0, super.getWidth(),0, super.getHeight());
					}
					// Coins and best score are saved in either case.
					midlet.scoreDB.saveSettings(midlet.shopCanvas.coins, midlet.shopCanvas.bestScore, "Jewel Dash");							
				}	
				else 
				{	
					elapsed++;	
					spawnTick++; 
					// Bonus tiles spawn only when the shop list holds purchased items.
					if(midlet.shopCanvas.purchasedItems.size()>0)
					{
						for (int i = 0; i < spawnTimes.length; i++) 
						{
							if(spawnTick == spawnTimes[i])
							{
								String tileId = midlet.shopCanvas.purchasedItems.elementAt(random.nextInt(midlet.shopCanvas.purchasedItems.size())).toString();
								// A tile lands on a random cell and may replace an existing tile
								// there; spawnTick is incremented before this check, so a spawn
								// time of 0 never matches.
								tiles[random.nextInt(11)][random.nextInt(8)] = new Tile(this, Integer.parseInt(tileId));
							}
						}
						
					}
				}
			}
			
			if (tick % 3 == 0) 
			{
				if (combo > 1)
				{
					combo--;
				}
			}	
			if(multiplierActive) 
			{
			  comboTimer++;
			}			
			// While multiplierActive is false, comboTimer stays 0 and this resets multiplier on
			// every update; once it is active, the reset comes when comboTimer reaches 20.
			if (comboTimer % 20 == 0) 
			{	
				comboTimer = 0; multiplier = 0; multiplierActive = false;
			}
			if (combo > 30) 
			{	
			    combo = 0;
				// The combo reward is a star placed on a random cell, possibly replacing a gem.
				grid[random.nextInt(11)][random.nextInt(8)] = 9;
			}
			
			for (int i = 0; i < 8; i++) 
			{
				if (grid[0][i] == -1) 
				{
					// Empty top-row cells are refilled before gravity runs.
					grid[0][i] = random.nextInt(4);
				}
			}
			
			// The scan runs upward from row 9, so a gem drops at most one row per update; a gem
			// with two empty cells below needs two updates.
			for (int i = 9; i > -1; i--)
			{
				for (int j = 0; j < 8; j++) 
				{
					if (grid[i][j] != -1 && grid[i + 1][j] == -1)
					{
						grid[i + 1][j] = grid[i][j];
						grid[i][j] = -1;
					}
				}
			}	
			
			
		}
	}
	

	protected final void pointerPressed(int x, int y) 
	{
		if(state == 2)
		{	
			for (int i = 0; i < 11; i++) 
			{
				for (int j = 0; j < 8; j++) 
				{							
					// Hit tests use strict inequalities, so a press on a cell border selects no
					// cell.
					if((grid[i][j] != -1 & grid[i][j] != 99) && (x > boardX + j * 45 && x < boardX+ j * 45 + 45 && y > boardY + i * 45 && y < boardY + i* 45 + 45)) 
					{
						// A tile bonus or a sweep keeps its cell in specialRow and specialCol until
						// its animation ends, so a tile or star tapped meanwhile is ignored.
						if((specialActive || sweeping) && (tiles[i][j] != null || grid[i][j] == 9))
						{
							// This break leaves only the column loop; the row loop continues, but
							// no other cell can contain the same point.
							break;
						}
						if(tiles[i][j] != null)
						{
							// A bonus tile is worth 300 points on tap; its effect waits until its
							// animation ends in paint.
							score += 300;
							specialRow = i; specialCol = j;
							tiles[i][j].isHidden = true; specialActive = true;
							bonusType = tiles[i][j].imageIndex;
						}
						else if(grid[i][j] == 9)
						{
							score += 300;
							sweeping = true;
							specialRow = i; 
	  					    specialCol = j;
						}
						else if(grid[i][j] != -1)
						{
							selRow = i;
				     		// A plain gem tap clears specialActive, so a bonus still animating is
				     		// dropped without its effect.
				     		selCol = j; specialActive = false;
						    tileEffects.selectBlock(grid[selRow][selCol], selRow, selCol);
						    System.out.println(".........multiplier......."+multiplier);
						}
						break;
					}
				}
			}		
			// A press in the bottom ad band only highlights it; the click is handled on release.
			if(y > (super.getHeight() - AdsManager.getBottomHeight()) && y < super.getHeight())
			{
		        if(AdsManager.isBottomVisible())
		        {
					AdsManager.setBottomHighlight(true);
					AdsManager.setTopHighlight(false);
		        }
			}
			else
			{
				AdsManager.setBottomHighlight(false);
				AdsManager.setTopHighlight(false);
				midlet.menu.onPointerPressed(x, y);
			}
		}
		else if(state == 4|| state == 3)
		{
			if(y > 0 && y < AdsManager.getTopHeight())
			{	
				if(AdsManager.isTopVisible())
				{
					AdsManager.setTopHighlight(true);
					AdsManager.setBottomHighlight(false);
				}
			}
			else if(y > (super.getHeight() - AdsManager.getBottomHeight()) && y < super.getHeight())
			{	
				if(AdsManager.isBottomVisible())
				{
					AdsManager.setBottomHighlight(true);
					AdsManager.setTopHighlight(false);
				}
			}
			else
			{
				AdsManager.setBottomHighlight(false);
				AdsManager.setTopHighlight(false);	
				midlet.menu.onPointerPressed(x, y);
			}
			repaint();
		}
		else if(state == 5)
		{
			midlet.menu.onPointerPressed(x, y);				
		}
		repaint();
	}
	
	
	
	protected final void pointerReleased(int x, int y) 
	{
		// The pause hit area is 1.5 times the pause icon's size, measured from the top-right
		// corner.
		if (state == 2  && x > screenWidth - GameImages.pauseImage.getWidth()*1.5 && y < GameImages.pauseImage.getHeight()*1.5) 
		{
			// Because state is now 4, the menu block below also runs during this same release.
			state = 4;
			stopTimer();
			this.midlet.menu.onPointerReleased(x, y);
			
			if(SettingsStore.soundEnabled)
			{
				this.midlet.menu.setImageItems(GameImages.marketDialogBox, GameImages.buttonStatesA, 0, screenWidth, 0, screenHeight);
			}
			else
			{
				this.midlet.menu.setImageItems(GameImages.marketDialogBox, GameImages.buttonStatesB, 0, screenWidth, 0, screenHeight);
			}
			System.out.println("Clicked on pause..");
			repaint();
		}	
		
	
		// Overlay states read the menu's choice after it processes the release.
		if(state == 4|| state == 3 || state == 5)
		{
			this.midlet.menu.onPointerReleased(x, y);
			int selectedItem = this.midlet.menu.selectedItem;
			if(state == 3)
			{
				if (selectedItem == 0) {
					this.stopTimer();
					this.midlet.midlet.midlet.display.setCurrent(this.midlet.shopCanvas);
				} else if (selectedItem == 1) {
					this.stopTimer();
					this.midlet.startGame();
				}
			}
			else if(state == 4)
			{
				if(selectedItem == 0)
				{	
					startTimer();
				    state = 2;
				}	
				else if(selectedItem == 1)
				{	
					try
					{
						settings.loadSetting();
						if (SettingsStore.soundEnabled) 
						{
							// Sound is toggled by saving the opposite of the loaded setting;
							// sounds are loaded only when sound turns on.
							settings.saveSetting(false);
						} 
						else 
						{
							settings.saveSetting(true);
							audio.loadSounds();
						}
						settings.loadSetting();
					}
					catch (Exception exc) 
					{
						exc.printStackTrace();
					}
			       
				    startTimer();
				    state = 2;
				}
				else if(selectedItem == 2)
				{	
					stopTimer();
			        midlet.startGame();
		        } 
			}
			else if(state == 5)
			{
				if (selectedItem == 0) {
					this.stopTimer();
					this.scoreScreen.showScoreForm(this.midlet.shopCanvas.bestScore);
				} else if (selectedItem == 1) {
					this.stopTimer();
					this.midlet.startGame();
				}
			}
			repaint();
		}
		
	    // Ad clicks fire on release only if the press in the same band set the highlight.
	    if(y > 0 && y < AdsManager.getTopHeight())
		{
		   if(AdsManager.topHighlight)
		   {
			    AdsManager.onTopClick();				    
			    AdsManager.setTopHighlight(false);
		   }
		}
		else if(y > (super.getHeight() - AdsManager.getBottomHeight()) && y < super.getHeight())
		{
	      if(AdsManager.bottomHighlight)
	      {
			  AdsManager.onBottomClick();
			  AdsManager.setBottomHighlight(false);
	      }
		}
			
	}
	
	public final void refreshAds()
	{
		adTick++;
		// Ads are re-requested on every 300th call, for example calls 300 and 600.
		if(adTick>20 && adTick%300==0)
		{
			System.out.println("---In GameCanvas Requesting for updated Ads----");
			AdsManager.startApp();
		}
	}
   
	protected final void showNotify() 
	{
		startTimer(); 
		super.showNotify();
	}
	
	protected final void hideNotify()
	{
		stopTimer();
		// Stopping the players ensures no sound keeps playing while the canvas is hidden.
		if(SettingsStore.soundEnabled)
		{
			for (int i = 0; i < audio.players.length; i++) 
			{
				SoundPlayer.stopPlayer(audio.players[i]);
			}
		}
		super.hideNotify();
	}
	
	private void startTimer()
	{
        // The null check prevents a second timer from driving the game at double speed.
        if (timer == null) 
        {
        	timer = new Timer();
        	// First run after 200 ms, then every 100 ms.
        	timer.schedule(new GameRefreshTask(this), 200L, 100L);
        }
    }
    	
	public final void stopTimer() 
    {
		if (timer != null) 
		{
			timer.cancel();
			// A cancelled java.util.Timer cannot schedule more tasks, so the field is cleared and
			// startTimer builds a new one.
			timer = null;
        }
        
    }
}
