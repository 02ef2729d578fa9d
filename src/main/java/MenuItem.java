/**
 * One entry in a {@link MenuPanel}.
 *
 * <p>A menu item pairs an identifier (used by the host screen to
 * map a cursor selection back to the underlying command) with a label
 * and an optional value.</p>
 */
public class MenuItem {
  int itemId;
  int type;
  int value;
  int min;

  int max;
  String label;
  String[] options;
  int scroll;

  /**
   * Constructs a menu item with the supplied identity and label.
   *
   * @param itemId identifier the host screen uses to map cursor
   *   selections back to commands
   * @param label display label for the item
   */
  public MenuItem (int itemId, String label) {
    this.itemId = itemId;
    this.label = label;
    type = MenuPanel.TYPE_TEXT;
    scroll = 0;
  }

  /**
   * Sets the type of the item. Toggles and choices also set the value
   * range to 0..1.
   */
  public void setType (int t) {
    type = t;
    // Toggles and choices are on/off, hence the fixed 0..1 range.
    if (t == MenuPanel.TYPE_TOGGLE || t == MenuPanel.TYPE_CHOICE) {
      min = 0;
      max = 1;
    }
  }

  /**
   * Sets the current numeric value of the item.
   */
  public void setValue (int value) {
    this.value = value;
  }

  /**
   * Sets the inclusive value range. Out-of-range current values are
   * clamped.
   */
  public void setRange (int min, int max) {
    this.min = min;
    this.max = max;

    // Clamping runs after both bounds are stored, so a range with min above max leaves value at
    // max.
    if (value < this.min) {
      value = this.min;
    }

    if (value > this.max) {
      value = this.max;
    }
  }
}
