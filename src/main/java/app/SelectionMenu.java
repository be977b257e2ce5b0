/*
 * Draws either a vertical list of text items or a horizontal row of images, chosen by calling
 * initTextMenu or initImageMenu before draw or handleKey. draw paints a title bar when the title
 * is not empty. It then marks selectedIndex with a smaller bar image and a bold font in text mode,
 * or with selectorImage over the image in image mode. handleKey moves selectedIndex with
 * wraparound, using up and down keys in text mode and left and right keys in image mode. In text
 * mode it also shifts listY by one item height when the selection leaves the window of
 * visibleCount items, and scrollOffset counts the items hidden above.
 */
package app;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SelectionMenu {

  private static final Font MONO_BOLD = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD, Font.SIZE_MEDIUM);

  public String[] items;
  private Image[] itemImages;
  private Image frameImage;
  private int frameX, frameY;
  public int selectedIndex;
  private int itemHeight;
  private String title;
  public int itemCount;
  private int visibleCount;
  private int listY, viewHeight,viewWidth, scrollOffset, minY, imageStartX;
  private boolean imageMode;

  protected Image selectorImage;

  public SelectionMenu() {
    Font normal = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL);
    Font bold = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);

    selectedIndex= 0;
    itemHeight = 0;
    title = " ";
    visibleCount = 0;
    listY = 0;
    scrollOffset = 0;
    minY = 0;
    imageStartX = 0;
    imageMode = false;
    try {
      // If loading fails, the stack trace is printed and selectorImage stays null.
      selectorImage = Image.createImage("/selectionrectangle.png");
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  public final void initTextMenu(String title, String[] items, int width, int height) {
    imageMode = false;
    this.title = title;
    this.items = items;
    viewWidth = width;
    viewHeight = height;
    itemHeight = GameImages.menuBarSmall.getHeight() ;
    // minY briefly holds one and a half title-font heights so that visibleCount leaves room for
    // the title; it is set to 0 just below.
    minY = Strings.fontSmallBoldAlt.getHeight() + Strings.fontSmallBoldAlt.getHeight() / 2;
    itemCount = items.length;
    itemHeight += 3;
    // Example: view height 320, title font 16 (minY 24) and a 30-pixel bar, making item height 33,
    // give (320 − 24) / 33 = 8 visible items.
    visibleCount =  (viewHeight - minY) / itemHeight;

    selectedIndex= 0;
    minY = 0;

    // Places the list a little above center. Example: height 320, 33 pixels per item and 5 items
    // give 160 − (66 + 33) = 61. Twenty items give a negative value, which the clamp below turns
    // into 0.
    listY = viewHeight / 2 -  (itemHeight * (items.length/2)+ itemHeight);

    if (listY < minY) listY = minY;

    scrollOffset = 0;

  }

  public final void initImageMenu(String title, Image frameImage, Image itemImages[], int width, int height) {
    imageMode = true;
    this.title = title;
    this.itemImages = itemImages;
    viewWidth = width;
    viewHeight = height;
    this.frameImage = frameImage;
    // Horizontal pitch of the row, taken from the first image's width plus 10; the array needs at
    // least one image.
    itemHeight = this.itemImages[0].getWidth() + 10;
    itemCount = this.itemImages.length;
    // Every image counts as visible, so the scrolling branches of handleKey never shift the row.
    visibleCount = this.itemImages.length;
    selectedIndex = 0;
    // Centers the row. Example: width 240, pitch 50 and four images give 120 − 100 = 20.
    imageStartX = viewWidth / 2 - (itemHeight * this.itemImages.length) / 2;
    if(frameImage == null)    
      minY = (viewHeight / 2) - (itemHeight /2);
    else{
      frameX = viewWidth/2-frameImage.getWidth()/2;
      frameY = viewHeight/2-frameImage.getHeight()/2;
      // With a frame, the top of the row sits 1.2 pitches above the frame's bottom edge. Example:
      // frameY 100, frame height 200 and pitch 50 give 300 − 60 = 240.
      minY = (int) (frameY + frameImage.getHeight()-(itemHeight*1.2));
    }
  }

  public final void draw(Graphics g) {
    try{
      g.setFont(Strings.fontSmall);
      // The constructor's default title is one space, which has length 1, so it still draws the
      // bar.
      if (title.length() > 0) {
        drawTitle(g,title,this);
      }
      if (imageMode == false) {

        for (int i= 0; i<items.length; i++) {        //draw 1 menu item at a time
          if ((selectedIndex == i)) {
            // A missing bar image only skips the background; the text is still drawn.
            if (GameImages.menuBarSmall != null)
              g.drawImage(GameImages.menuBarSmall, viewWidth/2, listY + itemHeight * i, Graphics.HCENTER | Graphics.TOP);
            g.setColor(0);
            g.setFont(Strings.fontSmallBoldAlt);
            // Text sits one sixth of an item height below the top of its bar.
            g.drawString(items[i],viewWidth/2,listY + itemHeight * i+itemHeight/6, Graphics.TOP | Graphics.HCENTER);
            g.setFont(Strings.fontSmall);
          }else{
            if (GameImages.menuBar != null)
              g.drawImage(GameImages.menuBar, viewWidth/2, listY + itemHeight * i, Graphics.HCENTER | Graphics.TOP);
            g.setFont(Strings.fontSmallAlt);
            g.setColor(0);
            g.drawString(items[i],viewWidth/2,listY + itemHeight * i+itemHeight/6, Graphics.TOP | Graphics.HCENTER);
          }
        }
      }else{
        if (frameImage != null) {
          g.drawImage(frameImage,frameX,frameY,Graphics.TOP | Graphics.LEFT);
        }
        for (int i = 0; i < itemImages.length; i++) {
          g.drawImage(itemImages[i], imageStartX + itemHeight * i, minY, Graphics.TOP | Graphics.LEFT);
          if (selectedIndex == i) {
            g.drawImage(selectorImage, imageStartX + itemHeight * i,  minY, Graphics.TOP | Graphics.LEFT);
          }
        }

      }
    }catch(Exception ex){}
  }

  private static void drawTitle(Graphics g,String text,SelectionMenu gc) {

    if (text.length() > 0) {
      g.setFont(Strings.fontSmallBold);
      g.setColor(Strings.accentColor);
      // The bar spans the full view width and is 2 pixels taller than the bold title font; the
      // title is centered across it.
      g.fillRect(0,0, gc.viewWidth, Strings.fontSmallBoldAlt.getHeight()+2);

      g.setColor(255,255,255);
      g.setFont(Strings.fontSmallBoldAlt);
      g.setColor(0xffffff);
      g.drawString(text, gc.viewWidth /2-Strings.fontSmallBoldAlt.stringWidth(text)/2, 0, Graphics.TOP | Graphics.LEFT);
      g.setFont(Strings.fontSmall);
    }
  }

  //**********************HANDLE USER INPUT****************************
  public final void handleKey(int key) {
    switch (key) {
      case -1:
      case Canvas.KEY_NUM2:
        if (imageMode == false) {
          selectedIndex--;
          if (selectedIndex < 0) {
            selectedIndex = itemCount - 1;
            // Wrapping up to the last item shifts the list so that item comes into view. Example:
            // 12 items, 8 visible and 33 pixels each give 11 ≥ 7, so listY drops by 132 and
            // scrollOffset becomes 4. With fewer items than visible slots, the list stays where it
            // is.
            if (selectedIndex >= visibleCount - 1) {
              listY -= (itemCount - visibleCount) * itemHeight;
              scrollOffset = itemCount - visibleCount;
            }
          } else if (selectedIndex < scrollOffset && listY < minY) {
              listY += itemHeight;
            scrollOffset--;
          }
        }
        break;
      case -2:
      case Canvas.KEY_NUM8:
        if (imageMode == false) {
          selectedIndex++;
          if (selectedIndex > itemCount - 1) {
            selectedIndex = 0;
            // Wrapping to the first item recomputes the starting position that initTextMenu uses.
            listY = viewHeight / 2 -  (itemHeight * (items.length/2)+ itemHeight);
            if (listY < minY) listY = minY;
            scrollOffset = 0;
          } else if (selectedIndex >= visibleCount + scrollOffset) {
            listY -= itemHeight;
            scrollOffset++;
          }
        }
        break;
      case -3:
      case Canvas.KEY_NUM4:
        if (imageMode == true) {
          selectedIndex--;
          if (selectedIndex < 0) {
            selectedIndex = itemCount - 1;
            if (selectedIndex >= visibleCount - 1) {
              listY -= (itemCount - visibleCount) * itemHeight;
              scrollOffset = itemCount - visibleCount;
            }
          } else if (selectedIndex < scrollOffset && listY < minY) {
              listY += itemHeight;
            scrollOffset--;
          }
        }
        break;
      case -4:
      case Canvas.KEY_NUM6:
            
          if (imageMode == true) {
            selectedIndex++;
            if (selectedIndex > itemCount - 1) {
              selectedIndex = 0;
              // listY and scrollOffset are updated here the same way as in text mode, but image
              // drawing uses only selectedIndex and minY.
              listY = viewHeight / 2 -  (itemHeight * (itemCount/2)+ itemHeight);
                    if (listY < minY) listY = minY;
              scrollOffset = 0;
            } else if (selectedIndex >= visibleCount + scrollOffset) {
              listY -= itemHeight;
              scrollOffset++;
            }
          }
          break;
    }
    // Prints the selection after every key, whether or not it changed.
    System.out.println("selectedItem ........."+selectedIndex);
  }
}
