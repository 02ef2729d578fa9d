/*
 * Base for four-cell pieces: each cell is a column and row offset from the piece origin in
 * rotation 0, and subclasses supply the fit and size rules. updateBlocks turns the cells into
 * pixel offsets and neighbour bits. The draw methods and stamp then handle the other three
 * rotations by transforming those values, not by storing separate shapes. Per-rotation kick
 * offsets are held in two byte tables that the load methods fill.
 */
import javax.microedition.lcdui.Graphics;

abstract class Tetromino2
{	public static final int BLOCK_COUNT = 4;
	public static final int KICK_COUNT = 5;

	class Cell
	{
		public int column;
		public int row;

		public void set(int c, int r)
		{
			column = c; row = r;
		}
	};
	
	/**
	 * Allocated once in the constructor and reused; subclasses set them with Cell.set and then
	 * call updateBlocks.
	 */
	public Cell cells[] = new Cell[BLOCK_COUNT];
	/**
	 * Pixel offsets of each cell for rotation 0, cell units times FieldView.s; rebuilt by
	 * updateBlocks.
	 */
	public int offsetX[] = new int[BLOCK_COUNT];
	public int offsetY[] = new int[BLOCK_COUNT];
	public byte color;
	public int maxRotation;
	/**
	 * Neighbour bits per cell: N=8, E=4, S=2, W=1 in the low nibble, with the same pattern
	 * repeated in the high nibble for getConnection.
	 */
	public byte connections[] = new byte[BLOCK_COUNT];
	/**
	 * Indexed [rotation][test]: 4 rotations with KICK_COUNT tests each.
	 */
	public byte kickX[][] = new byte[4][KICK_COUNT];
	public byte kickY[][] = new byte[4][KICK_COUNT];

	Tetromino2()
	{	
		// Pre-allocate all cells
		for (int i = 0; i < BLOCK_COUNT; i++) {
			cells[i] = new Cell();
		}
	}

	protected void updateBlocks()
	{
		// Update offsets
		for(int i=BLOCK_COUNT;--i>=0;)
		{	offsetX[i] = cells[i].column * FieldView.s;
			offsetY[i] = cells[i].row * FieldView.s;
		}

		// Calculate piece connections (flags) for image selection
		boolean[][] field = new boolean[6+1][6+1];
		// Cells are shifted by 3 into a 7x7 grid, and neighbours are read at one step away, so
		// each column and row must lie in -2..2.
		for(int i=BLOCK_COUNT;--i>=0;) field[ cells[i].column + 3 ][ cells[i].row + 3 ] = true;
		for(int i=BLOCK_COUNT;--i>=0;)
		{	int x = cells[i].column + 3;
			int y = cells[i].row + 3;
			byte conn = 0;
			if(field[x][y-1]) conn |= 8+128;		// North
			if(field[x+1][y]) conn |= 4+64;			// East
			if(field[x][y+1]) conn |= 2+32;			// South
			if(field[x-1][y]) conn |= 1+16;			// West
			connections[i] = conn;
		}
	}

	/**
	 * color is 1-based, as it indexes blockImages[color - 1]. Rotations 1 to 3 map an offset (ox,
	 * oy) to (-oy, ox), (-ox, -oy) and (oy, -ox). Anchor 20 is Graphics.TOP | Graphics.LEFT.
	 */
	public void drawBlocks(Graphics g,int color,int x,int y,int rot)
	{
		switch(rot)
		{
			case 0:
				for(int i = 0; i < BLOCK_COUNT; i++)
					g.drawImage(FieldView.blockImages[color - 1][getConnection(i, rot)], x + offsetX[i], y + offsetY[i], 20);
				break;
			case 1:
				for(int i = 0; i < BLOCK_COUNT; i++)
					g.drawImage(FieldView.blockImages[color - 1][getConnection(i, rot)], x - offsetY[i], y + offsetX[i], 20);
				break;
			case 2:
				for(int i = 0; i < BLOCK_COUNT; i++)
					g.drawImage(FieldView.blockImages[color - 1][getConnection(i, rot)], x - offsetX[i], y - offsetY[i], 20);
				break;
			case 3:
				for(int i = 0; i < BLOCK_COUNT; i++)
					g.drawImage(FieldView.blockImages[color - 1][getConnection(i, rot)], x + offsetY[i], y - offsetX[i], 20);
		}
	}

	/**
	 * Same placement as drawBlocks, using the border images and no colour.
	 */
	public void drawShadow(Graphics g,int x,int y,int rot)
	{
		switch(rot) {
			case 0:
				for(int i = 0; i < BLOCK_COUNT; i++)
					g.drawImage(FieldView.borderImages[getConnection(i, rot)], x + offsetX[i], y + offsetY[i], 20);
				break;
			case 1:
				for(int i = 0; i < BLOCK_COUNT; i++)
					g.drawImage(FieldView.borderImages[getConnection(i, rot)], x - offsetY[i], y + offsetX[i], 20);
				break;
			case 2:
				for(int i = 0; i < BLOCK_COUNT; i++)
					g.drawImage(FieldView.borderImages[getConnection(i, rot)], x - offsetX[i], y - offsetY[i], 20);
				break;
			case 3:
				for(int i = 0; i < BLOCK_COUNT; i++)
					g.drawImage(FieldView.borderImages[getConnection(i, rot)], x + offsetY[i], y - offsetX[i], 20);
		}
	}

	/**
	 * Each rectangle starts one pixel up and left of its cell, using the same rotation mapping.
	 */
	public void drawOutline(Graphics g,int x,int y,int rot)
	{	int csize=FieldView.s;
		g.setColor(0,0,0);
		switch(rot)
		{
			case 0:
				for(int i = 0; i < BLOCK_COUNT; i++)
					g.drawRect(x + offsetX[i] -1 , y + offsetY[i] -1, csize, csize);
				break;
			case 1:
				for(int i = 0; i < BLOCK_COUNT; i++)
					g.drawRect(x - offsetY[i] -1 , y + offsetX[i] -1, csize, csize);
				break;
			case 2:
				for(int i = 0; i < BLOCK_COUNT; i++)
					g.drawRect(x - offsetX[i] -1 , y - offsetY[i] -1, csize, csize);
				break;
			case 3:
				for(int i = 0; i < BLOCK_COUNT; i++)
					g.drawRect(x + offsetY[i] -1 , y - offsetX[i] -1, csize, csize);
				break;
		}
	}

	/**
	 * Writes each cell into the field using the rotation mapping, with y as the row index, and
	 * marks the field dirty.
	 */
	public void stamp(PlayField p,int x,int y,int rot)
	{
		switch(rot)
		{
			case 0:
				for(int i = 0; i < BLOCK_COUNT; i++) {
					int c = y + cells[i].row;
					// get connections and mask for bottom line
					byte connections = getConnection(i, rot);
					// 8+128 ^ 0xff is 136 ^ 255 = 119, which clears the north bit on row 0.
					if(c == 0) connections &= 8+128 ^ 0xff;

					// Cells with a row below 0 are skipped and not written.
					if(c < 0) continue;
					p.getRow(c).set(x + cells[i].column, color, connections);
				}
				break;
			case 1:
				for(int i = 0; i < BLOCK_COUNT; i++) {
					int c = y + cells[i].column;
					// get connections and mask for bottom line
					byte connections = getConnection(i, rot);
					if(c == 0) connections &= 8+128 ^ 0xff;
					if(c < 0) continue;
					p.getRow(c).set(x - cells[i].row, color, connections);
				}
				break;
			case 2:
				for(int i = 0; i < BLOCK_COUNT; i++) {
					int c = y - cells[i].row;
					// get connections and mask for bottom line
					byte connections = getConnection(i, rot);
					if(c == 0) connections &= 8+128 ^ 0xff;
					if(c < 0) continue;
					p.getRow(y - cells[i].row).set(x - cells[i].column, color, connections);
				}
				break;
			case 3:
				for(int i = 0; i < BLOCK_COUNT; i++) {
					int c = y - cells[i].column;
					// get connections and mask for bottom line
					byte connections = getConnection(i, rot);
					if(c == 0) connections &= 8+128 ^ 0xff;
					if(c < 0) continue;
					p.getRow(y - cells[i].column).set(x + cells[i].row, color, connections);
				}
				break;
		}
		p.markDirty();
	}

	/**
	 * The arguments come as (test, rotation), but the table is indexed [rotation][test].
	 */
	public int getKickX(int test, int rotation)
	{
		return kickX[rotation][test];
	}

	public int getKickY(int test, int rotation)
	{
		return kickY[rotation][test];
	}

	protected void loadKickTableA()
	{
		kickX[0][0] = 0; kickY[0][0] = 0;
		kickX[0][1] = 0; kickY[0][1] = 0;
		kickX[0][2] = 0; kickY[0][2] = 0;
		kickX[0][3] = 0; kickY[0][3] = 0;
		kickX[0][4] = 0; kickY[0][4] = 0;

		kickX[1][0] = 0; kickY[1][0] = 0;
		kickX[1][1] = 1; kickY[1][1] = 0;
		kickX[1][2] = 1; kickY[1][2] = 1;
		kickX[1][3] = 0; kickY[1][3] = -2;
		kickX[1][4] = 1; kickY[1][4] = -2;

		kickX[2][0] = 0; kickY[2][0] = 0;
		kickX[2][1] = 0; kickY[2][1] = 0;
		kickX[2][2] = 0; kickY[2][2] = 0;
		kickX[2][3] = 0; kickY[2][3] = 0;
		kickX[2][4] = 0; kickY[2][4] = 0;

		kickX[3][0] = 0; kickY[3][0] = 0;
		kickX[3][1] = -1; kickY[3][1] = 0;
		kickX[3][2] = -1; kickY[3][2] = 1;
		kickX[3][3] = 0; kickY[3][3] = -2;
		kickX[3][4] = -1; kickY[3][4] = -2;
	}

	protected void loadKickTableB()
	{
		kickX[0][0] = 0; kickY[0][0] = 0;
		kickX[0][1] = -1; kickY[0][1] = 0;
		kickX[0][2] = 2; kickY[0][2] = 0;
		kickX[0][3] = -1; kickY[0][3] = 0;
		kickX[0][4] = 2; kickY[0][4] = 0;

		kickX[1][0] = -1; kickY[1][0] = 0;
		kickX[1][1] = 0; kickY[1][1] = 0;
		kickX[1][2] = 0; kickY[1][2] = 0;
		kickX[1][3] = 0; kickY[1][3] = -1;
		kickX[1][4] = 0; kickY[1][4] = 2;

		kickX[2][0] = -1; kickY[2][0] = -1;
		kickX[2][1] = 1; kickY[2][1] = -1;
		kickX[2][2] = -2; kickY[2][2] = -1;
		kickX[2][3] = 1; kickY[2][3] = 0;
		kickX[2][4] = -2; kickY[2][4] = 0;

		kickX[3][0] = 0; kickY[3][0] = -1;
		kickX[3][1] = 0; kickY[3][1] = -1;
		kickX[3][2] = 0; kickY[3][2] = -1;
		kickX[3][3] = 0; kickY[3][3] = 1;
		kickX[3][4] = 0; kickY[3][4] =-2;
	}

	protected void clearKickTable()
	{
		kickX[0][0] = 0; kickY[0][0] = 0;
		kickX[0][1] = 0; kickY[0][1] = 0;
		kickX[0][2] = 0; kickY[0][2] = 0;
		kickX[0][3] = 0; kickY[0][3] = 0;
		kickX[0][4] = 0; kickY[0][4] = 0;

		kickX[1][0] = 0; kickY[1][0] = 0;
		kickX[1][1] = 0; kickY[1][1] = 0;
		kickX[1][2] = 0; kickY[1][2] = 0;
		kickX[1][3] = 0; kickY[1][3] = 0;
		kickX[1][4] = 0; kickY[1][4] = 0;

		kickX[2][0] = 0; kickY[2][0] = 0;
		kickX[2][1] = 0; kickY[2][1] = 0;
		kickX[2][2] = 0; kickY[2][2] = 0;
		kickX[2][3] = 0; kickY[2][3] = 0;
		kickX[2][4] = 0; kickY[2][4] = 0;

		kickX[3][0] = 0; kickY[3][0] = 0;
		kickX[3][1] = 0; kickY[3][1] = 0;
		kickX[3][2] = 0; kickY[3][2] = 0;
		kickX[3][3] = 0; kickY[3][3] = 0;
		kickX[3][4] = 0; kickY[3][4] = 0;
	}

	/**
	 * Shifting right by rot turns the direction bits clockwise, and the repeated high nibble fills
	 * the top. North only (136) at rot 1 gives 68 & 15 = 4, east. West only (17) gives 8, north.
	 */
	public byte getConnection(int i, int rot)
	{
		return (byte)((connections[i] >> rot) & 0x0f);
	}

	public abstract boolean fits(PlayField p,int x,int y,int rot);
	public abstract boolean canMoveDown(PlayField p,int x,int y,int r);
	public abstract int getWidth(int r);
	public abstract int getHeight(int r);
}
