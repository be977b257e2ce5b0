/*
 * Runs one timed round on a jewel board of 9 rows by 8 columns, using a full-screen canvas.
 * startNewGame fills the board, resets round state and enters play. A java.util.Timer running a
 * RefreshTask2 exists only between startTimer and stopTimer. updateGame advances the clock, combo
 * meter, multiplier, power-up spawns, refill and gravity. paint draws the board, steps the clear,
 * bomb and power-up animations, and applies their effects when they finish. keyPressed moves the
 * cursor, hands plain jewels to MatchFinder and starts those animations, and the static
 * screenState chooses the branch each of these methods takes.
 */
package app;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

public final class JewelCanvas extends Canvas {
    
    /**
     * Static, so shared by every instance; set in the constructor once full-screen mode is on, and
     * read by paint and the pause menu.
     */
    public static int       screenWidth,screenHeight;
    
    public MainMenuCanvas   menuCanvas;
    private Timer           tickTimer;
    
    /**
     * Jewel grid indexed [row][col], 9 by 8. A value of -1 marks an empty cell and 9 a bomb; any
     * other value indexes GameImages.digitImages. It is public, so code outside this class can
     * read and change it.
     */
    public  int[][]         board;
    /**
     * Per-cell marks for the clear animation: drawClearEffect animates cells holding -1 and resets
     * every mark to 0 when the animation ends.
     */
    protected int[][]       clearMarks;
    
    private Random          random;
    
    private MatchFinder     matchFinder;
    private ScoreSubmitForm scoreForm;
    private SoundPlayer     audio;
    private SettingsStore   settings;
    
    /**
     * Power-up overlays on the same grid, null where there is none. drawTiles drops an entry once
     * its lifetime reaches 0, and a finished power-up removes its own entry.
     */
    private TimedIcon[][]   tiles; 
    
    /**
     * 2 is play, 3 time up, 4 paused, 5 new best score. Static, so every instance of this class
     * reads and writes the same value.
     */
    private static int      screenState = 0;
    
    private Sprite          bombSprite;
    private Sprite          rowSweepSprite;
    private Sprite          colSweepSprite;
    private Sprite          clearSprite;
    /**
     * Power-up animations, indexed by the item number of the selected TimedIcon (selectedItem);
     * only indexes 0 to 2 are filled below.
     */
    private Sprite[]        effectSprites;
    
    /**
     * Clock steps, compared with spawnIndex, at which a purchased power-up appears; startNewGame
     * replaces these ten zeros with 15 entries.
     */
    private int[]           spawnSequence = new int[10];
    
    /**
     * Cursor cell as row * 8 + col, from 0 to 71; cursorRow and cursorCol are recomputed from it
     * after every move.
     */
    private int             cursorIndex = 0;
    public  int             boardX, boardY;
    private int             score;
    /**
     * Used only to scale the time bar. The round-end check in updateGame compares elapsedTicks
     * with a literal 60, so changing this alone does not change the round length.
     */
    private int             maxTime = 60;
    /**
     * Clock steps used so far, advanced once per ten updateGame calls during play; a finished
     * power-up 1 subtracts 5, which can take it below 0.
     */
    private int             elapsedTicks;
    private int             clearFrameCount;
    private int             clearFrame;
    /**
     * Frame counter shared by drawExplosion and renderPowerSelected and reset to 0 by whichever
     * finishes; keyPressed will not start a bomb or power-up while either runs, so only one uses
     * it at a time.
     */
    private int             effectFrame;
    /**
     * Grows by the count passed to addScore and drops by 1 every third update while above 1; above
     * 30 it turns a random cell into a bomb and restarts at 0.
     */
    private int             comboMeter;
    protected int           multiplier = 0;
    private int             tickCount;
    /**
     * Counts updates while comboActive is set; multiplier is cleared whenever this stands at a
     * multiple of 20, including 0.
     */
    protected int           multiplierTicks;
    private int             spawnIndex;
    /**
     * Toggles between 0 and 1 on every drawBoard call, so the cursor colour alternates from one
     * paint to the next.
     */
    private int             cursorRow, cursorCol, cursorBlink;
    /**
     * Cell and item of the running bomb or power-up animation; drawExplosion sets selRow and
     * selCol to -1 when it finishes.
     */
    private int             selRow, selCol, selectedItem;
    protected boolean       clearing;
    private boolean         explosionActive;
    private boolean         selectionActive;
    private boolean         ready;
    protected boolean       comboActive;

    private int adTicks = 0;

    
    

    public JewelCanvas(MainMenuCanvas menuCanvas) {
        
        // Switched on before getWidth and getHeight are read, so the sizes stored below and the
        // board position come from the full-screen canvas.
        setFullScreenMode(true);
        
        this.menuCanvas = menuCanvas;
        
        random       = new Random();
        audio        = new SoundPlayer(this);
        
        settings      = new SettingsStore(this);
        matchFinder   = new MatchFinder(this);
        scoreForm     = new ScoreSubmitForm(this);
        
        // MatchFinder is given the same 9 by 8 size as the arrays built below.
        matchFinder.initBoard(9, 8);
       
        screenWidth  = getWidth();
        screenHeight = getHeight();

        // The board is 8 columns of 30 pixels (240) wide and 9 rows (270) high, so these lines
        // centre it horizontally and put its bottom edge on the screen's bottom edge. On a 240 by
        // 320 screen, boardX is 0 and boardY is 50.
        boardX = screenWidth  / 2 - 120;
        boardY = screenHeight - 270;
        
        board      = new int[9][8];
        tiles      = new TimedIcon[9][8];
        clearMarks = new int[9][8];

        // The image is cut into five frames across, and clearFrameCount keeps that length so
        // drawClearEffect knows when to stop. A reference pixel at the frame centre lets cells be
        // placed by their centre.
        clearSprite = new Sprite(GameImages.boxAnimation, GameImages.boxAnimation.getWidth() / 5, GameImages.boxAnimation.getHeight());
        clearFrameCount = clearSprite.getFrameSequenceLength();
        clearSprite.defineReferencePixel(clearSprite.getWidth()  / 2, clearSprite.getHeight() / 2);

        // The row sweep stacks four frames vertically and the column sweep lays four side by side.
        // Neither defines a reference pixel, so both are positioned by their top-left corner.
        rowSweepSprite = new Sprite(GameImages.thunder, GameImages.thunder.getWidth(), GameImages.thunder.getHeight() / 4);
        colSweepSprite = new Sprite(GameImages.thunderFrame, GameImages.thunderFrame.getWidth() / 4, GameImages.thunderFrame.getHeight());
        // Six bomb frames, centred on the cell like the clear sprite.
        bombSprite     = new Sprite(GameImages.dthIcon, GameImages.dthIcon.getWidth() / 6, GameImages.dthIcon.getHeight());
        bombSprite.defineReferencePixel(bombSprite.getWidth()  / 2, bombSprite.getHeight() / 2);
        
        effectSprites = new Sprite[GameImages.powerAnimationImages.length];
        // Frame counts differ: five for item 0, six for items 1 and 2.
        effectSprites[0] = new Sprite(GameImages.powerAnimationImages[0], GameImages.powerAnimationImages[0].getWidth() / 5, GameImages.powerAnimationImages[0].getHeight());
        effectSprites[1] = new Sprite(GameImages.powerAnimationImages[1], GameImages.powerAnimationImages[1].getWidth() / 6, GameImages.powerAnimationImages[1].getHeight());
        effectSprites[2] = new Sprite(GameImages.powerAnimationImages[2], GameImages.powerAnimationImages[2].getWidth() / 6, GameImages.powerAnimationImages[2].getHeight());
        
        // Loaded here so settings.soundEnabled holds a stored value before hideNotify or a key
        // press reads it.
        settings.loadSetting();
    }

    /**
     * Resets the board and all round state for a new game.
     */
    public final void startNewGame() {

        // Read again for every new game, so a sound change made from the pause menu decides
        // whether sounds are loaded.
        settings.loadSetting();
        
        if (settings.soundEnabled) {
            audio.loadSounds();
        }
        
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 8; col++) {
                board[row][col] = random.nextInt(GameImages.digitImages.length);
            }
        }

        // Cursor position, cursorBlink and multiplier are not reset here, so they carry over from
        // the previous round.
        score = 0;
        multiplierTicks = 0;
        clearFrame = 0;
        comboMeter = 0;
        tickCount = 0;
        spawnIndex = 0;
        elapsedTicks = 0;
    
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 8; col++) {
                tiles[row][col] = null;
                clearMarks[row][col] = 0;
            }
        }
        
        // Builds 15 clock steps from 0 to 49 for power-up spawns, drawing a new value whenever one
        // repeats an earlier entry.
        int max = 50;
        int len = 15;
        int[] seq = new int[len];

        System.out.println("");
        
        for (int i = 0; i < len; i++) {
            int n = random.nextInt(max);  
            int j;
            // After a redraw, j is set to 0 and then incremented by the loop, so the rescan starts
            // at index 1 and seq[0] is not compared again.
            for (j = 0; j < i; j++) {
                if (n == seq[j]) {
                    n = random.nextInt(max); 
                    j = 0;                          
                }
            }
            seq[i] = n;
        }
        // That gap is closed here: any later entry equal to seq[0] becomes 14, so a sequence
        // starting {7, 3, 7} ends up as {7, 3, 14}.
        for(int i = 0; i < len; i++){
            if(seq[i] == seq[0] && i!=0){
                seq[i] = 14;
            }
        }
        spawnSequence = seq;
        
        explosionActive = false;
        selectionActive = false;
        comboActive     = false;
        clearing        = false;
        ready           = false;
        
        // Entering state 2 lets updateGame and the play branches of paint and keyPressed run; the
        // timer itself is started by startTimer, not here.
        screenState     = 2;
    }

    /**
     * Stops all players and plays the sound at the given index once.
     *
     * @param index the index
     */
    protected final void playSound(int index) {

        // Does nothing when sound is off. Every player is stopped first, so only one sound plays
        // at a time.
        if (settings.soundEnabled) {
            for (int i = 0; i < audio.players.length; i++) { 
                audio.stopPlayer(audio.players[i]); 
            }

            Player player = audio.players[index];
            try {
                // An empty slot is skipped silently; any exception from the player is only
                // printed.
                if (player == null) { 
                    return; 
                }
                
                player.stop();
                player.setLoopCount(1);
                player.start();

            } catch(Exception ex) {
                System.out.println("play ex ==> "+ex);
            }
        }
    }

    /**
     * @param count  number of icons removed
     */
    protected final void addScore(int count) {
       
    // comboMeter rises by every count, even one that scores nothing, such as count 0 or a
    // multiplier of 0.
    comboMeter              += count;
        
        // Points per icon grow with group size: 10 for 1 to 4, 20 for 5 to 7, 30 for 8 to 10, 40
        // for 11 to 15 and 50 above that, all times multiplier. For example, 6 icons at multiplier
        // 2 give 6 * 20 * 2 = 240.
        if(count > 0 && count<=4){
            score  += (count * 10) * multiplier;
            return;
        }
        
        if(count > 4 && count<=7){
            score  += (count * 20) * multiplier;
            return;
        }
        
        if(count > 7 && count<=10){
            score  += (count * 30) * multiplier;
            return;
        }if(count > 10 && count<=15){
            score  += (count * 40) * multiplier;
            return;
        }if(count > 15){
            score  += (count * 50) * multiplier;
        }
    }

    /**
     * Renders the game board.
     */
    private void drawBoard(Graphics g) {
        
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 8; col++) {
                if (board[row][col] != -1) {  
                    // A bomb advances one animation frame per paint, with the diamond image drawn
                    // over it.
                    if (board[row][col] == 9) {
                            // The reference pixel is the frame centre, so adding 15 centres the
                            // bomb in its 30-pixel cell.
                            bombSprite.setRefPixelPosition(boardX + col *30 + 15, boardY + row *30 + 15);
                            bombSprite.nextFrame();
                            bombSprite.paint(g);
                            g.drawImage(GameImages.diamond, boardX + col * 30, boardY + row * 30, Graphics.TOP | Graphics.LEFT);
                    }else {
                        g.drawImage(GameImages.digitImages[board[row][col]],
                                    boardX + col * 30, boardY + row * 30, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }

        // Swapping the colour and cursorBlink on each call makes the cursor alternate between red
        // and yellow from paint to paint.
        if (cursorBlink == 0) { 
            g.setColor(0xFF0000);   
            cursorBlink = 1; 
        
            }else {
            g.setColor(0xFFFF00);
            cursorBlink  = 0;
        }
        
        // Three rectangles, each one pixel further out, make a frame three pixels thick along the
        // edge of the cursor cell.
        g.drawRect( boardX + (cursorCol * 30) + 2, boardY + (cursorRow * 30) + 2, 26, 26);
        g.drawRect( boardX + (cursorCol * 30) + 1, boardY + (cursorRow * 30) + 1, 28, 28);
        g.drawRect( boardX + (cursorCol * 30) , boardY + (cursorRow * 30), 30, 30);
    }

    /**
     * Renders the power-up tiles.
     */
    private void drawTiles(Graphics g) {
        
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 8; col++) {
                if (tiles[row][col] != null) {
                    // Expired tiles are removed here during painting, so an entry stays in the
                    // grid until the first paint after its lifetime runs out.
                    if (tiles[row][col].lifetime > 0) {
                        tiles[row][col].draw(g, row, col);
                    }else {
                        tiles[row][col] = null;
                    }
                }
            }
        }
    }

    /**
     * Renders the match-clear animation.
     */
    private void drawClearEffect(Graphics g) {
        
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 8; col++) {
                if (clearMarks[row][col] == -1) {             
                    clearSprite.setRefPixelPosition(boardX + col * 30 + 15, boardY + row * 30 + 15);
                    // All marked cells show the same frame, so a group clears in step; clearFrame
                    // advances once per paint, not once per update.
                    clearSprite.setFrame(clearFrame);
                    clearSprite.paint(g);
                }
            }
        }
        
        clearFrame++;
        
        // Ends the animation once every frame has been shown. It then clears every mark and lets
        // paint skip this effect.
        if (clearFrame >= clearFrameCount) {
            clearFrame = 0;
            clearing = false;
            for (int row = 0; row < 9; row++) {
                for (int col = 0; col < 8; col++) {
                    clearMarks[row][col] = 0;
                }
            }
        }
    }

    /**
     * Renders the row/column sweep animation and clears the swept cells.
     */
    private void drawExplosion(Graphics g) {
        
        // Places the row sweep at the board's left edge on the selected row and the column sweep
        // at the top of the selected column.
        rowSweepSprite.setRefPixelPosition(boardX, boardY + selRow * 30);
        colSweepSprite.setRefPixelPosition(boardX + selCol * 30, boardY);
        
        rowSweepSprite.setFrame(effectFrame);
        colSweepSprite.setFrame(effectFrame);
        
        rowSweepSprite.paint(g);
        colSweepSprite.paint(g);
        
        // prevFrame steps back one frame, wrapping from 0 to the last, so each paint overlays the
        // current frame and the previous one.
        rowSweepSprite.prevFrame();
        rowSweepSprite.paint(g);
        colSweepSprite.prevFrame();
        colSweepSprite.paint(g);

        effectFrame++;
        
        // With four frames, the sweep ends on its fourth paint, when effectFrame reaches 4.
        if (rowSweepSprite.getFrameSequenceLength() - 1 < effectFrame) {
            explosionActive = false;
            effectFrame = 0;

            // Clear vertical
            for (int i = 0; i < 9; i++) {
                // Other bombs on the swept row and column survive; only the triggered bomb's own
                // cell is emptied below.
                if (board[i][selCol] != 9) board[i][selCol] = -1;
            }
            // Clear horizontal
            for (int j = 0; j < 8; j++) {
                if (board[selRow][j] != 9) board[selRow][j] = -1;
            }
            board[selRow][selCol] = -1;
            selRow = selCol = -1;
        }
    }

    /**
     * Draws the multiplier box with the current multiplier centered in it.
     */
    private void drawMultiplier(Graphics g, int x, int y, int boxWidth, int boxHeight) {
        g.setColor(0);
        g.drawImage(GameImages.multiplierImage, x, 0, Graphics.TOP | Graphics.LEFT);
        // Centres the text in the box using font metrics: with a box 60 pixels wide and text 20
        // pixels wide, the text starts at x + 20.
        g.drawString(multiplier + "x",
                     x + (boxWidth / 2 - g.getFont().stringWidth(multiplier + "x") / 2),
                     y + (boxHeight / 2 - g.getFont().getHeight() / 2), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the combo meter bar at the top of the screen.
     */
    private void drawComboBar(Graphics g, int width, int barHeight, int value) {
        g.setColor(0xCCFF33);
        // width / 30 is integer division done before the float conversion. A width of 120 gives a
        // step of 4, so a meter of 10 fills 4 * 9 = 36 pixels.
        float step = width / 30;
        g.drawImage(GameImages.progressBar, 0, 0, Graphics.TOP | Graphics.HCENTER);
        // Clamping at 30 keeps the fill within the bar. The fill is value - 1 steps, so a meter of
        // 1 or less draws nothing, since fillRect draws nothing for a width of zero or less.
        if (value > 30) {
            value = 30;
        }
        g.fillRect(0, 3, (int) step * (value - 1), barHeight - 6);
    }

    /**
     * Draws the elapsed time bar above the board.
     */
    private void drawTimeBar(Graphics g, int width, int y, int barHeight) {
        // This is integer division too: a 240-pixel screen with maxTime 60 gives a step of 4, so
        // 30 elapsed steps fill 120 pixels. A negative elapsedTicks draws no fill.
        float step = width / maxTime;
        g.drawImage(GameImages.progressBar, 0, y, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xCCFF33);
        g.fillRect(0, y + 3, (int) step * elapsedTicks, barHeight - 6);
    }

    /**
     * Renders the main game screen and its overlays.
     */
    protected final void paint(Graphics g) {
        
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The black fill covers any area the background image leaves.
        g.drawImage(GameImages.gameBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        
        // Play: the HUD comes first, then the board, the power-up tiles and the running
        // animations, so effects are painted over the jewels; the bars come last.
        if (screenState == 2) {
                        
            g.setColor(225, 225, 225);
            drawMultiplier(g, screenWidth - screenWidth / 3, 0, GameImages.multiplierImage.getWidth(), GameImages.multiplierImage.getHeight());
            g.setColor(0xFFFFCC);      
            g.drawString(Strings.scoreLabel + score, 0, GameImages.progressBar.getHeight(), Graphics.TOP | Graphics.LEFT);
            
            this.drawBoard(g);
            this.drawTiles(g);
            
            // Each of these calls also advances its own animation, so animation speed follows the
            // paint rate.
            if (clearing) { 
                this.drawClearEffect(g); 
            }
            if(selectionActive){
                this.renderPowerSelected(g,selRow,selCol,selectedItem);
            }
            if (explosionActive) { 
                this.drawExplosion(g); 
            }
            
            
            // The combo bar spans half the screen width; the time bar sits one bar height above
            // boardY, just over the board.
            drawComboBar(g, screenWidth / 2, GameImages.progressBar.getHeight(), comboMeter);
            drawTimeBar(g, screenWidth, boardY - GameImages.progressBar.getHeight(), GameImages.progressBar.getHeight());
            return;
        }
        
        // Time up: dim overlay, the dialog menu built in updateGame, the final figures and both ad
        // banners.
        if (screenState == 3) { 
            g.drawImage(GameImages.transparent, 0, 0, Graphics.TOP | Graphics.LEFT);

            menuCanvas.menu.draw(g);
             drawCenteredText(g, 
                             Strings.timeUpText, 
                             Strings.bestScoreText + ": " + menuCanvas.shopCanvas.bestScore, 
                             Strings.totalCoinLabel + menuCanvas.shopCanvas.coins,
                             Strings.scoreLabel + score);

            // Widens the clip to the whole canvas before the ad banners are drawn, so a clip left
            // by earlier drawing cannot cut them.
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            unnamed.AdsManager.initStaticAds(this.getWidth(), this.getHeight(), 0, this.getHeight());
            unnamed.AdsManager.setHighlightColor(Strings.accentColor);
            unnamed.AdsManager.paintTopAd(g); // Top banner
            unnamed.AdsManager.paintBottomAd(g);
            
            return;
        }
        // New best: no ad banners are drawn here, and keyPressed handles only menu items 0 and 1
        // in this state.
        if (screenState == 5) {
            g.drawImage(GameImages.transparent, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setFont(Strings.fontLargeBold);
            menuCanvas.menu.draw(g);
            this.drawCenteredText(g,
                                      Strings.bestScoreText, Strings.submitScoreText,                                                                  
                                      menuCanvas.shopCanvas.bestScore + "", "");
            return;
        }
        // Paused: shows the pause title with the menu built when pause was pressed, plus both ad
        // banners.
        if (screenState == 4) {
            g.drawImage(GameImages.transparent, 0, 0, Graphics.TOP | Graphics.LEFT);

             menuCanvas.menu.draw(g);
             this.drawCenteredText(g, 
                             Strings.pausedText, 
                             "", 
                             "",
                             "");
             g.setClip(0, 0, this.getWidth(), this.getHeight());
            unnamed.AdsManager.initStaticAds(this.getWidth(), this.getHeight(), 0, this.getHeight());
            unnamed.AdsManager.setHighlightColor(Strings.accentColor);

            unnamed.AdsManager.paintTopAd(g); // Top banner
            unnamed.AdsManager.paintBottomAd(g);
        }
        
    }

    
    /**
     * Draws a title and three lines of text, centered horizontally
     * around the middle of the screen.
     *
     * @param g
     * @param str1  title, drawn at the top
     * @param str2  first line below the title
     * @param str3  second line below the title
     * @param str4  third line below the title
     */
    private void drawCenteredText(Graphics g, String str1, String str2, String str3, String str4) {
        
        // The text block is seven small-bold lines tall and centred vertically; the title sits at
        // startY and the other lines at startY plus 2, 3 and 4 line heights. With a 15-pixel font
        // on a 320-pixel screen, startY is 160 - 52 = 108, so the lines fall at 108, 138, 153 and
        // 168.
        int spacing     = Strings.fontSmallBold.getHeight();
        int totalHeight = spacing * 7;
        int startY      =(this.getHeight() / 2) - (totalHeight / 2) ;
        
        
        g.setColor(0xffffff);
        g.setFont(Strings.fontSmall);
        // Each line is centred by subtracting half its width, measured in the font it is drawn
        // with, from the screen's middle.
        g.drawString(str4, this.getWidth() / 2 - Strings.fontSmall.stringWidth(str4) / 2, (startY + Strings.fontSmallBold.getHeight())+( 3* Strings.fontSmallBold.getHeight()), Graphics.TOP | Graphics.LEFT);
        g.drawString(str3, this.getWidth() / 2 - Strings.fontSmall.stringWidth(str3) / 2, (startY + Strings.fontSmallBold.getHeight())+( 2* Strings.fontSmallBold.getHeight()), Graphics.TOP | Graphics.LEFT);      
        g.drawString(str2, this.getWidth() / 2 - Strings.fontSmall.stringWidth(str2) / 2, (startY + Strings.fontSmallBold.getHeight())+ Strings.fontSmallBold.getHeight(), Graphics.TOP | Graphics.LEFT);
        
        g.setFont(Strings.fontSmallBoldAlt);
        g.drawString(str1, this.getWidth() / 2 - Strings.fontSmallBoldAlt.stringWidth(str1) / 2, startY, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xff0000);
        g.setColor(0xffffff);
    
    }

    /**
     * Timer callback: advances comboMeter, powers, spawning and falling.
     */
    protected final void updateGame() {
        // Only play advances the game; calls made while an overlay shows change nothing.
        if (screenState != 2) {
            return;
        }
        tickCount++;

        // Every 10 ticks: end the round when time is up, else advance the clock and spawn powers
        if (tickCount % 10 == 0) {
            // Round end: each bomb left on the board is worth 1000 points, added before coins are
            // worked out.
            if (elapsedTicks >= 60) {
                int bombCount = 0;
                for (int r = 0; r < 9; r++) {
                    for (int c = 0; c < 8; c++) {
                        if (board[r][c] == 9) bombCount++;
                    }
                }
                score                              += bombCount * 1000;
                // Coins are whole 1200-point units of the final score. For example, 4400 points
                // with two bombs left becomes 6400, which earns 5 coins.
                menuCanvas.shopCanvas.earnedCoins   = score/1200;
                menuCanvas.shopCanvas.coins             = menuCanvas.shopCanvas.coins + menuCanvas.shopCanvas.earnedCoins;
                
                // A new best needs both to beat the stored best and to exceed 5000. Otherwise the
                // time-up screen is shown and shopCanvas is reset.
                if (score > menuCanvas.shopCanvas.bestScore && score>5000) {
                    menuCanvas.shopCanvas.bestScore = score;
                    screenState = 5;
                    stopTimer();
                    menuCanvas.menu.initImageMenu("", GameImages.marketDialogBox, GameImages.buttonPairAlt, this.getWidth(), this.getHeight());
                } else {
                    screenState = 3;
                    stopTimer();
                    menuCanvas.shopCanvas.reset();
                    menuCanvas.menu.initImageMenu("", GameImages.dialogBox, GameImages.buttonPair, this.getWidth(), this.getHeight());
                }
                // Coins and best score are saved in both outcomes, after stopTimer has ended the
                // loop.
                menuCanvas.progressStore.saveSettings(menuCanvas.shopCanvas.coins,menuCanvas.shopCanvas.bestScore,"Jewel Dash");
               
            } else {
                elapsedTicks++;
                // spawnIndex follows the clock but is not reduced by power-up 1. It is 1 at its
                // first check, so a spawnSequence entry of 0 never fires.
                spawnIndex++;
                
                // With no purchased items, nothing spawns. Otherwise each matching entry places a
                // randomly chosen purchased item at a random cell, replacing any tile already
                // there; the item number is parsed from the stored element's string form.
                if(menuCanvas.shopCanvas.purchasedItems.size()>0){
                    for(int i=0; i < spawnSequence.length; i++){
                        if(spawnIndex == spawnSequence[i]){
                            String type = menuCanvas.shopCanvas.purchasedItems.elementAt(random.nextInt(menuCanvas.shopCanvas.purchasedItems.size())).toString();
                            tiles[random.nextInt(9)][random.nextInt(8)] = new TimedIcon(this, Integer.parseInt(type));
                        }
                    }
                }
            }
        }
        // Bleed comboMeter every 3 ticks
        if (tickCount % 3 == 0 && comboMeter > 1) comboMeter--;

        // While comboActive is set, multiplierTicks climbs and multiplier survives until the count
        // reaches 20. Whenever the count stands at a multiple of 20, including 0 when no combo is
        // running, multiplier drops to 0 and the combo ends.
        if (comboActive) multiplierTicks++;
        if (multiplierTicks % 20 == 0) {
            multiplierTicks = 0;
            this.multiplier = 0;
            comboActive = false;
        }
        // Spawn bomb if comboMeter full
        if (comboMeter > 30) {
            // The bomb lands on a random cell, overwriting whatever jewel was there.
            comboMeter = 0;
            board[random.nextInt(9)][random.nextInt(8)] = 9;
        }

        // Spawn new tiles at top
        for (int c = 0; c < 8; c++) {
            // Empty cells in row 0 are refilled first with values 0 to 3, so a new jewel can start
            // falling in this same call.
            if (board[0][c] == -1) {
                board[0][c] = random.nextInt(4);
            }
        }
        // Gravity fall down
        for (int r = 7; r > -1; r--) {
            for (int c = 0; c < 8; c++) {
                // Rows are scanned from the bottom, 7 up to 0 (row 8 has nothing below it), so
                // each jewel moves at most one row per call: a jewel just moved into row r+1 is
                // not visited again. A gap in a column therefore closes one row per update.
                if (board[r][c] != -1 && board[r+1][c] == -1) {
                    board[r+1][c] = board[r][c];
                    board[r][c]   = -1;
                }
            }
        }
    }

    /**
     * Handles cursor movement, power activation, pausing and menu navigation.
     */
    protected final void keyPressed(int keyCode) {
        // Each case accepts a negative key code as well as a number key.
        switch (keyCode) {
            case -1: 
            case KEY_NUM2: 
                if (screenState == 2) {
                   
                    // Up: stepping back 8 moves one row. From row 0, adding 72 wraps to row 8 in
                    // the same column, so index 3 becomes 67.
                    if (cursorIndex >= 0 && cursorIndex < 72) {
                            cursorIndex -= 8;
                        if (cursorIndex < 0) {
                            
                            cursorIndex += 72;
                        }
                    }
                    
                    cursorRow = cursorIndex / 8;
                    cursorCol = cursorIndex % 8;
                }
                return;
            case -2: 
            case KEY_NUM8:
                
                if (screenState == 2) {
                    
                    if (cursorIndex >= 0 && cursorIndex < 72) {
                        cursorIndex += 8;
                        // Down from row 8: undoing the step and taking % 8 wraps to row 0 of the
                        // same column, so index 67 goes to 75, back to 67, then 3.
                        if (cursorIndex > 71) {
                            
                            cursorIndex -= 8;
                            cursorIndex = cursorIndex % 8;
                        }
                    }
                    
                    cursorRow = cursorIndex / 8;
                    cursorCol = cursorIndex % 8;
                }
                return;
            case -3: 
            case KEY_NUM4: 
                if (screenState == 2) {
                    
                    
                    // Left and right move through the linear index, so leaving column 0 lands on
                    // column 7 of the row above, and index 0 wraps to 71.
                    cursorIndex -= 1;
                    if (cursorIndex < 0) cursorIndex = 71;
                    
                    cursorRow = cursorIndex / 8;
                    cursorCol = cursorIndex % 8;
                    
                } else if ((screenState == 4) || (screenState == 3)) {
                    // In the overlays, index -1 stands for the top ad banner and itemCount for the
                    // bottom one. Pressing left at the first item moves to the top banner if it is
                    // shown, else to the bottom banner, else lets the menu handle the key.
                    if (menuCanvas.menu.selectedIndex == 0) { 
                        if (unnamed.AdsManager.isTopVisible()) {
                          
                            menuCanvas.menu.selectedIndex = -1;
                            unnamed.AdsManager.setTopHighlight(true);
                            unnamed.AdsManager.setBottomHighlight(false);
                        } else if (unnamed.AdsManager.isBottomVisible()) {
                          
                            unnamed.AdsManager.setBottomHighlight(true);
                            unnamed.AdsManager.setTopHighlight(false);
                            menuCanvas.menu.selectedIndex = menuCanvas.menu.itemCount;
                        } else {
                        
                            unnamed.AdsManager.setBottomHighlight(false);
                            unnamed.AdsManager.setTopHighlight(false);
                            menuCanvas.menu.handleKey(keyCode);
                        }
                    } else if (menuCanvas.menu.selectedIndex == -1) { 
                        // From the top banner, left moves on to the bottom banner when it is
                        // shown.
                        if (unnamed.AdsManager.isBottomVisible()) {
                          
                            unnamed.AdsManager.setBottomHighlight(true);
                            unnamed.AdsManager.setTopHighlight(false);
                            menuCanvas.menu.selectedIndex = menuCanvas.menu.itemCount;
                        } else {
                        
                            unnamed.AdsManager.setBottomHighlight(false);
                            unnamed.AdsManager.setTopHighlight(false);
                            menuCanvas.menu.handleKey(keyCode);
                        }
                    } else {
                        unnamed.AdsManager.setBottomHighlight(false);
                        unnamed.AdsManager.setTopHighlight(false);
                        menuCanvas.menu.handleKey(keyCode);
                    }
                    this.repaint();
                }else if (screenState == 5) {
                    menuCanvas.menu.handleKey(keyCode);
                    this.repaint();
                }
                return;
            case -4: 
            case KEY_NUM6:  
                if (screenState == 2) {
                    
                    cursorIndex += 1;
                    if (cursorIndex > 71) cursorIndex = 0;
                    
                    cursorRow = cursorIndex / 8;
                    cursorCol = cursorIndex % 8;
                } else if ((screenState == 4) || (screenState == 3)) {
                    // Right mirrors left: from the last item it goes to the bottom banner, then
                    // the top banner, and from the bottom banner it goes to the top one or back to
                    // item 0.
                    if (menuCanvas.menu.selectedIndex == (menuCanvas.menu.itemCount - 1)) {
                        if (unnamed.AdsManager.isBottomVisible()) {
                          
                            unnamed.AdsManager.setBottomHighlight(true);
                            unnamed.AdsManager.setTopHighlight(false);
                            menuCanvas.menu.selectedIndex = menuCanvas.menu.itemCount;
                        } else if (unnamed.AdsManager.isTopVisible()) {
                          
                            unnamed.AdsManager.setTopHighlight(true);
                            unnamed.AdsManager.setBottomHighlight(false);
                            menuCanvas.menu.selectedIndex = -1;
                        } else {
                        
                            unnamed.AdsManager.setTopHighlight(false);
                            unnamed.AdsManager.setBottomHighlight(false);
                            menuCanvas.menu.handleKey(keyCode);
                        }
                    } else if (menuCanvas.menu.selectedIndex == menuCanvas.menu.itemCount) { 
                        if (unnamed.AdsManager.isTopVisible()) {
                          
                            unnamed.AdsManager.setTopHighlight(true);
                            unnamed.AdsManager.setBottomHighlight(false);
                            menuCanvas.menu.selectedIndex = -1;
                        } else {
                        
                            unnamed.AdsManager.setTopHighlight(false);
                            unnamed.AdsManager.setBottomHighlight(false);
                            menuCanvas.menu.selectedIndex = 0;
                        }
                    } else {
                    
                        unnamed.AdsManager.setBottomHighlight(false);
                        unnamed.AdsManager.setTopHighlight(false);
                        menuCanvas.menu.handleKey(keyCode);
                    }
                    this.repaint();
                }else if (screenState == 5) {
                    menuCanvas.menu.handleKey(keyCode);
                    this.repaint();
                }
                return;
            case -5: 
            case KEY_NUM5: 
                
                if (screenState == 2) {
                    
                    // A power-up or bomb keeps its cell in selRow and selCol until its animation
                    // ends, so another one selected meanwhile is ignored.
                    if ((selectionActive || explosionActive) && (tiles[cursorRow][cursorCol] != null || board[cursorRow][cursorCol] == 9)) {
                        return;
                    }
                    // A power-up tile takes priority over the jewel under it. The tile is hidden
                    // while its animation runs, and renderPowerSelected applies its effect later,
                    // during paint.
                    if (tiles[cursorRow][cursorCol] != null) {
                   
                        score+=300;
                        selRow         = cursorRow;
                        selCol         = cursorCol;
                        TimedIcon tile = tiles[selRow][selCol];
                       
                        
                            selectionActive     = true;
                            tile.hidden         = true;
                            selectedItem        = tiles[selRow][selCol].index;
                            return;
                    } else if (board[cursorRow][cursorCol] == 9) {
                     
                        // A bomb scores 300 at once; drawExplosion clears its row and column when
                        // the sweep animation ends.
                        score+=300;
                        selRow = cursorRow;
                        selCol = cursorCol;
                        explosionActive = true;
                    } else if (board[cursorRow][cursorCol] != -1) {
                 
                        selectionActive = false;
                        // A plain jewel goes to MatchFinder with its value and cell; an empty cell
                        // does nothing.
                        matchFinder.findGroup(board[cursorRow][cursorCol], cursorRow, cursorCol);
                        System.out.println(".........multiplier......."+multiplier);
                    }
                    return;
                }else if ((screenState == 4) || (screenState == 3) || (screenState == 5) ) {
                    int selectedIndex = menuCanvas.menu.selectedIndex;
                    if (screenState == 3) {
                        // Items -1 and itemCount are the ad banners; a click on either returns the
                        // selection to item 0.
                        if (selectedIndex == -1) { 
                        
                            unnamed.AdsManager.onTopClick();
                            unnamed.AdsManager.setTopHighlight(false);
                            unnamed.AdsManager.setBottomHighlight(false);
                            menuCanvas.menu.selectedIndex = 0;
                        }else if (selectedIndex == menuCanvas.menu.itemCount) { 
                          
                            unnamed.AdsManager.onBottomClick();
                            unnamed.AdsManager.setTopHighlight(false);
                            unnamed.AdsManager.setBottomHighlight(false);
                            menuCanvas.menu.selectedIndex = 0;
                        }else if (selectedIndex == 0) {
                            // Item 0 opens the shop canvas and item 1 the main menu; both stop the
                            // timer first.
                            stopTimer();
                            menuCanvas.owner.midlet.display.setCurrent(menuCanvas.shopCanvas);
                        } else if (selectedIndex == 1) {
                            stopTimer();
                            menuCanvas.showMenu();
                        }
                    }else if (screenState == 4) {
                        if (selectedIndex == -1) { 
                          
                            unnamed.AdsManager.onTopClick();
                            unnamed.AdsManager.setTopHighlight(false);
                            unnamed.AdsManager.setBottomHighlight(false);
                            menuCanvas.menu.selectedIndex = 0;
                        } else if (selectedIndex == menuCanvas.menu.itemCount) { 
                          
                            unnamed.AdsManager.onBottomClick();

                            unnamed.AdsManager.setTopHighlight(false);
                            unnamed.AdsManager.setBottomHighlight(false);
                            menuCanvas.menu.selectedIndex = 0;
                        }else if (selectedIndex == 0) {
                            // Resume: startTimer does nothing while a timer exists, so the
                            // repeated calls below still start only one.
                            startTimer();
                            screenState = 2;
                        }else if (selectedIndex == 1) {
                            try {
                                // Toggles the stored sound setting and reloads it, so soundEnabled
                                // matches the new value before play resumes.
                                settings.loadSetting();
                                if(settings.soundEnabled) {
                                    settings.saveSetting(false);
                                }else {
                                    settings.saveSetting(true);
                                }
                                settings.loadSetting();
                                startTimer();
                            }catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            startTimer();
                            screenState = 2;
                        }else if (selectedIndex == 2) {
                            stopTimer();
                            menuCanvas.showMenu();
                        }
                    }else if (screenState == 5) {
                        // Item 0 opens the score submission form with the stored best score.
                        if (selectedIndex == 0) {
                            stopTimer();
                            scoreForm.showScoreForm(menuCanvas.shopCanvas.bestScore);
                        }else if (selectedIndex == 1) {
                            stopTimer();
                            menuCanvas.showMenu();
                        }
                    }
                    this.repaint();
                }
                return;
            case -6:
                return;
               
            case -7:
                if (screenState == 2) {
                    
                    // Pausing stops the loop and builds the pause menu from one of two button
                    // image sets, picked by soundEnabled.
                    screenState = 4;
                    stopTimer();

                    if (settings.soundEnabled) {
                        menuCanvas.menu.initImageMenu("", GameImages.marketDialogBox, GameImages.buttonStatesA, screenWidth, screenHeight);
                    } else {
                        menuCanvas.menu.initImageMenu("", GameImages.marketDialogBox, GameImages.buttonStatesB, screenWidth, screenHeight);
                    }
                    System.out.println("Clicked on pause..");
                    this.repaint();
                }
                
                return;
            default: 
                return;
        }
    }
    /**
     * Plays the animation of the selected power-up tile and applies its
     * effect once the animation has finished.
     */
    private void renderPowerSelected(Graphics g,int row, int col,int itemNo) {
        // The sprite is centred on the tile's cell and shown at effectFrame, which advances once
        // per paint.
        this.effectSprites[itemNo].defineReferencePixel(this.effectSprites[itemNo].getWidth() / 2, this.effectSprites[itemNo].getHeight() / 2);
        this.effectSprites[itemNo].setRefPixelPosition(boardX + col * 30 + 15, boardY + row * 30 + 15);
        this.effectSprites[itemNo].setFrame(effectFrame);
        this.effectSprites[itemNo].paint(g);
        effectFrame++;
        // Once the last frame has been shown, the effect is applied. Item 0 empties the 3 by 3
        // block around the cell, bombs included, clipped to the board; item 1 gives back 5 clock
        // steps; item 2 empties every cell holding the same value as this cell.
        if (effectSprites[itemNo].getFrameSequenceLength() - 1 < effectFrame) {
            if(itemNo == 0) {
                // Here x is the column and y the row. At row 0, column 7, only rows 0 to 1 and
                // columns 6 to 7 are in range, so 4 cells are emptied.
                for(int x=col-1;x<=col+1;x++){
                    for(int y=row-1;y<=row+1;y++){
                        if(y >= 0 && x >= 0 && y < 9 && x < 8){
                            board[y][x] = -1;
                        }
                    }
                }
            }else if(itemNo == 1) {
                elapsedTicks-=5;  
            }else if(itemNo == 2) {
                // Here x walks rows and y columns, the reverse of the loop above. The value is
                // read before the loop, so this cell is emptied too.
                int value = board[row][col];
                
                for(int x=0;x<9;x++){
                    for(int y=0;y<8;y++){
                        if(board[x][y] == value) {
                            board[x][y] = -1;
                        }
                    }
                }
            }
            // The tile is removed and comboActive is set, which starts the multiplierTicks count
            // in updateGame.
            tiles[row][col] = null;
            effectFrame     = 0;
            comboActive     = true;
            selectionActive = false;
        }
        
    }

    public final void tickAds() {
        adTicks++;
        // Requests fresh ads on the 500th call and on every 500th call after it.
        if (adTicks > 50 && adTicks % 500 == 0) {
            System.out.println("---In GameCanvas Requesting for updated Ads----");
            unnamed.AdsManager.startApp();
        }
    }

    protected final void showNotify() {
        // The loop runs only while the canvas is shown.
        startTimer();
        super.showNotify();
    }
    
    protected final void hideNotify() {
        // Hiding stops the loop and every sound player.
        stopTimer();
        
        if (settings.soundEnabled) {
            for (int i = 0; i < audio.players.length; i++) {
                audio.stopPlayer(audio.players[i]); 
            }
        }
        super.hideNotify();
    }

    /**
     * Starts the timer driving the game loop if it is not already running.
     */
    private void startTimer() {
        // The null check keeps a second timer from being created; the RefreshTask2 first runs
        // after 200 ms, then every 100 ms.
        if (tickTimer == null) {
            tickTimer = new Timer();
            tickTimer.schedule(new RefreshTask2(this), 200L, 100L);
        }
    }

    /**
     * Stops the game loop timer.
     */
    public final void stopTimer() {
        if (tickTimer != null) {
            // A cancelled Timer cannot schedule again, so the field is set to null to let
            // startTimer build a new one.
            tickTimer.cancel();
            tickTimer = null;
        }
    }
}
