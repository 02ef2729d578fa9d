/*
 * Builds a centred, bevelled menu box whose frame is drawn once into an offscreen image and whose
 * item text is drawn live on every paint. register fills a shared table of named styles, with
 * light and dark shades derived from one base colour. The constructor looks up a style, and
 * addItem keeps a running widest-line estimate in characters. layout turns that estimate into
 * pixels, centres the box on the canvas, builds the image and calls redraw. paint and handleKey
 * then show and change the current item and its value, so the order is register, constructor,
 * addItem, layout, then paint.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuPanel
{
 /**
  * addItem silently ignores any item past this count.
  */
 static final int MAX_ITEMS = 8;
 public static final int TYPE_TEXT = 0;
 public static final int TYPE_NUMBER = 1;
 public static final int TYPE_TOGGLE = 2;
 public static final int TYPE_CHOICE = 3;
 /**
  * The separator goes between a label and its value in paint, and addItem counts its length in
  * each value-bearing item's width.
  */
 private String separator = " : ";
 /**
  * The table is shared by every panel and created lazily by register, so a style must be
  * registered before a panel names it.
  */
 static Hashtable styles;
 static final int PADDING = 3;
 private Graphics canvas;
 MenuStyle style;
 Image image;
 int left;
 int top;
 int width;
 int height;
 int textX;
 int textY;
 int contentWidth;
 int itemsX;
 int itemHeight;
 int maxOptionLines;
 /**
  * Pixel height of the option area under the items plus 2, or just 2 when no item has option
  * lines.
  */
 int indent;
 int optionHeight;
 int itemCount;
 int titleHeight;
 int maxTextWidth;
 String title;
 /**
  * Index into items; a negative value hides the selection bar in paint and makes handleKey ignore
  * keys.
  */
 int selected;
 MenuItem[] items = new MenuItem[MAX_ITEMS];

 /**
  * Colours are packed 0xRRGGBB ints, and light and dark are derived in register rather than given.
  */
 static class MenuStyle {
  int color;
  int light;
  int dark;
  int background;
  int selection;
  BitmapFont titleFont;
  BitmapFont itemFont;
  BitmapFont optionFont;
 }

 public static void register(BitmapFont titleFace, BitmapFont itemFace,
  BitmapFont optionFace, int baseColor, int backgroundColor, int selectionColor, String id) {
  if (styles == null) {
   styles = new Hashtable();
  }
  // The anonymous subclass fills its fields in an instance initializer; registering an id again
  // replaces the earlier style.
  styles.put(id, new MenuStyle() {
   {
    titleFont = titleFace;
    itemFont = itemFace;
    optionFont = optionFace;
    color = baseColor;
    background = backgroundColor;
    selection = selectionColor;
    // Halves every channel at once: the shift lets each channel's low bit fall into the next
    // channel, and the 0x7F7F7F mask drops it, e.g. 0x01FF00 becomes 0x00FF80, then 0x007F00.
    dark = (baseColor >>> 1) & ((127 << 16) | (127 << 8) | 127);
    int red = ((baseColor >>> 16) & 255);
    int green = ((baseColor >>> 8) & 255);
    int blue = (baseColor & 255);

    // Moves each channel halfway toward 255, e.g. 0x80C040 gives 191, 223, 159, i.e. 0xBFDF9F.
    red = (red + 255) / 2;
    green = (green + 255) / 2;
    blue = (blue + 255) / 2;

    light = (red << 16) | (green << 8) | (blue);
   }
  });
 }

 public MenuPanel(String styleId, String title) {
  style = (MenuStyle) styles.get(styleId);
  if (style == null)
   return;
  itemCount = 0;
  maxOptionLines = 0;
  // Width is counted in characters here and converted to pixels in layout using the font advance.
  maxTextWidth = title.length();
  this.title = title;
 }

 public void addItem(MenuItem item) {
  if (itemCount >= MAX_ITEMS)
   return;
  items[itemCount++] = item;
  if (item.scroll > maxOptionLines)
   maxOptionLines = item.scroll;
  // Reserves room for the longer of the two possible value words, so the box need not grow when
  // the value flips.
  int toggleLen = separator.length();
  if (Labels.yes.length() > Labels.no.length())
   toggleLen += Labels.yes.length();
  else
   toggleLen += Labels.no.length();
  int choiceLen = separator.length();
  if (Labels.on.length() > Labels.off.length())
   choiceLen += Labels.on.length();
  else
   choiceLen += Labels.off.length();
  int actLen = item.label.length();
  switch (item.type) {
   default:
   case TYPE_TEXT:
    break;
   case TYPE_NUMBER:
    // Adds the digit count of max plus 2, e.g. max 10 adds 4.
    actLen += Integer.toString(item.max).length() + 2;
    break;
   case TYPE_TOGGLE:
    actLen += toggleLen;
    break;
   case TYPE_CHOICE:
    actLen += choiceLen;
    break;
  }
  if (actLen > maxTextWidth)
   maxTextWidth = actLen;
 }

 public void layout() {
  int cellHeight = style.itemFont.getCellHeight();
  int spacing = style.itemFont.getAdvance();
  itemHeight = cellHeight + 2;

  if (style.optionFont != null)
   optionHeight = style.optionFont.getCellHeight() + 1;

  // E.g. 12 characters at advance 6 give 76 content pixels and a width of 86, so on a 176-pixel
  // canvas left is 45.
  contentWidth = maxTextWidth * spacing + 4;
  width = contentWidth + 5 + 5;
  left = (bluelava.getCanvasWidth() - width) / 2;
  textX = left + 5;
  itemsX = bluelava.getCanvasWidth() / 2;

  // E.g. 5 items of height 10 give 50 + 7 = 57 before the option area is added.
  height = itemCount * itemHeight + 2 * 3 + 1;
  if (maxOptionLines > 0) {
   indent = maxOptionLines * optionHeight + 2;
   height += indent;
  } else {
   height += 2;
   indent = 2;
  }

  // textY is fixed from this centred top; a title then grows the box upward only, so the items
  // stay where they were.
  top = (bluelava.getCanvasHeight() - height) / 2;

  textY = top + PADDING + 1;

  if (title != null) {
   titleHeight = style.titleFont.getCellHeight();
   height += titleHeight + 2;
   top -= titleHeight + 2;
  } else {
   textY += 1;
   height += 1;
  }

  // A new image is built on each layout, and only the frame goes into it; item text is drawn in
  // paint.
  image = Image.createImage(width, height);
  canvas = image.getGraphics();

  redraw();
 }

 public void redraw() {
  int x1 = 0;
  int y1 = 0;
  int x2 = width - 1;
  int y2 = height - 1;

  // drawRect with width-1 by height-1 outlines the image's outermost pixels.
  canvas.setColor(0, 0, 0);
  canvas.drawRect(x1, y1, x2, y2);

  canvas.setColor(style.background);
  canvas.fillRect(x1 + 1, y1 + 1, x2 - 1, y2 - 1);

  x1 = 1;
  y1 = 1;
  x2 = width - 2;
  y2 = height - 2;

  // top edge of the option area and of the item area
  int innerBottom = height - indent - 2;
  int innerTop = 3;

  if (title != null) {
   innerTop = titleHeight + 4;
  }

  // Dark on the outer right and bottom edges and on the inner top and left, light on the opposite
  // sides, giving a raised border around a sunken well.
  canvas.setColor(style.dark);
  canvas.drawLine(x2, y1, x2, y2);
  canvas.drawLine(x1, y2, x2, y2);
  canvas.drawLine(x1 + 2, innerTop, x2 - 3, innerTop);
  canvas.drawLine(x1 + 2, innerTop, x1 + 2, innerBottom);

  canvas.setColor(style.light);
  canvas.drawLine(x1, y1, x1, y2);
  canvas.drawLine(x1, y1, x2, y1);
  canvas.drawLine(x1 + 2, innerBottom, x2 - 2, innerBottom);
  canvas.drawLine(x2 - 2, innerTop, x2 - 2, innerBottom);
  canvas.setColor(style.color);
  canvas.drawRect(x1 + 1, y1 + 1, width - 5, height - 5);

  if (title != null) {
   // The title bar is filled in the base colour, with the title drawn centred at width / 2 (anchor
   // 1 is Graphics.HCENTER).
   canvas.fillRect(x1 + 1, y1 + 1, width - 4, titleHeight + 2);
   style.titleFont.drawText(canvas, title, width / 2, y1 + 2, 1);
  }

  if (maxOptionLines > 0) {
   // Fills the option strip below the well in the base colour; paint writes the option lines over
   // it.
   canvas.fillRect(x1 + 1, innerBottom + 1, width - 4, optionHeight * maxOptionLines + 1);
  }
 }

 public void paint(Graphics graphics) {
  graphics.setClip(left, top, width, height);
  graphics.drawImage(image, left, top, Graphics.TOP | Graphics.LEFT);

  int _y = textY;

  // The bar is drawn before the text, so the selected label stays visible on top of it.
  if (selected >= 0) {
   graphics.setColor(style.selection);
   graphics.fillRect(textX, textY + itemHeight * selected, contentWidth,
    itemHeight);
  }
  _y += 1;
  for (int z = 0; z < itemCount; z++) {

   String str = null;
   switch (items[z].type) {
    default:
    case TYPE_TEXT:
     str = items[z].label;
     break;
    case TYPE_NUMBER:
     str = items[z].label + separator
      + Integer.toString(items[z].value);
     break;
    case TYPE_TOGGLE:
     str = items[z].label + separator;
     if (items[z].value == 0)
      str += Labels.no;
     else
      str += Labels.yes;
     break;
    case TYPE_CHOICE:
     str = items[z].label + separator;
     if (items[z].value == 0)
      str += Labels.off;
     else
      str += Labels.on;
     break;
   }
   style.itemFont.drawText(graphics, str, itemsX, _y, 1);
   _y += itemHeight;
  }

  // The option lines of the selected item only are drawn, scroll of them, 2 pixels below the last
  // item.
  int num = items[selected].scroll;
  if (num > 0) {

   _y += 2;

   for (int z = 0; z < num; z++) {
    style.optionFont.drawText(graphics,
     items[selected].options[z], itemsX, _y, 1);

    _y += optionHeight;
   }
  }
 }

 /**
  * Returns true only when the selection or a value changed.
  */
 public boolean handleKey(int keyCode) {

  if (selected >= 0) {
   switch (keyCode) {

    // previous item
    case Screen.KEY_UP:
    case Screen.KEY_NUM2:
     if (selected > 0) {
      --selected;
      return true;
     }
     return false;

    // next item
    case Screen.KEY_DOWN:
    case Screen.KEY_NUM8:
     if (selected < itemCount - 1) {
      ++selected;
      return true;
     }
     return false;

    // decrease value
    case Screen.KEY_LEFT:
    case Screen.KEY_NUM4:
     // A type above text means number, toggle or choice; the value wraps from min to max.
     if (items[selected].type > TYPE_TEXT) {
      // E.g. with min 0 and max 9, pressing left at 0 gives 9.
      int value = items[selected].value;
      if (value > items[selected].min)
       --value;
      else
       value = items[selected].max;
      items[selected].value = value;
      return true;
     }
     break;

    // Falls through to the shared increase code below the switch.
    case Screen.KEY_RIGHT:
    case Screen.KEY_NUM6:
     break;

    // increase value, only for toggles and choices
    case Screen.KEY_FIRE:
    case Screen.KEY_NUM5:
    case Screen.KEY_22:
    case Screen.KEY_SOFT_LEFT:
    case Screen.KEY_SOFT_RIGHT:
     // Only toggles and choices (types above number) step up here; numbers ignore these keys.
     if (items[selected].type > TYPE_NUMBER) {
      int value = items[selected].value;
      if (value < items[selected].max)
       ++value;
      else
       value = items[selected].min;
      items[selected].value = value;
      return true;
     }
     return false;

    default:
     return false;
   }

   // increase value
   if (items[selected].type > TYPE_TEXT) {
    // Reached from the right keys, and from the left keys on a text item, where the type test
    // fails and false is returned; e.g. with max 9, pressing right at 9 gives min.
    int value = items[selected].value;
    if (value < items[selected].max)
     ++value;
    else
     value = items[selected].min;
    items[selected].value = value;
    return true;
   }
  }
  return false;
 }

 public int getSelectedId() {
  return items[selected].itemId;
 }

 /**
  * Returns the value of the first item with a matching id, or -1 when none matches, which cannot
  * be told apart from a stored value of -1.
  */
 public int getValue(int id) {
  for (int z = 0; z < itemCount; z++)
   if (items[z].itemId == id)
    return items[z].value;
  return -1;
 }
}
