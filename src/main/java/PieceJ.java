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
  * Returns whether the piece fits at (column, row) in the given rotation; a rotation outside 0-3
  * passes unchecked.
  */
 public boolean fits(PlayField field, int column, int row, int rotation) {
  switch (rotation) {
   case 0:
    if (column < 1)
     return false;
    if (column > 8)
     return false;
    if (row > 19)
     return false;
    // A mask of 3 << column tests two adjacent columns at once, here column and column+1.
    if (field.isCellMarked(3 << column, row - 1))
     return false;
    // Shifting by column - 1 covers columns column-1 and column, since - binds tighter than <<.
    if (field.isCellMarked(3 << column - 1, row))
     return false;
    break;
   case 1:
    if (column < 0)
     return false;
    if (column > 8)
     return false;
    if (row > 18)
     return false;
    if (field.isCellFilled(column, row - 1))
     return false;
    if (field.isCellMarked(3 << column, row))
     return false;
    if (field.isCellFilled(column + 1, row + 1))
     return false;
    break;
   case 2:
    if (column < 1)
     return false;
    if (column > 8)
     return false;
    if (row > 18)
     return false;
    if (field.isCellMarked(3 << column, row))
     return false;
    if (field.isCellMarked(3 << column - 1, row + 1))
     return false;
    break;
   case 3:
    // Rotation 3 allows column 9 because its rightmost test reaches only column, not column+1.
    if (column < 1)
     return false;
    if (column > 9)
     return false;
    if (row > 18)
     return false;
    if (field.isCellFilled(column - 1, row - 1))
     return false;
    if (field.isCellMarked(3 << column - 1, row))
     return false;
    if (field.isCellFilled(column, row + 1))
     return false;
    break;
  }
  return true;
 }

 /**
  * Tests only the cells that become newly covered one row down, plus the bottom
  * limit.
  */
 public boolean canMoveDown(PlayField playField, int column, int row, int rotation) {
  switch (rotation) {
   case 0:
    // Row 19 is the last one this rotation may stand in, so moving on is refused there.
    if (row >= 19)
     return false;
    if (playField.isCellFilled(column + 1, row))
     return false;
    if (playField.isCellMarked(3 << column - 1, row + 1))
     return false;
    break;

   case 1:
    if (row >= 18)
     return false;
    if (playField.isCellFilled(column, row + 1))
     return false;
    if (playField.isCellFilled(column + 1, row + 2))
     return false;
    break;

   case 2:
    if (row >= 18)
     return false;
    if (playField.isCellFilled(column + 1, row + 1))
     return false;
    if (playField.isCellMarked(3 << column - 1, row + 2))
     return false;
    break;

   case 3:
    if (row >= 18)
     return false;
    if (playField.isCellFilled(column - 1, row + 1))
     return false;
    if (playField.isCellFilled(column, row + 2))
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
