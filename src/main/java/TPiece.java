/**
 * T-shaped piece that uses the same per-rotation collision layout as SPiece. It shares SPiece's
 * size offsets and maxRotation value.
 */
public class TPiece extends Tetromino2 {
    static int[] xOffsets = { -1, -2, -1, 0 };
    static int[] yOffsets = { 0, -1, -2, -1 };

    /**
     * Cell (0,0) sits at (gridX, gridY). In rotation 0 the piece fills columns x-1 to x+1 of row y
     * plus the cell above column x.
     */
    TPiece() {


        cells[0].set(0, 0);
        cells[1].set(0, -1);

        cells[2].set(-1, 0);
        cells[3].set(1, 0);


        // Color 7 picks the purple tiles.
        color = 7;

        // Four rotations, 0 to 3, one per case in fits and canMoveDown.
        maxRotation = 3;

        loadKickTableA();
        updateBlocks();
    }

    /**
     * Tests the four cells destRotation would occupy at (gridX, gridY). Column and row limits are
     * checked first, so the tests stay within columns 0 to 9 and no lower than row 19. Any other
     * rotation falls through to true.
     */
    public boolean fits(PlayField field, int gridX, int gridY,
            int destRotation) {
        switch (destRotation) {
            case 0:
                if (gridX < 1) {
                    return false;
                }
                if (gridX > 8) {
                    return false;
                }
                if (gridY > 19) {
                    return false;
                }
                if (field.isCellFilled(gridX, gridY - 1)) {
                    return false;
                }
                // 7 << (gridX - 1) sets three bits, gridX-1 to gridX+1, so the whole bar on row
                // gridY is tested in one call.
                if (field.isCellMarked(7 << (gridX - 1), gridY)) {
                    return false;
                }
                break;
                
            case 1:
                // Rotation 1 fills column gridX on rows gridY-1 to gridY+1 plus gridX+1 on row
                // gridY, so gridX runs from 0 to 8.
                if (gridX < 0) {
                    return false;
                }
                if (gridX > 8) {
                    return false;
                }
                if (gridY > 18) {
                    return false;
                }
                if (field.isCellFilled(gridX, gridY - 1)) {
                    return false;
                }
                if (field.isCellMarked(3 << gridX, gridY)) {
                    return false;
                }
                if (field.isCellFilled(gridX, gridY + 1)) {
                    return false;
                }
                break;
                
            case 2:
                if (gridX < 1) {
                    return false;
                }
                if (gridX > 8) {
                    return false;
                }
                if (gridY > 18) {
                    return false;
                }
                // Rotation 2 puts the bar on row gridY and the single cell below it at (gridX,
                // gridY+1), hence the row limit of 18.
                if (field.isCellMarked(7 << (gridX - 1), gridY)) {
                    return false;
                }
                if (field.isCellFilled(gridX, gridY + 1)) {
                    return false;
                }
                break;
            
            case 3:
                if (gridX < 1) { 
                    return false;
                }
                // Rotation 3 reaches left to gridX-1 and no further right than gridX, so gridX may
                // go up to 9.
                if (gridX > 9) {
                    return false;
                }
                if (gridY > 18) {
                    return false;
                }
                if (field.isCellFilled(gridX, gridY - 1)) {
                    return false;
                }
                if (field.isCellMarked(3 << (gridX - 1), gridY)) {
                    return false;
                }
                if (field.isCellFilled(gridX, gridY + 1)) {
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Tests the cells just below the bottom of each column the piece covers in oldRotation.
     */
    public boolean canMoveDown(PlayField field, int gridX, int gridY, int oldRotation) {
        switch (oldRotation) {
            case 0:
                if (gridY >= 19) {
                    return false;
                }
                // In rotation 0 the single cell sits above the bar, so the row under the bar is
                // the only one to test.
                if (field.isCellMarked(7 << (gridX - 1), gridY + 1)) {
                    return false;
                }
                break;
            case 1:
                if (gridY >= 18) {
                    return false;
                }
                // The side cell at (gridX+1, gridY) needs (gridX+1, gridY+1) free, and column
                // gridX, whose bottom is gridY+1, needs gridY+2 free.
                if (field.isCellFilled(gridX + 1, gridY + 1)) {
                    return false;
                }
                if (field.isCellFilled(gridX, gridY + 2)) {
                    return false;
                }
                break;
            case 2:
                if (gridY >= 18) {
                    return false;
                }
                if (field.isCellMarked(7 << (gridX - 1), gridY + 1)) {
                    return false;
                }
                if (field.isCellFilled(gridX, gridY + 2)) {
                    return false;
                }
                break;
            case 3:
                if (gridY >= 18) {
                    return false;
                }
                // Mirrors rotation 1 with the side cell at gridX-1.
                if (field.isCellFilled(gridX - 1, gridY + 1)) {
                    return false;
                }
                if (field.isCellFilled(gridX, gridY + 2)) {
                    return false;
                }
                break;
        }
        return true;
    }

    public int getWidth(int rotation) {
        // Same arithmetic as in SPiece: rotation 1 gives exactly -s, rotations 0 and 2 give -s/2
        // truncated toward zero, and rotation 3 gives 0.
        return (xOffsets[rotation] * FieldView.s) / 2;
    }

    public int getHeight(int rotation) {
        // Rotation 0 gives 0 and rotation 2 gives exactly -s; rotations 1 and 3 give -s/2
        // truncated toward zero.
        return (yOffsets[rotation] * FieldView.s) / 2;
    }
}
