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
  * Ignores rotation: it checks that the same two-column block is free in rows row-1 and row.
  */
 public boolean fits(PlayField field, int column, int row, int rotation) {
  if (column < 0)
   return false;
  if (column > 8)
   return false;
  if (row > 19)
   return false;
  if (field.isCellMarked(3 << column, row - 1))
   return false;
  if (field.isCellMarked(3 << column, row))
   return false;
  return true;
 }

 /**
  * Moving down needs only the row below free in both columns.
  */
 public boolean canMoveDown(PlayField field, int column, int row, int rotation) {
  if (row >= 19)
   return false;
  if (field.isCellMarked(3 << column, row + 1))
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
