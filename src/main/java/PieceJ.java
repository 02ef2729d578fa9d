public class PieceJ extends Tetromino2 {
 /**
  * Half-cell offsets per rotation, used by getWidth/getHeight to center the preview; index is the
  * rotation 0-3.
  */
 static int[] widths = new int[]
 { (-1), (-2), (-1), (0) };
 static int[] heights = new int[]
 { (0), (-1), (-2), (-1) };

 PieceJ() {
  cells[0].set((0), (0));
  cells[1].set((0), (-1));
  cells[2].set((-1), (0));
  cells[3].set((1), (-1));
  color = 3;
  maxRotation = 3;
  loadKickTableA();
  updateBlocks();
 }

 /**
  * Returns whether the piece fits at (row, column) in the given rotation; a rotation outside 0-3
  * passes unchecked.
  */
 public boolean fits(PlayField field, int row, int column, int rotation) {
  switch (rotation) {
   case 0:
    if (row < 1)
     return false;
    if (row > 8)
     return false;
    if (column > 19)
     return false;
    // A mask of 3 << row tests two adjacent rows at once, here row and row+1.
    if (field.isCellMarked(3 << row, column - 1) == true)
     return false;
    // Shifting by row - 1 covers rows row-1 and row, since - binds tighter than <<.
    if (field.isCellMarked(3 << row - 1, column) == true)
     return false;
    break;
   case 1:
    if (row < 0)
     return false;
    if (row > 8)
     return false;
    if (column > 18)
     return false;
    if (field.isCellFilled(row, column - 1) == true)
     return false;
    if (field.isCellMarked(3 << row, column) == true)
     return false;
    if (field.isCellFilled(row + 1, column + 1) == true)
     return false;
    break;
   case 2:
    if (row < 1)
     return false;
    if (row > 8)
     return false;
    if (column > 18)
     return false;
    if (field.isCellMarked(3 << row, column) == true)
     return false;
    if (field.isCellMarked(3 << row - 1, column + 1) == true)
     return false;
    break;
   case 3:
    // Rotation 3 allows row 9 because its lowest test reaches only row, not row+1.
    if (row < 1)
     return false;
    if (row > 9)
     return false;
    if (column > 18)
     return false;
    if (field.isCellFilled(row - 1, column - 1) == true)
     return false;
    if (field.isCellMarked(3 << row - 1, column) == true)
     return false;
    if (field.isCellFilled(row, column + 1) == true)
     return false;
    break;
  }
  return true;
 }

 /**
  * Tests only the cells that become newly covered after one step of column + 1, plus the column
  * limit.
  */
 public boolean canMoveDown(PlayField playField, int row, int column, int rotation) {
  switch (rotation) {
   case 0:
    // Column 19 is the last one this rotation may stand in, so moving on is refused there.
    if (column >= 19)
     return false;
    if (playField.isCellFilled(row + 1, column))
     return false;
    if (playField.isCellMarked(3 << row - 1, column + 1))
     return false;
    break;

   case 1:
    if (column >= 18)
     return false;
    if (playField.isCellFilled(row, column + 1))
     return false;
    if (playField.isCellFilled(row + 1, column + 2))
     return false;
    break;

   case 2:
    if (column >= 18)
     return false;
    if (playField.isCellFilled(row + 1, column + 1))
     return false;
    if (playField.isCellMarked(3 << row - 1, column + 2))
     return false;
    break;

   case 3:
    if (column >= 18)
     return false;
    if (playField.isCellFilled(row - 1, column + 1))
     return false;
    if (playField.isCellFilled(row, column + 2))
     return false;
    break;
  }
  return true;
 }

 public int getWidth(int i) {
  // Example: with cellSize 8, widths[1] = -2 gives -8, a shift of one cell.
  return widths[i] * FieldView.s / 2;
 }

 public int getHeight(int i) {
  return heights[i] * FieldView.s / 2;
 }
}
