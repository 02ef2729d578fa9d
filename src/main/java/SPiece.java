/**
 * Z-shaped piece. Collision checks are written out by hand for each rotation, using row bitmasks
 * where two horizontally adjacent cells are tested together.
 */
public class SPiece extends Tetromino2 {
    /**
     * Per-rotation factors that getWidth and getHeight scale, indexed by rotation 0 to 3.
     */
    static int[] xOffsets = { -1, -2, -1, 0 };
    static int[] yOffsets = { 0, -1, -2, -1 };

    /**
     * Offsets are relative to cell (0,0), which sits at (gridX, gridY) in fits and canMoveDown,
     * with y growing downward. In rotation 0 the cells fill columns x-1 and x of row y-1 and
     * columns x and x+1 of row y.
     */
    SPiece() {

        cells[0].set(0, 0);
        cells[1].set(0, -1);
        cells[2].set(1, 0);
        cells[3].set(-1, -1);


        // Color 4 picks the red tiles.
        color = 4;

        // Rotations run from 0 to 3, matching the four cases in fits and canMoveDown.
        maxRotation = 3;

        loadKickTableA();
        updateBlocks();
    }

    @Override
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
                // 3 << (gridX - 1) sets bits gridX-1 and gridX for the upper pair of cells; the
                // next test covers gridX and gridX+1 on row gridY.
                if (field.isCellMarked(3 << (gridX - 1), gridY - 1)) {
                    return false;
                }
                if (field.isCellMarked(3 << gridX, gridY)) {
                    return false;
                }
                break;
            case 1:
                // Rotation 1 has no cell left of gridX, so gridX may be 0; its lowest cell is on
                // row gridY+1, hence the limit of 18.
                if (gridX < 0) { 
                    return false;
                }
                if (gridX > 8) {
                    return false;
                }
                if (gridY > 18) {
                    return false;
                }
                if (field.isCellFilled(gridX + 1, gridY - 1)) {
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
                if (field.isCellMarked(3 << (gridX - 1), gridY)) {
                    return false;
                }
                if (field.isCellMarked(3 << gridX, gridY + 1)) {
                    return false;
                }
                break;
            case 3:
                // Rotation 3 reaches column gridX-1 but nothing right of gridX, so gridX may be 9.
                if (gridX < 1) { 
                    return false;
                }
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
                if (field.isCellFilled(gridX - 1, gridY + 1)) {
                    return false;
                }
                break;
        }
        return true;
    }

    @Override
    public boolean canMoveDown(PlayField field, int gridX, int gridY, int oldRotation) {
        switch (oldRotation) {
            case 0:
                if (gridY >= 19) {
                    return false;
                }
                // In rotation 0, column x-1's only cell is on row y-1, so only (x-1, y) is tested
                // there, while the mask on row y+1 covers columns x and x+1.
                if (field.isCellFilled(gridX - 1, gridY)) {
                    return false;
                }
                
                if (field.isCellMarked(3 << gridX, gridY + 1)) {
                    return false;
                }
                break;
            
            case 1:
                // Rotations 1 to 3 reach row gridY+1, so they stop one row sooner than rotation 0.
                if (gridY >= 18) {
                    return false;
                }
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
                if (field.isCellFilled(gridX - 1, gridY + 1)) {
                    return false;
                }
                
                if (field.isCellMarked(3 << gridX, gridY + 2)) {
                    return false;
                }
                break;
            
            case 3:
                if (gridY >= 18) {
                    return false;
                }
                if (field.isCellFilled(gridX, gridY + 1)) {
                    return false;
                }
                if (field.isCellFilled(gridX - 1, gridY + 2)) {
                    return false;
                }
                break;
        }
        return true;
    }

    public int getWidth(int rotation) {
        // Integer arithmetic truncates toward zero: rotation 1 gives exactly -s, rotations 0 and 2
        // give -s/2 truncated, and rotation 3 gives 0.
        return (xOffsets[rotation] * FieldView.s) / 2;
    }

    public int getHeight(int rotation) {
        // Rotation 0 gives 0 and rotation 2 gives exactly -s; rotations 1 and 3 give -s/2
        // truncated toward zero.
        return (yOffsets[rotation] * FieldView.s) / 2;
    }
}
