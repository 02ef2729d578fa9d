/*
 * Lays out and draws the game screen through the off-screen buffer in bluelava. configure picks a
 * block size s that fits the screen, caches tile images for 7 colours by 16 neighbour masks plus
 * 16 border tiles, then calls drawField. drawField paints the backdrop, frame, labels and counter
 * box into the buffer and records the positions that paint uses. Each frame, paint redraws the
 * board area into the buffer only when the board is dirty, copies the buffer to the screen, then
 * draws scores, the next queue, the held piece and the falling piece directly on top. The static
 * instance lets repaintField redraw the layout for a new level.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FieldView {
    
    /**
     * Set by the constructor; repaintField calls through it, so a FieldView must exist first.
     */
    public static FieldView instance;
    
    /**
     * Block size in pixels, chosen by configure and used for every cell and tile.
     */
    static int s;
    
    int width;
    int height;
    
    int boardX;
    
    int fieldX;
    int fieldY;
    int panelGap;
    int fieldWidth;
    int fieldHeight;
    
    int labelY;
    int hintY;
    int levelY;
    
    int textSpacing;
    
    int statusY;
    
    int counterX;
    int counterY;
    
    int rightX;
    int leftX;
    
    /**
     * Indexed by colour 0..6, then by a 4-bit neighbour mask. These static caches are shared by
     * all instances.
     */
    public static Image[][] blockImages = new Image[7][16];
    public static Image[] borderImages = new Image[16];
    
    /**
     * Never read or changed in the code here; pause state is taken from GameThread.isPaused
     * instead.
     */
    private boolean paused = false;
    
    BitmapFont font;
    
    /**
     * False while drawField runs, so paint draws nothing until a layout exists.
     */
    boolean laidOut;
    
    private int firstLevel = 1;
    
    public FieldView() {
        instance = this;    
    }
    
    public void configure(int w, int h) {
        
        if (font == null) {
            font = new BitmapFont("/a5b.fnt");   //small bitmap font
        }
        
        // Calculate block size (never > 20)
        int BStest = 20;
        // Steps the size down from 20 until 20 rows fit the height, 10 columns plus 10 font
        // advances fit the width, and 18 blocks fit the width. For example, h 208, w 176 and
        // advance 5 give 10 for the height, but 18*10=180 exceeds 176, so s is 9.
        for ( ;
        (BStest*20) > h || 
               ((BStest*10) + (10*font.getAdvance()) > w) || 
               (BStest*18) > w;
        BStest-- );
        
        s = BStest;


        bluelava.stepBar();
        Backdrop.smallFont = null;

        // Block images
        bluelava.stepBar();
        // Tiles are created only for empty slots, so tiles built by an earlier call are reused.
        for (int t=0; t < 7; t++) {
            bluelava.stepBar();
            int cr=0, cg=0, cb=0;
            switch (t) {
                case 0: cr=85; cg=85; cb=255; break;   // dark blue
                case 1: cr=255; cg=128; cb=0; break;   // orange
                case 2: cr=0; cg=192; cb=0; break;     // green
                case 3: cr=255; cg=0; cb=0; break;     // red
                case 4: cr=0; cg=240; cb=240; break;   // cyan
                case 5: cr=240; cg=240; cb=0; break;   // yellow
                case 6: cr=252; cg=0; cb=252; break;   // purple
            }
            // Each mask bit removes one edge: 1 the left, 2 the bottom, 4 the right and 8 the top.
            // This lets tiles join their neighbours.
            for (int adj=0; adj < 16; adj++) {
                if (blockImages[t][adj] == null) {
                    FieldView.blockImages[t][adj] = Image.createImage(s, s);
                    drawBlockImage( FieldView.blockImages[t][adj],
                                    cr, cg, cb,
                                    adj,
                                    s );
                }
            }
        }
                    
        // Border images
        bluelava.stepBar();
        for (int bv=0; bv< 16; bv++) {
            if (FieldView.borderImages[bv] == null) {
                FieldView.borderImages[bv] = Image.createImage(s,s);

                // Same bit layout as the block tiles: a set bit turns off the red line on that
                // side.
                int ltL = (bv&1) == 1 ? 0 : 1;
                int ltD = (bv&2) == 2 ? 0 : 1;
                int ltU = (bv&8) == 8 ? 0 : 1;
                int ltR = (bv&4) == 4 ? 0 : 1;

                Graphics g = FieldView.borderImages[bv].getGraphics();
                g.setColor(0,0,0);
                g.fillRect(0,0,s,s);
                // Tiles under 4 pixels use grey lines instead of red.
                if (s < 4) {
                    g.setColor(128,128,128);
                }
                else {
                    g.setColor(255,0,0);
                }
                // u is the last pixel and l the one before. Lines stop at l when the adjacent edge
                // is drawn, and run to u otherwise.
                int u = s-1;
                int l = s-2;

                if (ltL!=0) {
                    g.drawLine(0,0,0,(ltD!=0 ? l : u));    // L
                }
               
                if (ltD!=0) {
                    g.drawLine(0,l,(ltR!=0 ? l : u),l);    // D
                }
                
                if (ltR!=0) {
                    g.drawLine(l,0,l,(ltD!=0 ? l : u));    // R
                }

                if (ltU!=0) {
                    g.drawLine(0,0,(ltR!=0 ? l : u),0);    // U
                }
                
                //Corners if the adjacent lines were off
                if (ltU==0 && ltL==0) {
                    g.drawLine(0,0,0,0);                    // UL
                }

                if (ltU==0 && ltR==0) {
                    g.drawLine(l,0,u,0);                    // UR
                }

                if (ltD==0 && ltL==0) {
                    g.drawLine(0,l,0,u);                    // LD
                }

                if (ltD==0 && ltR==0) {
                    g.drawLine(l,l,u,l);                    // RD
                    g.drawLine(l,l,l,u);
                }
            }
        }
        
        this.width = w;
        this.height  = h;
        
        bluelava.stepBar();

        // Draws the layout for level 1. Width and height must be set before this call, since
        // drawField centres on them.
        drawField( firstLevel );

        bluelava.requestRepaint();
    }
    
    
    void drawBlockImage( Image blockSkinGImg, 
                         int r, int g, int b,
                         int adj, 
                         int s              )
    {
        Graphics imgGraphics = blockSkinGImg.getGraphics();
        
        int ltL = (adj&1) == 1 ? 0 : 1;
        int ltD = (adj&2) == 2 ? 0 : 1;
        int ltU = (adj&8) == 8 ? 0 : 1;
        int ltR = (adj&4) == 4 ? 0 : 1;        

        // The highlight is each channel plus 120, capped at 255, and the shadow is minus 120,
        // floored at 0. For orange (255,128,0) the highlight is (255,248,120) and the shadow
        // (135,8,0).
        int r00 = (r >= 135 ? 255 : r+120);
        int g00 = (g >= 135 ? 255 : g+120);
        int b00 = (b >= 135 ? 255 : b+120);            
        int r33 = (r <= 120 ? 0 : r-120);
        int g33 = (g <= 120 ? 0 : g-120);
        int b33 = (b <= 120 ? 0 : b-120);

        // dk is the outer pixel row or column, and to is the one just inside it.
        int dk = s-1;
        int to = s-2;

        imgGraphics.setColor(r,g,b);
        imgGraphics.fillRect(0,0,s,s);
        imgGraphics.setColor(r00,g00,b00);

        // Lines
        
        if (ltL!=0) {
            // Open top and left edges get the highlight; open bottom and right edges get a black
            // outer line with a shadow line inside.
            imgGraphics.drawLine(0,0,0,dk);
        }

        
        if (ltU!=0) {
            imgGraphics.drawLine(0,0,dk,0);
        }
 

        // Shadows - set black on bottom and right
        if (ltD!=0) {
            imgGraphics.setColor(0,0,0);
            imgGraphics.drawLine(0, dk, dk, dk);
            imgGraphics.setColor(r33, g33, b33);
            if (ltR!=0) {
                imgGraphics.drawLine(0,to,to,to);
            }
            else {
                imgGraphics.drawLine(0,to,dk,to);
            }
        }
        if (ltR!=0) {
            imgGraphics.setColor(0,0,0);
            imgGraphics.drawLine(dk,0,dk,dk);
            imgGraphics.setColor(r33, g33, b33);
            if (ltD!=0) {
                imgGraphics.drawLine(to,0,to,to);
            }
            else {
                imgGraphics.drawLine(to,0,to,dk);
            }
        }

        // Corners
        if (ltU==0 || ltL==0) {
            imgGraphics.setColor(r00,g00,b00);
            imgGraphics.drawLine(0,0,0,0);                      // UL
        }
        if (ltD!=0 && ltL!=0) {
            imgGraphics.setColor(r,g,b);
            imgGraphics.drawLine(0,to,0,to);                // LD
        }
        if (ltU!=0 && ltR!=0) {
            imgGraphics.setColor(r,g,b);
            imgGraphics.drawLine(to,0,to,0);                // UR
        }
        if (ltD==0 && ltR==0) {
            imgGraphics.setColor(0,0,0);
            imgGraphics.drawLine(dk,dk,dk,dk);              // RD
            imgGraphics.setColor(r33, g33, b33);
            imgGraphics.drawLine(to,to,dk,to);
            imgGraphics.drawLine(to,to,to,dk);
        } 
    }
    

    
    /**
     * Relies on configure having set s, width and height.
     */
    public static void repaintField(int level) {
        instance.drawField( level );
    }
    
    public void paint(Graphics g, GameThread gt) {
        
        if (!laidOut) {
            return;
        }
        
        
        // Blocks drawing from playingField
        if (gt.board.isDirty()) {        
            // Clear playing field area
            bluelava.bufferGraphics.setColor( 0 );
            bluelava.bufferGraphics.fillRect( fieldX,fieldY, 
                    fieldWidth,fieldHeight );
            gt.board.draw(bluelava.bufferGraphics,fieldX,fieldY,s);
        }

        
        // Copy the back buffer to the screen
        g.drawImage( bluelava.buffer,0,0,Graphics.LEFT|Graphics.TOP );
               
        if (!gt.isPaused()) {
            
            // Score messages
            if (gt.score.pollMessage() ) {
                // When a score message is pending, the strip from statusY down is drawn again from
                // the buffer under a clip, and then the clip is reset to the whole canvas.
                g.setClip(0,statusY,
                          bluelava.getCanvasWidth(),
                          bluelava.getCanvasHeight()-statusY);
                g.drawImage( bluelava.buffer,0,0,Graphics.LEFT|Graphics.TOP );
                g.setClip(0,0,
                          bluelava.getCanvasWidth(),
                          bluelava.getCanvasHeight());
            }       

            // Stats and score
            gt.score.drawScore( g, leftX, hintY, levelY );
            gt.score.drawStats( g, rightX, hintY );

            font.drawText( g, gt.getMessage(), rightX, counterY-1, Graphics.HCENTER );
            
            // Next
            int yOff = fieldY+font.getGap()*2+s;
            gt.spawner.paint(g,rightX,yOff,textSpacing);
            
            // The held piece is drawn offset by its width and height for its current rotation from
            // leftX, first as an outline and then filled.
            if (gt.heldPiece != null) {
                Tetromino2 tetromino = gt.heldPiece.shape;
                int orientation = gt.heldPiece.rotation;
                tetromino.drawOutline(g,
                                      leftX+tetromino.getWidth(orientation), 
                                      yOff+tetromino.getHeight(orientation),
                                      orientation );
                tetromino.drawBlocks(g,
                                     tetromino.color, 
                                     leftX+tetromino.getWidth(orientation), 
                                     yOff+tetromino.getHeight(orientation),
                                     orientation );
            }
            if (gt.piece != null) {   
                // Clip to the playing field
                g.setClip(fieldX,fieldY,fieldWidth,fieldHeight);
                gt.piece.draw(g,fieldX,fieldY,s);
            }

        }

    }
    
    private void drawField( int level )  {
        laidOut = false;
        
        Graphics g = bluelava.bufferGraphics;
        
        Backdrop.drawBackdrop( g, level );
        
        fieldWidth = s*10;
        fieldHeight = s*20;
        
        // The field is 10 by 20 blocks; panelGap adds 3 pixels for the frame.
        panelGap = fieldWidth+3;  // Playing field + border
        
        // Playing field border
        // Centering
        boardX = (width-panelGap)/2;
        // fieldX is briefly the frame offset 2 inside boardX, and is then replaced by boardX once
        // the frame is drawn.
        fieldX = 2;
        fieldY = (height-fieldHeight)/2;
   
        // Erase and draw field frame
        g.setColor(0,0,0);
        g.fillRect(boardX + fieldX-1,fieldY-0,fieldWidth+1,fieldHeight);
        g.setColor(0,200,255);  // medium blue
        g.drawRect(boardX + fieldX-2,fieldY-1,fieldWidth+2,fieldHeight+1);      
        fieldX = boardX;

        
        // positions for lines, etc
        leftX  = fieldX/2;
        rightX = (fieldX*2 + panelGap - (fieldX/2) );
        int fontGap = font.getGap();
               
        textSpacing = (s*2)+3;
        
        labelY = fieldY+7+(s*4)+2-(s*2);
        
        // COUNTER BOX
        counterX = rightX - (font.getAdvance()*5)/2 - 1;
        counterY = fieldY+fieldHeight - font.getGap() - 1;
        
        // FONT DRAW AREA
        int baseline = fieldY-1;
        
        // NEXT/SCR/LVL
        font.drawText( g, Labels.hold, leftX, baseline, Graphics.HCENTER );
        font.drawText( g, Labels.next, rightX, baseline, Graphics.HCENTER );
        
        
        // LEFT+RIGHT bottom areas
        // Score
        font.drawText( g, Labels.score, rightX, bluelava.getCanvasHeight()-fontGap*5, 
                             Graphics.HCENTER );
        // Labels sit five font lines above the bottom, and their values four lines and two lines
        // above it. statusY and hintY share the four-line row.
        statusY = bluelava.getCanvasHeight()-fontGap*4;
       
        // Counter box
        g.setColor(0);
        g.fillRect(counterX,counterY, font.getAdvance()*5+2, font.getGap()+1);
        g.setColor(0,200,255);
        g.drawRect(counterX,counterY, font.getAdvance()*5+2, font.getGap()+1);
        
        //LVL/GOAL/etc.
        font.drawText( g, Labels.lvl, leftX, bluelava.getCanvasHeight()-fontGap*5, 
                             Graphics.HCENTER );
        hintY   = bluelava.getCanvasHeight()-fontGap*4;
        font.drawText( g, Labels.goal, leftX, bluelava.getCanvasHeight()-fontGap*3, 
                             Graphics.HCENTER );
        levelY  = bluelava.getCanvasHeight()-fontGap*2;
        
        // Always set gamePanel size
        fieldWidth  = s * 10;
        fieldHeight = s * 20;        
        
        // center game panel in screen
        fieldX = (bluelava.getCanvasWidth()  - fieldWidth)/2;
        fieldY = (bluelava.getCanvasHeight() - fieldHeight )/2;

        laidOut = true;        
    }
}
