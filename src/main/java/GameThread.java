/**
 * Runs one game on its own thread: run() prepares the queue, level and timer, then calls the
 * current phase's onTick in a loop until running is cleared. The five anonymous phases hand
 * control to each other through setPhase: spawn leads to fall or game over, fall to settle, settle
 * back to fall or on to clear, and clear back to spawn. Input methods run on other threads,
 * synchronize on this object and change the shared piece. waitTick and wake pair on this object's
 * monitor, so a move, drop, resume or stop can cut a phase's timed wait short.
 */
class GameThread extends Thread
{
    public boolean running;
    public FallingPiece piece = null;
    public PlayField board;
    public PieceQueue spawner;
    public ScoreKeeper score;
    GamePhase phase;
    GamePhase spawnPhase;
    GamePhase fallPhase;
    GamePhase settlePhase;
    GamePhase clearPhase;
    GamePhase gameOverPhase;
    /**
     * Set by wake and cleared by waitTick, which then returns false so the phase knows it was
     * woken by an event rather than a timeout.
     */
    boolean signaled;
    boolean softDrop;
    boolean holdAllowed;
    FallingPiece heldPiece;
    boolean redraw;
    boolean stopped;
    /**
     * Counts nested pause calls: only the first pause does the work, and only the resume that
     * brings the count back to zero undoes it.
     */
    int pauseCount;
    private long messageTime;
    public String message;
    /**
     * Static, so shared by every instance; each pause, resume and spawn clears both.
     */
    static boolean leftHeld;
    static boolean rightHeld;
    /**
     * Lets an input method or a phase tick mark the piece as in use; the input methods return at
     * once while it is set.
     */
    boolean busy;
    /**
     * Time the last wait ended; waitTick subtracts the time since then from the next delay, so
     * work done between ticks does not slow the fall.
     */
    long lastTime;

    /**
     * stopped makes waitTick return false without waiting, running ends the loop after the current
     * tick, and wake ends a wait already in progress.
     */
    public void requestStop()
    {
        stopped = true;
        running = false;
        wake();
    }

    public void run() {
        bluelava.stepBar();
        // The queue must be filled and the first level set before the spawn phase takes a piece
        // and reads the level.
        spawner.fill();
        bluelava.stepBar();
        score.advanceLevel(this);
        bluelava.stepBar();
        lastTime = System.currentTimeMillis();

        bluelava.stepBar();
        bluelava.hideBar();
        // Starts the play-time clock; it is restarted again just before the loop.
        score.resume();

        setPhase(spawnPhase);

        setMessage(Labels.pause);
        SoundPlayer.playMusic("gamestart", 1);

        bluelava.requestRepaint();

        score.resume();
        while (running)
        {
            bluelava.requestRepaint();
            // Each onTick may block in waitTick for up to its delay, so one pass can take anything
            // from no time to several seconds.
            if(phase!=null) phase.onTick(this);
            // A message other than the default is reset to Labels.pause after 3000 ms; this is
            // polled every pass of the loop.
            if (System.currentTimeMillis() - messageTime >= 3000)
                message = Labels.pause;
        }
    }

    /**
     * onEnter runs at once on the calling thread, so a phase's setup, such as the fall delay, is
     * in place before its first tick.
     */
    public void setPhase(GamePhase p)
    {	phase=p;
        phase.onEnter(this);
    }

    /**
     * In the fall phase a move only repaints. In the settle phase a successful move also calls
     * wake, so the settle wait restarts and the piece gets another 500 ms before it locks. The
     * other three move and rotate methods follow the same pattern.
     */
    public synchronized void moveLeft()
    {	if(busy) return;
        if(phase==fallPhase)
        {	busy=true;
            if(piece.moveLeft())
                bluelava.repaintAndFlush(false);
            busy=false;
        }
        else if(phase==settlePhase)
        {	busy=true;
            if(piece.moveLeft())
            {	wake();
                bluelava.repaintAndFlush(false);
            }
            busy=false;
        }
    }

    public synchronized void moveRight()
    {	if(busy)return;
        if(phase==fallPhase)
        {	busy=true;
            if(piece.moveRight())
                bluelava.repaintAndFlush(false);
            busy=false;
        }
        else if(phase==settlePhase)
        {	busy=true;
            if(piece.moveRight())
            {	wake();
                bluelava.repaintAndFlush(false);
            }
            busy=false;
        }
    }

    public synchronized void rotate()
    {	if(busy)return;
        if(phase==fallPhase)
        {	busy=true;
            if(piece.rotateClockwise())
                bluelava.repaintAndFlush(false);
            busy=false;
        }
        else if(phase==settlePhase)
        {	busy=true;
            if(piece.rotateClockwise())
            {	wake();
                bluelava.repaintAndFlush(false);
            }
            busy=false;
        }
    }

    public synchronized void rotateCounterclockwise()
    {	if(busy)return;
        if(phase==fallPhase)
        {	busy=true;
            if(piece.rotateCounterclockwise())
                bluelava.repaintAndFlush(false);
            busy=false;
        }
        else if(phase==settlePhase)
        {	busy=true;
            if(piece.rotateCounterclockwise())
            {	wake();
                bluelava.repaintAndFlush(false);
            }
            busy=false;
        }
    }

    /**
     * Drops and locks the piece at once in fall or settle, then wakes any waiting phase so the
     * clear phase runs without waiting out the old delay.
     */
    public synchronized void hardDrop()
    {	if(busy)return;
        if(phase==fallPhase||phase==settlePhase)
        {	busy=true;
            piece.hardDrop(score);
            piece.lock();
            this.piece=null;
            setPhase(clearPhase);
            busy=false;
            wake();
        }
    }

    /**
     * Waking the fall phase makes its current wait return false, so that tick is skipped and the
     * next tick reads softDrop and waits only 25 ms.
     */
    public void startSoftDrop()
    {
        softDrop = true;
        if (phase == fallPhase)
        {
            wake();
        }
    }

    public void stopSoftDrop()
    {	softDrop=false;
    }

    /**
     * Allowed once per piece: holdAllowed is set again only when the spawn phase is entered. The
     * current piece is swapped with the held one, or with a newly spawned one when nothing is held
     * yet.
     */
    public synchronized void holdPiece()
    {	if(phase!=fallPhase&&phase!=settlePhase||!holdAllowed)return;
        holdAllowed = false;
        FallingPiece tmp=heldPiece;
        heldPiece=piece;
        if(tmp==null)
        {	piece=spawner.spawnPiece(board);
        }
        else
        {	piece=tmp;
            piece.reset();
        }
        piece.updateGhost();
        wake();
        // The same tryMove(0, 0, -1) check the spawn phase uses picks between falling and game
        // over for the swapped-in piece.
        if(piece.tryMove(0,0,-1))
        {	setPhase(fallPhase);
            requestRedraw();
        }
        else
        {	setPhase(gameOverPhase);
        }
    }

    /**
     * Returns true when the wait ran out, and false when the game is stopped or wake was called. A
     * positive delay is shortened by the time since lastTime. With delay 1000 and 300 ms gone, it
     * waits 700 ms. Once the time has run out, 1 ms is used instead.
     */
    synchronized boolean waitTick(long delay)
    {	long time=System.currentTimeMillis();
        if(delay>0)
        {	delay-=time-lastTime;
            if(delay<=0)delay=1;
        }
        try
        {
            if(stopped)return false;
            wait(delay);
            lastTime=System.currentTimeMillis();
            // While paused the thread waits with no timeout until resume's notifyAll; a stopped game
            // does not wait.
            if(pauseCount>0&&!stopped)wait();
        }
        catch(InterruptedException e){}
        if(signaled)
        {
            signaled=false;
            return false;
        }
        return true;
    }

    synchronized void wake()
    {
        try
        {
            signaled=true;
            notifyAll();
        }
        catch(IllegalMonitorStateException e){}

    }

    /**
     * Only the call that raises the count to 1 hides the board, stops the clock and clears held
     * input; later calls only count.
     */
    public void pause()
    {
        pauseCount ++;
        if (pauseCount <= 1)
        {	score.pause();
            leftHeld = false;
            rightHeld = false;
            softDrop = false;
            board.setHidden(true);
            spawner.setPaused(true);
            requestRedraw();
            bluelava.requestRepaint();
            // An empty message is replaced by Labels.pause after 3000 ms by the check in run.
            setMessage("");
        }
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String msg)
    {	message = msg;
        messageTime = System.currentTimeMillis();
    }

    /**
     * pauseCount is forced back to 0, so extra resumes cannot leave it negative; wake releases the
     * phase thread blocked in waitTick.
     */
    public void resumeGame()
    {	pauseCount--;
        if(pauseCount <= 0)
        {	setMessage(Labels.pause);
            score.resume();
            leftHeld=false;
            rightHeld=false;
            softDrop=false;
            board.setHidden(false);
            spawner.setPaused(false);
            requestRedraw();
            pauseCount=0;
            wake();
        }
    }

    public void requestRedraw()
    {	redraw=true;
    }

    public boolean isPaused()
    {	return pauseCount > 0;
    }

    GameThread()
    {
        bluelava.stepBar();
        board = new PlayField();
        bluelava.stepBar();
        spawner = new PieceQueue();
        bluelava.stepBar();
        score = new ScoreKeeper();
        bluelava.stepBar();

        phase = null;

        // Spawn phase: show bonuses, process level-up, spawn new piece.
        spawnPhase = new GamePhase(this) {
            // Clears the input state and re-allows hold for each new piece; onLevelUp does its
            // redraw work only after a level-up was queued.
            public void onEnter(GameThread gt)
            {
                leftHeld = false;
                rightHeld = false;
                gt.softDrop = false;
                gt.holdAllowed = true;
                gt.score.showMessage();
                gt.score.onLevelUp(gt);
            }

            public void onTick(GameThread gt)
            {
                gt.board.markDirty();
                bluelava.requestRepaint();
                // The spawn happens after the 500 ms wait whether it timed out or was woken.
                GameThread.this.waitTick(500);
                gt.piece = gt.spawner.spawnPiece(gt.board);
                if(gt.piece.tryMove(0, 0, -1))
                {
                    gt.setPhase(gt.fallPhase);
                }
                else
                {
                    gt.setPhase(gt.gameOverPhase);
                }
            }
        };
        bluelava.stepBar();

        // Fall phase: move the piece down at the level's speed.
        fallPhase = new GamePhase(this) {
            long delay;
            public void onEnter(GameThread gt)
            {
                gt.softDrop = false;

                // Delay in ms per step. Levels below 10 lose 100 ms per level (level 1 gives 1000,
                // level 9 gives 200). Levels 10 to 14 lose 15 ms per level (10 gives 100, 14 gives
                // 40). Level 15 and above use 25.
                int level = gt.score.level;
                if (level >= 15)
                {
                    delay = 25;
                }
                else if (level < 10)
                {
                    delay = 1000 - (level - 1) * 100;
                }
                else
                {
                    delay = 100 - (level - 10) * 15;
                }
            }

            public void onTick(GameThread gt)
            {
                boolean isdrop = gt.softDrop;
                if (gt.waitTick(isdrop ? 25 : delay))
                synchronized(gt)
                {	while(gt.busy){}	// Wait for piece movement to finish
                    if(gt.piece!=null)
                    {	busy=true;
                        // A false result from softDropStep means the piece could not go lower, so
                        // it moves on to the settle phase.
                        if(!gt.piece.softDropStep(gt.score,isdrop))gt.setPhase(settlePhase);
                        busy=false;
                    }
                }
            }
        };
        bluelava.stepBar();

        // Settle phase: wait for move inputs and lock piece.
        settlePhase = new GamePhase(this) {
            public void onEnter(GameThread gt)
            {
            }

            public void onTick(GameThread gt)
            {
                // A timeout means no input came for 500 ms: the piece falls again if it can, and
                // is locked otherwise.
                if (waitTick(500))
                synchronized(gt)
                {
                    if(gt.piece!=null && !gt.busy)
                    {	busy=true;
                        if(gt.piece.canFall())
                        {
                            gt.setPhase(gt.fallPhase);
                        }
                        else
                        {
                            gt.piece.lock();
                            gt.piece=null;
                            gt.setPhase(gt.clearPhase);
                        }
                        busy=false;
                    }
                }
                else
                synchronized(gt)
                {
                    // Woken by input, such as a settle-phase move: each wake costs one point
                    // (never below zero), and the fall phase resumes if the move left room below.
                    if(gt.piece!=null)
                    {	gt.score.addScore(-1);
                        if(gt.piece.canFall())gt.setPhase(gt.fallPhase);
                    }
                }
            }
        };
        bluelava.stepBar();

        // Clear phase: remove any filled lines and handle effects.
        clearPhase = new GamePhase(this) {
            public void onEnter(GameThread gt)
            {
            }

            public void onTick(GameThread gt)
            {
                // With no full rows the piece was only locked, so after the lock sound the game
                // goes straight back to spawning.
                int c = gt.board.countFilledRows();
                if (c <= 0)
                {
                    SoundPlayer.playMusic("lock", 1);
                    gt.setPhase(gt.spawnPhase);
                    return;
                }

                // Labels.bonus is shown only for clears of two or more lines.
                if (c > 1) setMessage(Labels.bonus);
                gt.score.onLinesCleared(c, gt);
                // The full rows flash at levels 255, 0, 255, 192, 128, 64 and 0, about 100 ms
                // each; the score is updated before the flash and the rows are removed only after
                // it ends.
                gt.board.setFlashColor(255);
                bluelava.requestRepaint();
                gt.waitTick(100);
                gt.board.setFlashColor(0);
                bluelava.requestRepaint();
                gt.waitTick(100);
                gt.board.setFlashColor(255);
                bluelava.requestRepaint();
                gt.waitTick(100);
                gt.board.setFlashColor(192);
                bluelava.requestRepaint();
                gt.waitTick(100);
                gt.board.setFlashColor(128);
                bluelava.requestRepaint();
                gt.waitTick(100);
                gt.board.setFlashColor(64);
                bluelava.requestRepaint();
                gt.waitTick(100);
                gt.board.setFlashColor(0);
                gt.board.clearFullRows();
                bluelava.requestRepaint();

                // Must follow onLinesCleared, which lowers linesToLevel, so that any level-ups
                // this clear earned are applied before the next spawn.
                gt.score.processLevelUp(gt);
                gt.setPhase(gt.spawnPhase);
                return;
            }
        };
        bluelava.stepBar();

        gameOverPhase = new GamePhase(this) {
            public void onEnter(GameThread gt)
            {
                gt.score.pause();
            }

            public void onTick(GameThread gt)
            {
                SoundPlayer.playMusic("gameover", 1);
                FallingPiece p = gt.piece;
                // Blinks the last piece five times, 500 ms shown and 500 ms hidden, which comes to
                // about five seconds.
                for (int i = 0; i < 5; i++)
                {
                    gt.piece = p;
                    setMessage("GAME");
                    bluelava.requestRepaint();
                    gt.waitTick(500);
                    gt.piece = null;
                    setMessage("OVER");
                    bluelava.requestRepaint();
                    gt.waitTick(500);
                }
                // The records screen replaces the game only while the tetris screen is current;
                // otherwise running stays true and the next tick repeats the sequence.
                if (bluelava.isCurrent("tetris"))
                {
                    gt.running = false;
                    bluelava.replaceScreen("records", gt.score.snapshot());
                }
            }
        };
        bluelava.stepBar();

        running = true;
        pauseCount = 0;
        leftHeld = false;
        rightHeld = false;
        busy = false;
        requestRedraw();
    }

}
