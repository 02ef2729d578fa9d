/*
 * Keeps the level, score, lines, bonus multiplier and play time for one game and draws them as
 * numbers. GameThread reports each clear through onLinesCleared, which lowers linesToLevel and
 * adds points. processLevelUp then raises the level while the quota is used up. pause and resume
 * add the active time to elapsedTime, and snapshot bundles the totals for the records screen.
 */
import javax.microedition.lcdui.Graphics;

public class ScoreKeeper
{	public int level = GameScreen.startLevel - 1;
	int linesToLevel = 0;
	int score = 0;
	int totalLines = 0;
	int bonus;
	boolean backToBack = false;
	/**
	 * Negative count of quota lines from the latest clear; drawScore shows it only while below
	 * zero.
	 */
	int pendingDelta;
	boolean levelUpPending;
	boolean messageActive;
	long messageUntil;
	long pauseStart;
	long elapsedTime;
	boolean paused;
	boolean dirty;

	public ScoreKeeper()
	{
		dirty = true;
		levelUpPending = false;
		messageActive = false;
		messageUntil = 0;
		paused = false;
	}

	/**
	 * elapsedTime grows only by the time since the last resume; a second pause is ignored so no
	 * time is counted twice.
	 */
	public void pause() {
		if (paused) {
			return;
		}
		long now = System.currentTimeMillis();
		elapsedTime += now - pauseStart;
		paused = true;
	}

	public void resume() {
		pauseStart = System.currentTimeMillis();
		paused = false;
	}
	public void drawScore(Graphics g,int x,int y1,int y2)
	{
		drawNumber(g,x,y1,level,false);
		drawNumber(g,x,y2,linesToLevel,false);
		if(pendingDelta<0)
		{
			drawNumber(g,x,y2+Backdrop.largeFont.getGap(),pendingDelta,true);
		}
	}

	public void drawStats(Graphics g,int x,int y)
	{
		drawNumber(g,x,y,score,false);
	}

	void drawNumber(Graphics g,int x,int y,int n,boolean sign)
	{
		if(n==0)
		{	Backdrop.largeFont.drawText(g,"0",x,y,1);
			return;
		}
		// n == 0 is drawn above as a plain "0". Otherwise digits are emitted from 100000 down and
		// leading zeros are skipped, so 1234567 shows as 234567 and -5 with sign shows as -5.
		String s=sign?(n>=0?"+":"-"):"";
		n=n>=0?n:-n;
		boolean found=false;
		// Only the lowest six digits are shown
		int rest=n%1000000,digit=100000;
		for(int i=0;i<6;i++)
		{
			int power=rest/digit;
			if(power>0||found)
			{	s+=(char)(power+'0');
				found = true;
			}
			rest-=power*digit;
			digit/=10;
		}
		Backdrop.largeFont.drawText(g,s,x,y,1);
	}

	public void onLinesCleared(int lines,GameThread gt)
	{
		String cue = "clear";
		totalLines += lines;
		// showMessage in the spawn phase sets messageActive, so each new clear first drops the
		// delta shown for the last one.
		if (messageActive) {
			pendingDelta = 0;
			messageActive = false;
		}
		switch (lines) {
			case 0:
				return;
			case 1:
				// Single
				linesToLevel -= 1;
				pendingDelta -= 1;
				addBonus(1);
				backToBack = false;
				break;
			case 2:
				// Double
				linesToLevel -= 3;
				pendingDelta -= 3;
				addBonus(3);
				backToBack = false;
				break;
			case 3:
				// Triple
				linesToLevel -= 5;
				pendingDelta -= 5;
				addBonus(5);
				backToBack = false;
				break;
			case 4:
				// Tetris - worth more if back-to-back
				if (backToBack) {
					linesToLevel -= 12;
					pendingDelta -= 12;
					addBonus(12);
					cue = "tetrisx2";
				} else {
					linesToLevel -= 8;
					pendingDelta -= 8;
					addBonus(8);
					backToBack = true;
					cue = "tetris";
				}
				break;
		}
		if (cue != null) {
			if (linesToLevel <= 0) {
				cue = "levelup";
			}
			SoundPlayer.playMusic(cue, 1);
		}
		markDirty();
	}

	public void addScore(int points)
	{	score += points;
		if(score<0)score=0;
		markDirty();
	}

	public void addBonus(int lines)
	{	score += lines * bonus;
		markDirty();
	}

	/**
	 * A quota of -3 at level 1 becomes level 2 with 10 added, which is 7, so the loop stops after
	 * one step.
	 */
	public void processLevelUp(GameThread gt)
	{	while(linesToLevel<=0)
		{	gt.setMessage(Labels.lvl);
			advanceLevel(gt);
		}
	}

	public void advanceLevel(GameThread gt)
	{	bonus=level*100/14+100;
		level++;
		linesToLevel+=level*5;
		if(level>1)
		{
			levelUpPending=true;
		}
		gt.spawner.markDirty();
		gt.requestRedraw();
		gt.board.markDirty();
		markDirty();
	}

	public void onLevelUp(GameThread gt)
	{
		if (!levelUpPending)
			return;
		levelUpPending = false;
		FieldView.repaintField(level);
		gt.spawner.markDirty();
		gt.requestRedraw();
		gt.board.markDirty();
		markDirty();
	}

	public boolean pollMessage()
	{
		if(messageUntil>0 && System.currentTimeMillis()>=messageUntil)
		{	if(messageActive)pendingDelta=0;
			dirty=true;
			messageUntil=0;
		}
		return dirty;
	}

	public void markDirty()
	{
		dirty=true;
	}

	public void showMessage()
	{
		if(!messageActive)
		{	messageUntil=System.currentTimeMillis()+3000;
			messageActive=true;
		}
	}

	public ScoreRecord snapshot()
	{
		return new ScoreRecord(score, level, totalLines, elapsedTime);
	}
}
