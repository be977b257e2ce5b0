/*
 * Word-wraps a string with a small monospace font into lines that fit the given width, draws them
 * clipped to a viewport, and scrolls vertically by 25 pixels for key codes -1 and -2, with a
 * proportional bar to the right of the text. The constructor does all wrapping and sizing;
 * handleKey then moves the offset through scrollBy, and paint reads it. scrollOffset and
 * scrollBarY are static, so every instance shares them, and each construction resets both to zero.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class ScrollableText {

    private int scrollBarWidth;
    private int scrollBarHeight;
    /**
     * Static like scrollOffset, so one bar position is shared by all instances.
     */
    public static int scrollBarY = 0;

    private int padding;
    private Font font;
    private int textOffset;
    private int lineSpacing;
    private int width;
    private int height;
    private int textWidth;
    private int viewportHeight;

    public static int scrollOffset = 0;
    private int contentHeight;
    private int pendingScroll;

    private String[] lines;

    public ScrollableText(String text, int width, int height) {
        scrollBarWidth = 4;
        scrollBarHeight = 0;
        padding = 1;
        textOffset = 1;
        lineSpacing = 2;
        this.width = 0;
        this.height = 0;
        textWidth = 0;
        viewportHeight = 0;
        contentHeight = 0;
        pendingScroll = 0;
        lines = null;
        this.width = width;
        this.height = height;
        font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Replaces the earlier padding of 1, so the black fill in paint covers the whole box.
        padding = 0;
        pendingScroll = 0;
        textWidth = width - 5;
        // Two font heights of the box are left below the text viewport.
        viewportHeight = height - (font.getHeight() << 1);
        try {
            lines = wrapText(text, font, textWidth);
            contentHeight = lines.length * (lineSpacing + font.getHeight());
            // Bar height is viewport² divided by content height, capped at the viewport. Example:
            // viewport 170 and content 340 give 85. With no lines the content height is 0, the
            // division throws, and the catch below prints it while the static offsets keep their
            // previous values.
            scrollBarHeight = Math.min(viewportHeight, (viewportHeight * viewportHeight) / contentHeight);
            scrollBarY = 0;
            scrollOffset = 0;
        } catch (Exception e) {
            System.out.println((new StringBuffer()).append("Exception in SetText = ").append(e).toString());
        }
    }

    private void scrollBy(int amount) {
        scrollOffset += amount;
        if (scrollOffset < 0) {
            scrollOffset = 0;
        } else if (scrollOffset > contentHeight - viewportHeight) {
            scrollOffset = Math.max(0, contentHeight - viewportHeight);
        }
        // Example: offset 100, viewport 174, content 348 puts the bar at 50. Empty text has no
        // content to scroll, and the bar stays where it is.
        if (contentHeight > 0)
            scrollBarY = (scrollOffset * viewportHeight) / contentHeight;
    }

    /**
     * Greedy wrap on single spaces: each word joins the current line with one space width before
     * it, and a word that pushes the line past width starts a new line. A word wider than width
     * still takes a line of its own, unbroken. Two adjacent spaces yield an empty word, which
     * leaves an extra space on a non-empty line.
     */
    private static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        StringBuffer currentLine = new StringBuffer();

        int index = 0;
        int lastIndex = 0;
        if((lastIndex = text.indexOf(' '))== -1)
            lastIndex = text.length();
        int lineWidth = 0;
        int spaceWidth = font.stringWidth(" ");

        while(lastIndex != -1) {
            String word = text.substring(index, lastIndex);
            int wordWidth = font.stringWidth(word);


            // A lone ">" token ends the current line. The three characters after the following
            // space are skipped, as far as the text goes.
            if(word.equals(">")) {
                // Since the token is ">", lastIndex equals index + 1, so word becomes empty and
                // nothing is added after the break.
                word = text.substring(index + 1, lastIndex);
                lastIndex = Math.min(lastIndex + 3, text.length());

                // This word represents a return. Cue the last row.
                lines.addElement(currentLine.toString());
                currentLine.delete(0, currentLine.length());
                currentLine.setLength(0);
                lineWidth = 0;
            }

            int extraSpace = (currentLine.length() > 0) ? spaceWidth : 0;
            lineWidth += wordWidth + extraSpace;

            if(currentLine.length() > 0 && lineWidth > width) {
              lines.addElement(currentLine.toString());
              currentLine.setLength(0);
              currentLine.append(word);
              lineWidth = wordWidth;
            } else {
              if(currentLine.length() > 0) currentLine.append(' ');
              currentLine.append(word);
            }

            // The last word ends at the end of the text rather than at a space, and that ends the
            // loop.
            if(lastIndex == text.length()) break;

            index = lastIndex + 1;
            if((lastIndex = text.indexOf(' ', index)) == -1)
                lastIndex = text.length();
        }

        // A trailing empty line is dropped, so empty text yields no lines at all.
        if(currentLine.length() > 0)
            lines.addElement(currentLine.toString());

        String[] array = new String[lines.size()];
        lines.copyInto(array);
        return array;
    }

    public final void paint(Graphics g) {
        g.setColor(0xcc9900);
        g.fillRect(0, 0, width, height);
        g.setColor(0);
        g.fillRect(padding, padding, width - 2*padding, height - 2*padding);

        g.setColor(255,255,255);
        g.setFont(font);
        g.translate(padding + textOffset,padding + textOffset);
        // Clips to the text area; lines are drawn at i × (font height + 2) − scrollOffset, so
        // scrolling moves them up and the clip hides any that fall outside the viewport.
        g.setClip(0, 0, textWidth + 5,viewportHeight);

        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], 0, i * (font.getHeight() + lineSpacing) - scrollOffset, Graphics.TOP | Graphics.LEFT);
            }
        }

        // setClip replaces the text clip with the whole box, so the bar to the right of the text
        // area becomes visible.
        g.setClip(0, 0, width, height);
        g.setColor(0x3090c7);
        g.fillRect(textWidth + 5, scrollBarY, scrollBarWidth, scrollBarHeight);
        // Undoes the translation so the caller's origin is restored.
        g.translate(-(padding + textOffset), -(padding + textOffset));

    }

    /**
     * Only -1 (up 25 pixels) and -2 (down 25 pixels) act; all other keys are ignored.
     */
    protected final void handleKey(int key) {
        switch(key){
            case -1:
            scrollBy(-25);
            break;
            case -2:scrollBy(25);
        break;
        }
    }
}
