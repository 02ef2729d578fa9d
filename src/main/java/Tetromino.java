/**
 * {@code Tetromino} is the straight piece: four cells in a line.
 *
 * <p>Initial orientation:</p>
 * <pre>
 * [x][x][x][x]
 * </pre>
 */
public class Tetromino extends Tetromino2 {
    /**
     * Horizontal offset of the shape, in half cells, for each rotation.
     */
    static int[] dxTable = new int[] {
         - 2,
        - 1,
        0,
        - 1
    };

    /**
     * Vertical offset of the shape, in half cells, for each rotation.
     */
    static int[] dyTable = new int[] {
         - 1,
        - 2,
        0,
        0
    };

    /**
     * Builds the piece in its initial orientation.
     */
    Tetromino() {
        // The shape spans columns -1..2 around the pivot cell, so the pivot is the second cell
        // from the left.
        cells[0].set(0, 0);
        cells[1].set(1, 0);
        cells[2].set(2, 0);
        cells[3].set(-1, 0);
        // Color 5 picks the cyan tiles.
        color = 5;
        maxRotation = 3;
        loadKickTableB();
        updateBlocks();
    }

    /**
     * Returns whether the piece fits at the supplied position and orientation.
     *
     * @param field the playing field to test against
     * @param dirCol column of the pivotal block
     * @param invDirRow row of the pivotal block
     * @param direction orientation (0..3)
     * @return {@code true} if the piece fits at the supplied position
     */
    public boolean fits(PlayField field, int dirCol, int invDirRow, int direction) {
        switch (direction) {
            case 0:
                // The horizontal span reaches one column left and two right of the pivot, which
                // fixes the bounds 1..7.
                if (dirCol < 1) {
                    return false;
                }
                if (dirCol > 7) {
                    return false;
                }
                if (invDirRow > 19) {
                    return false;
                }
                // 15 is four set bits, so the shift covers columns dirCol-1 .. dirCol+2 in one
                // mask; dirCol 1..7 keeps that span inside bits 0..9.
                if (field.isCellMarked(15 << dirCol - 1, invDirRow)) {
                    return false;
                }
                break;
            case 1:
                if (dirCol < 0) {
                    return false;
                }
                if (dirCol > 9) {
                    return false;
                }
                // Vertical orientation 1 occupies rows invDirRow-1 .. invDirRow+2, so 17 is the
                // last pivot row whose bottom cell stays on row 19.
                if (invDirRow > 17) {
                    return false;
                }
                if (field.isCellFilled(dirCol,
                            invDirRow - 1)) {
                    return false;
                }
                if (field.isCellFilled(dirCol, invDirRow)) {
                    return false;
                }
                if (field.isCellFilled(dirCol,
                            invDirRow + 1)) {
                    return false;
                }
                if (field.isCellFilled(dirCol,
                            invDirRow + 2)) {
                    return false;
                }
                break;
            case 2:
                if (dirCol < 2) {
                    return false;
                }
                if (dirCol > 8) {
                    return false;
                }
                if (invDirRow > 19) {
                    return false;
                }
                // In orientation 2 the pivot is the third cell, so the span is dirCol-2 ..
                // dirCol+1 and the bounds become 2..8.
                if (field.isCellMarked(15 << dirCol - 2, invDirRow)) {
                    return false;
                }
                break;
            case 3:
                if (dirCol < 0) {
                    return false;
                }
                if (dirCol > 9) {
                    return false;
                }
                // Orientation 3 occupies rows invDirRow-2 .. invDirRow+1, so 18 keeps the bottom
                // cell on row 19.
                if (invDirRow > 18) {
                    return false;
                }
                if (field.isCellFilled(dirCol,
                            invDirRow - 2)) {
                    return false;
                }
                if (field.isCellFilled(dirCol,
                            invDirRow - 1)) {
                    return false;
                }
                if (field.isCellFilled(dirCol, invDirRow)) {
                    return false;
                }
                if (field.isCellFilled(dirCol,
                            invDirRow + 1)) {
                    return false;
                }
                break;
            // Unknown orientations are not tested and report a fit.
            default:
                break;
        }
        return true;
    }

    /**
     * Returns whether the piece can move from the given column/row/orientation
     * one row down.
     *
     * @param field the playing field to test against
     * @param dirCol column of the pivotal block
     * @param invDirRow row of the pivotal block
     * @param direction orientation (0..3)
     * @return {@code true} if the move is legal
     */
    public boolean canMoveDown(PlayField field, int dirCol, int invDirRow, int direction) {
        switch (direction) {
            case 0:
                if (invDirRow >= 19) {
                    return false;
                }
                // Only the row below the horizontal piece needs testing, using the same four-bit
                // mask as fits.
                if (field.isCellMarked(15 << dirCol - 1, invDirRow + 1)) {
                    return false;
                }
                break;
            case 1:
                if (invDirRow >= 17) {
                    return false;
                }
                // For a vertical piece only the cell below the lowest block can block the drop;
                // rows invDirRow+3 and invDirRow+2 match the spans used in fits.
                if (field.isCellFilled(dirCol,
                            invDirRow + 3)) {
                    return false;
                }
                break;
            case 2:
                if (invDirRow >= 19) {
                    return false;
                }
                if (field.isCellMarked(15 << dirCol - 2, invDirRow + 1)) {
                    return false;
                }
                break;
            case 3:
                if (invDirRow >= 18) {
                    return false;
                }
                if (field.isCellFilled(dirCol,
                            invDirRow + 2)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Returns the horizontal pixel offset of the rotation center for the given
     * orientation.
     *
     * @param direction orientation (0..3)
     * @return the horizontal pixel offset of the rotation center
     */
    public int getWidth(int direction) {
        // Tables hold half cells, so with a cell size of 12, the entry -2 gives -12 pixels, one
        // whole cell.
        return (dxTable[direction] * FieldView.s) / 2;
    }

    /**
     * Returns the vertical pixel offset of the rotation center for the given
     * orientation.
     *
     * @param direction orientation (0..3)
     * @return the vertical pixel offset of the rotation center
     */
    public int getHeight(int direction) {
        return (dyTable[direction] * FieldView.s) / 2;
    }
}
