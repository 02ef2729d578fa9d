import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font renderer for horizontally arranged fixed-width
 * glyphs, loaded from a font resource file.
 *
 * <p>The font file format consists of two magic bytes {@code 'F'}
 * and {@code '1'}, followed by five single-byte fields (first
 * character, cell width, cell height, advance, and gap), a two-byte
 * big-endian image length, and the embedded sprite sheet image.</p>
 *
 * <p>Characters are mapped to horizontal cells by subtracting the
 * first character from the character code. Codes of {@code 0xBF}
 * and above are first reduced by 100, and codes of {@code 0xE0} and
 * above by a further 32. Characters that map below the first
 * character produce no glyph.</p>
 *
 * <p>Rendering applies a clip rectangle around each glyph cell, so
 * neighbouring glyphs of the sheet are not drawn.</p>
 */
public class BitmapFont {
    /** Text is left-aligned at the given x. */
    public static final int ALIGN_LEFT = 0;
    /** Text is centred around the given x. */
    public static final int ALIGN_CENTER = 1;
    /** Text ends at the given x (right-aligned). */
    public static final int ALIGN_RIGHT = 2;

    /** Width of each glyph cell in pixels. */
    int cellWidth;
    /** Height of each glyph cell in pixels. */
    int cellHeight;
    /** Horizontal advance between successive glyphs in pixels. */
    int advance;
    /** Gap value read from the font file. */
    int gap;
    /** Character code of the first character in the sprite sheet. */
    int firstChar;
    /** The sprite sheet, one horizontal strip of glyphs. */
    Image sheet;

    public BitmapFont () {
    }

    /**
     * Creates and loads a font from the named resource.
     *
     * @param name path to the font resource file
     */
    public BitmapFont (String name) {
        loadFont (name);
    }

    /**
     * Loads a font from the given resource file.
     *
     * <p>Reads the header, then the embedded sprite sheet.
     * A wrong magic or an I/O error leaves the font partially
     * initialised.</p>
     *
     * @param name path to the font resource file
     */
    public void loadFont (String name) {
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(name));
            // Wrong magic returns silently, leaving sheet null so drawText would fail.
            if ((char)in.readUnsignedByte() != 'F') return;
            if ((char)in.readUnsignedByte() != '1') return;
            // readByte is signed, so header values above 127 come back negative.
            firstChar = in.readByte();
            cellWidth = in.readByte();
            cellHeight = in.readByte();
            advance = in.readByte();
            gap = in.readByte();
            // readShort is signed too; lengths over 32767 become negative and make the array
            // allocation throw.
            int len = in.readShort();
            byte[] data = new byte[len];
            in.readFully(data, 0, len);
            sheet = Image.createImage(data, 0, len);
            in.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Draws a string of text to the given {@code Graphics} context.
     *
     * <p>The text is rendered as fixed-width glyph cells starting at
     * position {@code (x, y)}, with alignment applied to the total
     * text width. Characters without a glyph still advance the
     * position. A clip rectangle around each cell keeps the rest of
     * the sheet from being drawn.</p>
     *
     * @param g graphics context to draw into
     * @param text the string to render
     * @param x reference x position (interpretation depends on align)
     * @param y top y position
     * @param align one of {@link #ALIGN_LEFT}, {@link #ALIGN_CENTER},
     *           or {@link #ALIGN_RIGHT}
     */
    public void drawText (Graphics g, String text, int x, int y, int align) {
        // The caller's clip is saved because each glyph narrows it, and it is restored after the
        // loop.
        int cx=g.getClipX(),cy=g.getClipY(),cw=g.getClipWidth(),ch=g.getClipHeight();
        int len=text.length();
        switch(align){
            case BitmapFont.ALIGN_CENTER:x-=(len*advance)/2;break;
            case BitmapFont.ALIGN_RIGHT:x-=len*advance;break;
        }
        for(int i=0;i<len;++i){
            int c=(int)text.charAt(i);
            // Codes from 0xBF are moved down into the sheet's range, for example 0xE9 minus 32 and
            // 100 gives 0x85.
            if(c>=0xBF){if(c>=0xE0)c-=32;c-=100;}
            c-=firstChar;
            if(c>=0){
                g.setClip(x,y,cellWidth,cellHeight);
                // Shifting the sheet left by c cells puts glyph c under the clip window at x.
                g.drawImage(sheet,x-c*cellWidth,y,Graphics.TOP|Graphics.LEFT);
            }
            x+=advance;
        }
        // Restores the clip even when the text is empty.
        g.setClip(cx,cy,cw,ch);
    }

    /**
     * Returns the cell height of the font in pixels.
     *
     * @return cell height
     */
    public int getCellHeight() {
        return cellHeight;
    }

    /**
     * Returns the horizontal advance between glyphs in pixels.
     *
     * @return advance
     */
    public int getAdvance() {
        return advance;
    }

    /**
     * Returns the gap value from the font file.
     *
     * @return gap
     */
    public int getGap() {
        return gap;
    }
}
