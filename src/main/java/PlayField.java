/*
 * Holds the 10-by-20 grid of settled blocks, with row 0 at the top. Each row keeps a column
 * bitmask plus a type byte and a colour byte per cell. Game code sets and tests cells and clears
 * full rows, which shifts everything above them down. draw renders the grid and resets the dirty
 * flag that every change sets. A non-zero flash colour paints full rows as a solid grey bar, and
 * hidden shows only the black background.
 */
import javax.microedition.lcdui.Graphics;

public class PlayField {
	class Row {
		// one bit per column; 1023 means all ten columns are filled
		short mask;
		byte[] types;
		byte[] colors;

		Row() {
			this.types = new byte[10];
			this.colors = new byte[10];
			this.reset();
		}

		public boolean isFull() {
			return this.mask == 1023;
		}

		public void set(int col, byte type, byte color) {
			this.types[col] = type;
			this.colors[col] = color;
			this.mask |= 1 << col;
		}

		public boolean hasBit(int col) {
			return (this.mask & 1 << col) != 0;
		}

		public boolean hasMask(int m) {
			return (this.mask & m) != 0;
		}

		public byte typeAt(int col) {
			return this.types[col];
		}

		public byte colorAt(int col) {
			return this.colors[col];
		}

		public void clearColors(byte bits) {
			// For example, bits 2 gives keep 253, so a colour of 3 becomes 1 while the other bits
			// stay.
			byte keep = (byte) (~bits & 255);
			for (int i = 0; i < 10; i++) {
				this.colors[i] &= keep;
			}
		}

		public void reset() {
			this.mask = 0;
			for (int i = 0; i < 10; i++) {
				this.types[i] = 0;
				this.colors[i] = 0;
			}
		}

		public void copyFrom(Row src) {
			this.mask = src.mask;
			for (int i = 0; i < 10; i++) {
				this.types[i] = src.types[i];
				this.colors[i] = src.colors[i];
			}
		}
	}

	public static final int COLS = 10;
	public static final int ROWS = 20;
	public static final int LAST_COL = 9;
	public static final int LAST_ROW = 19;
	Row[] rows;
	int flashColor;
	boolean dirty;
	boolean hidden = false;

	PlayField() {
		this.flashColor = 0;
		this.rows = new Row[20];
		for (int i = 0; i < 20; i++) {
			this.rows[i] = new Row();
		}
		this.markDirty();
	}

	public void draw(Graphics g, int x, int y, int cell) {
		g.setColor(0);
		g.fillRect(x, y, 10 * cell, 20 * cell);
		if (this.hidden) {
			this.clearDirty();
			return;
		}

		for (int r = 0; r < 20; r++) {
			Row rowInfo = this.getRow(r);
			if (rowInfo.isFull() && this.flashColor > 0) {
				g.setColor(this.flashColor, this.flashColor, this.flashColor);
				g.fillRect(x, y, 10 * cell, cell);
			} else {
				int cx = x;
				for (int c = 0; c < 10; c++) {
					byte b = rowInfo.typeAt(c);
					// Type 0 is an empty cell; from 1 up, the type picks the block image set,
					// which the cell's colour byte then indexes.
					if (b > 0) {
						g.drawImage(
								FieldView.blockImages[b - 1][rowInfo
										.colorAt(c)], cx, y, 20);
					}
					cx += cell;
				}
			}
			y += cell;
		}
		this.clearDirty();
	}

	public void shiftRowsDown(int row) {
		// Copies run from the bottom up so each row is read before it is overwritten; the top row
		// is then emptied.
		for (int i = row; i > 0; i--) {
			this.rows[i].copyFrom(this.rows[i - 1]);
		}
		this.rows[0].reset();
		this.rows[row].clearColors((byte) 2);
		if (row < 19) {
			this.rows[row + 1].clearColors((byte) 8);
		}
		this.markDirty();
	}

	public int countFilledRows() {
		int count = 0;
		for (int i = 0; i < 20; i++) {
			if (this.rows[i].isFull()) {
				count++;
			}
		}
		return count;
	}

	public int clearFullRows() {
		int cleared = 0;
		// Scanning from top to bottom means the rows above r are already handled. With rows 18 and
		// 19 full, clearing 18 pulls 17 down; 19 is still full, and clearing it pulls the new 18
		// down, so the result is 2.
		for (int r = 0; r < 20; r++) {
			if (this.rows[r].isFull()) {
				this.shiftRowsDown(r);
				cleared++;
			}
		}
		return cleared;
	}

	public boolean isCellFilled(int col, int row) {
		if (row < 0) {
			return false;
		}
		return this.rows[row].hasBit(col);
	}

	public boolean isCellMarked(int col, int row) {
		if (row < 0) {
			return false;
		}
		return this.rows[row].hasMask(col);
	}

	public Row getRow(int row) {
		return this.rows[row];
	}

	public void setFlashColor(int color) {
		this.flashColor = color;
		this.markDirty();
	}

	public boolean isDirty() {
		return this.dirty;
	}

	public void markDirty() {
		this.dirty = true;
	}

	public void clearDirty() {
		this.dirty = false;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		this.markDirty();
	}
}
