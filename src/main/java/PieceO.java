public class PieceO extends Tetromino2 {
 /**
  * Every rotation has the same offset because the square looks the same in all of them.
  */
 static int[] widths = new int[]
 { (-2), (-2), (-2), (-2) };
 static int[] heights = new int[]
 { (0), (0), (0), (0) };

 PieceO() {
  cells[0].set((0), (0));
  cells[1].set((1), (0));
  cells[2].set((0), (-1));
  cells[3].set((1), (-1));
  color = 6;
  maxRotation = 0;
  clearKickTable();
  updateBlocks();
 }

 /**
  * Ignores rotation: it checks that the same two-row block is free in columns column-1 and column.
  */
 public boolean fits(PlayField field, int row, int column, int rotation) {
  if (row < 0)
   return false;
  if (row > 8)
   return false;
  if (column > 19)
   return false;
  if (field.isCellMarked(3 << row, column - 1) == true)
   return false;
  if (field.isCellMarked(3 << row, column) == true)
   return false;
  return true;
 }

 /**
  * Moving right needs only the column to the right free in both rows.
  */
 public boolean canMoveDown(PlayField field, int row, int column, int rotation) {
  if (column >= 19)
   return false;
  if (field.isCellMarked(3 << row, column + 1) == true)
   return false;
  return true;
 }

 public int getWidth(int i) {
  return widths[i] * FieldView.s / 2;
 }

 public int getHeight(int i) {
  return heights[i] * FieldView.s / 2;
 }
}
