/**
 * Describes one four-cell piece, a row of three with a cell above the left end, through bounds and
 * occupancy tests for each of its four rotations. fits tests every cell at a column and row, and
 * canMoveDown tests only the cells newly covered one row lower. Both combine isCellFilled for
 * single cells with isCellMarked bitmasks, where 3 << c covers columns c and c + 1 and 7 << c - 1
 * covers c - 1 to c + 1. getWidth and getHeight turn per-rotation offsets into pixels as offset *
 * FieldView.s / 2.
 */
public class PieceT extends Tetromino2 {
 static int[] widths = new int[]
 { (-1), (-2), (-1), (0) };
 static int[] heights = new int[]
 { (0), (0), (-2), (-1) };

 PieceT() {
  // Offsets from the pivot cell: (-1, 0), (0, 0), (1, 0) in one row and (-1, -1) above the left
  // end.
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
  * Returns whether the piece fits at (column, row) in the given rotation; the mask checks cover
  * two or three columns at once.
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
    // Rotation 0 has its raised cell at column - 1 and the three-cell row at row, so row 19 is the
    // lowest allowed.
    if (field.isCellFilled(column - 1, row - 1))
     return false;
    if (field.isCellMarked(7 << column - 1, row))
     return false;
    break;
   case 1:
    // Rotation 1 covers column and column + 1 only, so column 0 is allowed.
    if (column < 0)
     return false;
    if (column > 8)
     return false;
    if (row > 18)
     return false;
    // Rotation 1 holds two cells across row - 1 and a column of cells below the left one, down to
    // row + 1.
    if (field.isCellMarked(3 << column, row - 1))
     return false;
    if (field.isCellFilled(column, row))
     return false;
    if (field.isCellFilled(column, row + 1))
     return false;
    break;
   case 2:
    if (column < 1)
     return false;
    if (column > 8)
     return false;
    if (row > 18)
     return false;
    if (field.isCellMarked(7 << column - 1, row))
     return false;
    // Rotation 2 hangs one cell under the right end of its row, at row + 1.
    if (field.isCellFilled(column + 1, row + 1))
     return false;
    break;
   case 3:
    if (column < 1)
     return false;
    // Rotation 3 allows column 9 because its rightmost check is column, not column+1.
    if (column > 9)
     return false;
    if (row > 18)
     return false;
    // Rotation 3 is a column at column from row - 1 down, with a foot at column - 1 in row + 1.
    if (field.isCellFilled(column, row - 1))
     return false;
    if (field.isCellFilled(column, row))
     return false;
    if (field.isCellMarked(3 << column - 1, row + 1))
     return false;
    break;
  }
  return true;
 }

 /**
  * Per rotation, tests the bottom limit and the cells newly covered by moving down.
  */
 public boolean canMoveDown(PlayField playField, int column, int row, int rotation) {
  switch (rotation) {
  case 0:
   if (row >= 19)
    return false;
   if (playField.isCellMarked(7 << column - 1, row + 1))
    return false;
   break;
  case 1:
   if (row >= 18)
    return false;
   // Rotation 1 newly covers (column + 1, row), under its top-right cell, and (column, row + 2),
   // under its bottom.
   if (playField.isCellFilled(column + 1, row))
    return false;
   if (playField.isCellFilled(column, row + 2))
    return false;
   break;
  case 2:
   if (row >= 18)
    return false;
   if (playField.isCellMarked(7 << column - 1, row + 1))
    return false;
   if (playField.isCellFilled(column + 1, row + 2))
    return false;
   break;
  case 3:
   if (row >= 18)
    return false;
   // Rotation 3's whole lower edge is the two-cell foot, so only row + 2 in columns column - 1 and
   // column is new.
   if (playField.isCellMarked(3 << column - 1, row + 2))
    return false;
   break;
  }
  return true;
 }

 public int getWidth(int i) {
  // The argument indexes the rotation, e.g. with s = 8, widths[1] of -2 gives -8 pixels.
  return widths[i] * FieldView.s / 2;
 }

 public int getHeight(int i) {
  return heights[i] * FieldView.s / 2;
 }
}
