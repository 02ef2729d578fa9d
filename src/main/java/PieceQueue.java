/*
 * Keeps a queue of four upcoming pieces drawn from a seven-piece bag of prototype objects. fill
 * must be called once first: it creates the prototypes and clears fresh, and until then paint
 * draws nothing. spawnPiece takes the queue's head, tops the queue up from the bag, wraps the head
 * in a FallingPiece and gives some piece types an initial rotation. Each change sets the dirty
 * flag, and paint clears it.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class PieceQueue {
 public static final int PREVIEW_COUNT = 4;
 Random random = new Random();
 PieceBag pool = new PieceBag();
 Vector queue = new Vector(PREVIEW_COUNT);
 boolean dirty;
 boolean paused = false;
 /**
  * True until fill runs; paint skips drawing while it is set.
  */
 boolean fresh;

 private class PieceBag
 {
  private Vector bag = new Vector(7);

  Tetromino2[] prototypes = new Tetromino2[7];

  void createPieces() {
   prototypes[0] = new TPiece();
   prototypes[1] = new PieceT();
   prototypes[2] = new PieceL();
   prototypes[3] = new PieceJ();
   prototypes[4] = new SPiece();
   prototypes[5] = new Tetromino();
   prototypes[6] = new PieceO();
  }

  /**
   * Removes a random element and refills when empty, so every seven takes after a refill return
   * each prototype once.
   */
  public Tetromino2 take(int seed) {
   int size = bag.size();
   if (size == 0) {
    refill();
    size = bag.size();
   }
   // Integer.MIN_VALUE stays negative after negation, so the remainder is made positive too.
   if (seed < 0)
    seed = -seed;
   int i = Math.abs(seed % size);
   Object piece = bag.elementAt(i);
   bag.removeElementAt(i);
   return (Tetromino2) piece;
  }

  private void refill() {
   for (int i = 0; i < 7; i++)
    bag.addElement(prototypes[i]);
  }
 }

 PieceQueue() {
  markDirty();
  fresh = true;
 }

 public void fill() {
  pool.createPieces();
  for (int i = 0; i < PREVIEW_COUNT; i++)
   queue.addElement(pool.take(random.nextInt()));
  markDirty();
  fresh = false;
 }

 public void paint(Graphics g, int x, int y, int spacing) {
  // Clears dirty even when nothing is drawn because the queue is paused or not yet filled.
  clearDirty();
  if (paused || fresh)
   return;

  for (int i = 0; i < PREVIEW_COUNT; i++) {
   Tetromino2 object = (Tetromino2) queue.elementAt(i);

   // Each preview is drawn at rotation 0, shifted by that rotation's offsets, then y steps down by
   // spacing.
   object.drawOutline(g, x + object.getWidth(0),
    y + object.getHeight(0), 0);
   object.drawBlocks(g, object.color,
    x + object.getWidth(0), y + object.getHeight(0), 0);
   y += spacing;
  }
 }

 public FallingPiece spawnPiece(PlayField field) {

  Tetromino2 object = (Tetromino2) queue.elementAt(0);
  queue.removeElementAt(0);
  queue.addElement(pool.take(random.nextInt()));
  markDirty();

  FallingPiece piece = new FallingPiece(object, field);

  // PieceT gets one counter-clockwise turn, PieceL and Tetromino one clockwise turn, TPiece two;
  // the other types keep rotation 0.
  if (object instanceof PieceT) {
   piece.rotateCounterclockwise();
  } else if (object instanceof PieceL) {
   piece.rotateClockwise();
  } else if (object instanceof TPiece) {
   piece.rotateClockwise();
   piece.rotateClockwise();
  } else if (object instanceof Tetromino) {
   piece.rotateClockwise();
  }

  return piece;
 }

 public void markDirty() {
  this.dirty = true;
 }

 public void clearDirty() {
  this.dirty = false;
 }

 public void setPaused(boolean paused) {
  this.paused = paused;
  this.markDirty();
 }
}
