public class PieceT extends Tetromino2 {
 /**
  * Offsets per rotation in half cells, used by the preview to center the piece.
  */
 static int[] widths = new int[]
 { (-1), (-2), (-1), (0) };
 static int[] heights = new int[]
 { (0), (0), (-2), (-1) };

 PieceT() {
  cells[0].set((0), (0));
  cells[1].set((-1), (0));
  cells[2].set((1), (0));
  cells[3].set((-1), (-1));
  color = 1;
  maxRotation = 3;
  loadKickTableA();
  updateBlocks();
 }

 /**
  * Returns whether the piece fits at (row, column) in the given rotation; the mask checks cover
  * two or three rows at once.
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
    if (field.isCellFilled(row - 1, column - 1) == true)
     return false;
    if (field.isCellMarked(7 << row - 1, column) == true)
     return false;
    break;
   case 1:
    if (row < 0)
     return false;
    if (row > 8)
     return false;
    if (column > 18)
     return false;
    if (field.isCellMarked(3 << row, column - 1) == true)
     return false;
    if (field.isCellFilled(row, column) == true)
     return false;
    if (field.isCellFilled(row, column + 1) == true)
     return false;
    break;
   case 2:
    if (row < 1)
     return false;
    if (row > 8)
     return false;
    if (column > 18)
     return false;
    if (field.isCellMarked(7 << row - 1, column) == true)
     return false;
    if (field.isCellFilled(row + 1, column + 1) == true)
     return false;
    break;
   case 3:
    if (row < 1)
     return false;
    // Rotation 3 allows row 9 because its lowest check is row, not row+1.
    if (row > 9)
     return false;
    if (column > 18)
     return false;
    if (field.isCellFilled(row, column - 1) == true)
     return false;
    if (field.isCellFilled(row, column) == true)
     return false;
    if (field.isCellMarked(3 << row - 1, column + 1) == true)
     return false;
    break;
  }
  return true;
 }

 /**
  * Per rotation, tests the column limit and the cells newly covered by moving right.
  */
 public boolean canMoveDown(PlayField playField, int row, int column, int rotation) {
  switch (rotation) {
  case 0:
   if (column >= 19)
    return false;
   if (playField.isCellMarked(7 << row - 1, column + 1))
    return false;
   break;
  case 1:
   if (column >= 18)
    return false;
   if (playField.isCellFilled(row + 1, column))
    return false;
   if (playField.isCellFilled(row, column + 2))
    return false;
   break;
  case 2:
   if (column >= 18)
    return false;
   if (playField.isCellMarked(7 << row - 1, column + 1))
    return false;
   if (playField.isCellFilled(row + 1, column + 2))
    return false;
   break;
  case 3:
   if (column >= 18)
    return false;
   if (playField.isCellMarked(3 << row - 1, column + 2))
    return false;
   break;
  }
  return true;
 }

 public int getWidth(int i) {
  return widths[i] * FieldView.s / 2;
 }

 public int getHeight(int i) {
  return heights[i] * FieldView.s / 2;
 }
}
