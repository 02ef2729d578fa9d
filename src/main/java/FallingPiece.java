/*
 * Moves one piece over the field grid by testing each candidate position or rotation with
 * shape.fits or shape.canMoveDown first, and only then changing column, row or rotation, so the
 * stored position always fitted when it was set. After each accepted sideways move or rotation,
 * updateGhost recomputes the shadow row that draw uses. Drops add score through ScoreKeeper: one
 * point per fast soft step and two per hard-drop row. lock writes the shape into the field at the
 * current position.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A falling piece tracks its column, row and rotation index on a grid. Shape tests and drawing go
 * through shape, and field is the grid those tests run against.
 */
public class FallingPiece {

    public static final int SPAWN_COLUMN = 4;
    public static final int SPAWN_ROW = 0;
    public static final int ROTATION_0 = 0;
    public static final int ROTATION_1 = 1;
    public static final int ROTATION_2 = 2;
    public static final int ROTATION_3 = 3;

    int rotation;
    int column;
    int row;
    int ghostRow;

    Tetromino2 shape;
    PlayField field;

    /**
     * Each piece starts at the spawn cell in rotation 0, and its shadow row is computed at once so
     * draw has a ghost row before any move.
     */
    FallingPiece(Tetromino2 shape, PlayField field) {
        this.shape = shape;
        this.field = field;
        column = SPAWN_COLUMN;
        row = SPAWN_ROW;
        rotation = ROTATION_0;
        updateGhost();
    }

    /**
     * s is the block size in pixels. The shadow is drawn before the blocks so the piece covers it
     * where the two overlap.
     */
    public void draw(Graphics g, int fieldX, int fieldY, int s) {
        int x = fieldX + column * s;

        if (GameScreen.showHints) {
            shape.drawShadow(g, x, fieldY + ghostRow * s, rotation);
        }
        shape.drawBlocks(g, shape.color, x, fieldY + row * s, rotation);
    }

    /**
     * Only column and row go back to spawn; rotation and ghostRow keep their values.
     */
    public void reset() {
        column = SPAWN_COLUMN;
        row = SPAWN_ROW;
    }

    public boolean moveLeft() {
        // The column changes only after tryMove confirms the shifted cells fit, so a blocked move
        // leaves the piece unchanged and returns false.
        if (tryMove(-1, 0, rotation)) {
            column--;
            updateGhost();
            return true;
        }
        return false;
    }

    public boolean moveRight() {
        if (tryMove(1, 0, rotation)) {
            column++;
            updateGhost();
            return true;
        }
        return false;
    }

    public boolean rotateClockwise() {
        // Rotation indices wrap, so clockwise from shape.maxRotation goes to 0 and
        // counterclockwise from 0 goes to maxRotation.
        return rotateTo(
                rotation >= shape.maxRotation ? 0 : rotation + 1);
    }

    public boolean rotateCounterclockwise() {
        return rotateTo(
                rotation <= 0 ? shape.maxRotation : rotation - 1);
    }

    public boolean rotateTo(int nextRotation) {
        // Try each kick offset until one fits
        for (int i = 0; i < 5; i++) {
            int curX = shape.getKickX(i, rotation);
            int curY = shape.getKickY(i, rotation);
            int nextX = shape.getKickX(i, nextRotation);
            int nextY = shape.getKickY(i, nextRotation);

            // The shift is the current rotation's offset minus the next one's for the same test.
            // For example, curX 0 and nextX -1 give dx 1, one column right.
            int dx = curX - nextX;
            int dy = curY - nextY;

            if (tryMove(dx, dy, nextRotation)) {
                rotation = nextRotation;
                column += dx;
                row += dy;
                updateGhost();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only if the piece moved and can still fall. A piece that was already resting
     * and one that has just landed both give false.
     */
    public boolean softDropStep(ScoreKeeper score, boolean fastDrop) {
        if (!shape.canMoveDown(field, column, row, rotation)) {
            return false;
        }

        row++;

        if (fastDrop) {
            score.addScore(1);
        }

        if (!shape.canMoveDown(field, column, row, rotation)) {
            return false;
        }
        return true;
    }

    public void hardDrop(ScoreKeeper score) {
        // Each row fallen scores 2, so a five-row drop adds 10.
        while (shape.canMoveDown(field, column, row, rotation)) {
            row++;
            score.addScore(2);
        }
    }

    public void lock() {
        shape.stamp(field, column, row, rotation);
    }

    /**
     * Only tests the position; the piece's own state is untouched.
     */
    public boolean tryMove(int dx, int dy, int newRotation) {
        int nx = column + dx;
        int ny = row + dy;

        // -1 keeps the current rotation
        if (newRotation == -1) {
            newRotation = rotation;
        }

        return shape.fits(field, nx, ny, newRotation);
    }

    public boolean canFall() {
        return shape.canMoveDown(field, column, row, rotation);
    }

    void updateGhost() {
        // Lowest row the piece can reach, for the drop shadow
        if (GameScreen.showHints) {
            // Starts at the current row and steps down while the shape can still fall. With hints
            // off, the shadow is not recomputed.
            ghostRow = row;
            while (shape.canMoveDown(field, column, ghostRow, rotation)) {
                ghostRow++;
            }
        }
    }
}
