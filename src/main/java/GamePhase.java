// Base game phases controlling falling, settling and clearing handled by GameThread.
abstract class GamePhase
{
	private final GameThread game;

	GamePhase(GameThread g)
	{
		game=g;
	}

	public abstract void onEnter(GameThread g);
	
	public abstract void onTick(GameThread g);
}
