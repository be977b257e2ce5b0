/*
 * Shows a shop dialog listing the power items, each priced at 100 coins times its one-based
 * position, and lets the player buy each item once from the public coins balance. Key presses move
 * focus between the row of buy buttons and the back button below the dialog, cycle the selected
 * item, and confirm; every press then repaints. A purchase sets the item's purchased flag, which
 * paint uses to overlay an OK mark, and appends the item index as an Integer to purchasedItems.
 * Confirming on the back button starts a new game on game.gameBoard and makes it the current
 * display. reset clears the flags, the list, the focus and earnedCoins, but leaves selectedItem
 * and coins as they are.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ItemShopCanvas extends Canvas {
  private MainMenuCanvas game;
  public int coins, earnedCoins, bestScore;
  
  private int titleX, titleY;
  private int itemCount, itemsStartX, itemsY, itemSpacing;
  
  private boolean[] purchased;
  
  /**
   * focusMode holds either modeBuy (1) or modeBack (2); paint highlights the selected item's buy
   * button or the back button to match, and confirm acts on the same choice.
   */
  private int focusMode, modeBuy, modeBack, selectedItem;
  
  protected Vector purchasedItems;

  public ItemShopCanvas(MainMenuCanvas game) {
    this.game = game;
    setFullScreenMode(true);
    
    titleX = JewelCanvas.screenWidth / 2 - GameImages.marketDialogBox.getWidth() / 2;
    titleY = JewelCanvas.screenHeight / 2 - GameImages.marketDialogBox.getHeight() / 2;
    
    itemSpacing = 10;
    
    itemCount = GameImages.powerImages.length;
    // Centers the row, whose span is count × (box width + spacing) minus one trailing spacing.
    // Example: screen 240, box 60, spacing 10 and three items give 120 − 105 + 5 = 20, so the
    // boxes sit at 20, 90 and 160 and end at 220.
    itemsStartX = JewelCanvas.screenWidth / 2 - ((GameImages.powerBox.getWidth() + itemSpacing) * itemCount / 2) + itemSpacing / 2;
    itemsY = titleY + GameImages.marketDialogBox.getHeight() / 5;
    
    purchased = new boolean[itemCount];
    purchasedItems = new Vector(3);
    
    focusMode = modeBack = 2;
    modeBuy = 1;
  }

  protected final void reset() {
    for (int i = 0; i < itemCount; i++) {
      purchased[i] = false;
    }
    
    focusMode = modeBack = 2;
    modeBuy = 1;
    
    // setSize(0) empties the list but keeps the same Vector, so any other reference to it sees it
    // cleared.
    purchasedItems.setSize(0);
    earnedCoins = 0;
  }

  protected final void paint(Graphics g) {
    g.setColor(0xE1E1E1);
    g.fillRect(0, 0, JewelCanvas.screenWidth, JewelCanvas.screenHeight);

    g.drawImage(GameImages.gameBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
    g.drawImage(GameImages.marketDialogBox, titleX, titleY, Graphics.TOP | Graphics.LEFT);
    // The coin icon and the count sit at two thirds of the screen width, level with the top of the
    // dialog; the count is bottom-anchored at the icon's lower edge.
    g.drawImage(GameImages.coin, JewelCanvas.screenWidth - JewelCanvas.screenWidth / 3, titleY, Graphics.TOP | Graphics.LEFT);
    g.drawString(coins + "", JewelCanvas.screenWidth - JewelCanvas.screenWidth / 3 + GameImages.coin.getWidth() + 3, titleY + GameImages.coin.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
    
    int width = GameImages.powerBox.getWidth();
    g.setColor(0xE1E1E1);
    
    for (int i = 0; i < itemCount; i++) {
      g.drawImage(GameImages.powerBox, itemsStartX + (width + itemSpacing) * i, itemsY, Graphics.TOP | Graphics.LEFT);
      
      // The shown price matches the charge in keyPressed: index 2 shows 300 and costs 100 + 200.
      String cost = 100 * (i + 1) + "";
      // Centered in its box and placed one font height plus 3 pixels above the box's bottom edge.
      g.drawString(cost, itemsStartX + (width + itemSpacing) * i + (width / 2 - g.getFont().stringWidth(cost) / 2), itemsY + GameImages.powerBox.getHeight() - g.getFont().getHeight() - 3, Graphics.TOP | Graphics.LEFT);
      
      g.drawImage(GameImages.powerImages[i], itemsStartX + (width + itemSpacing) * i + (width / 2 - GameImages.powerImages[i].getWidth() / 2), itemsY + 2 * itemSpacing, Graphics.TOP | Graphics.LEFT);
      g.drawImage(GameImages.buyButton, itemsStartX + (width + itemSpacing) * i + (width / 2 - GameImages.buyButton.getWidth() / 2), itemsY + GameImages.powerBox.getHeight() + itemSpacing, Graphics.TOP | Graphics.LEFT);
      
      if (purchased[i]) {
        g.drawImage(GameImages.okButton, itemsStartX + (width + itemSpacing) * i, itemsY + (GameImages.powerBox.getHeight() / 2 - GameImages.okButton.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
      }
    }
    
    // Two round rectangles, the second 1 pixel larger on each side, form a 2-pixel red frame
    // around the selected item's buy button.
    if (focusMode == modeBuy) {
      g.setColor(0xFF0000);
      g.drawRoundRect(itemsStartX + (width + itemSpacing) * selectedItem + (width / 2 - GameImages.buyButton.getWidth() / 2) + 1, itemsY + GameImages.powerBox.getHeight() + itemSpacing + 1, GameImages.buyButton.getWidth() - 2, GameImages.buyButton.getHeight() - 2, 20, 20);
      g.drawRoundRect(itemsStartX + (width + itemSpacing) * selectedItem + (width / 2 - GameImages.buyButton.getWidth() / 2), itemsY + GameImages.powerBox.getHeight() + itemSpacing, GameImages.buyButton.getWidth(), GameImages.buyButton.getHeight(), 20, 20);
    }
    
    // The back button is centered 5 pixels below the dialog; when it has focus, the menu's
    // selectorImage is drawn over it at the same position.
    g.drawImage(GameImages.buttonStatesA[0], JewelCanvas.screenWidth / 2 - GameImages.buttonStatesA[0].getWidth() / 2, titleY + GameImages.marketDialogBox.getHeight() + 5, Graphics.TOP | Graphics.LEFT);
    if (focusMode == modeBack)
      g.drawImage(game.menu.selectorImage, JewelCanvas.screenWidth / 2 - GameImages.buttonStatesA[0].getWidth() / 2, titleY + GameImages.marketDialogBox.getHeight() + 5, Graphics.TOP | Graphics.LEFT);

    g.drawImage(GameImages.backIcon, JewelCanvas.screenWidth, JewelCanvas.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
  }

  protected final void keyPressed(int code) {
    switch (code) {
      case -7:
        game.showMenu();
        break;
        
      case -1:
      case KEY_NUM2:
        // Focus on buy option.
        focusMode = modeBuy;
        break;

      case -2:
      case KEY_NUM8:
        // Focus on back option.
        focusMode = modeBack;
        break;

      case -3:
      case KEY_NUM4:
        // Focus on previous item.
        selectedItem--;
        
        // Moving left wraps from the first item to the last; with three items, 0 becomes 2. Left
        // and right change selectedItem whichever focus is active.
        if (selectedItem < 0) selectedItem = itemCount - 1;
        break;

      case -4:
      case KEY_NUM6:
        // Focus on next item.
        selectedItem++;
        
        if (selectedItem > itemCount - 1) selectedItem = 0;
        break;
      
      case -5:
      case KEY_NUM5:
        if (focusMode == modeBuy) {
          // Requires at least the price in coins. Example: 200 coins buy item 1 at 200. Each item
          // can be bought once.
          if (purchased[selectedItem] == false && coins >= 100 + 100 * selectedItem) {
            purchased[selectedItem] = true;
            coins -= 100 + 100 * selectedItem;
            
            // Adding the power to the list of purchased entries.
            purchasedItems.addElement(new Integer(selectedItem));
          }
        } else if (focusMode == modeBack) {
          // The board is started fresh before it is shown, so it appears in its new-game state.
          game.gameBoard.startNewGame();
          game.owner.midlet.display.setCurrent(game.gameBoard);
        }
        break;
    }
    
    // Runs after every key, including keys no case handles.
    repaint();
  }
}
