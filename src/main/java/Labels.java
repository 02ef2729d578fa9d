/**
 * Holds the game's interface strings as public static fields, which default to upper-case English
 * text. The fields are not final, so other code can reassign them at run time. HelpScreen reads
 * exit for its footer hint and locale to pick a help translation.
 */
public class Labels {
      
    
	public static String eraseRecordsPrompt = "ERASE RECORDS?";
	public static String eraseRecordsTitle = "ERASE RECORDS";
	public static String yes = "YES";
	public static String no = "NO";
	public static String off = "OFF";
	public static String on = "ON";

	public static String records = "RECORDS";
	public static String play = "PLAY";
	public static String help = "HELP";
	public static String options = "OPTIONS";
	public static String loading = "LOADING";
	
	public static String ghost = "GHOST";
	public static String sound = "SOUND";
	public static String paused = "PAUSED";
	public static String pause = "PAUSE";
	public static String resume = "RESUME";
	public static String exit = "EXIT"; 
	
	public static String newRecord = "NEW RECORD!";
	public static String gameOver = "GAME OVER";
	public static String score = "SCORE";
	public static String level = "LEVEL";
	public static String lines = "LINES";
	public static String efficiency = "EFFICIENCY";
	public static String power = "POWER";
	public static String pressAnyKey = "PRESS ANY KEY";
        
        public static String lvl = "LVL";
        public static String goal = "GOAL";
        public static String next = "NEXT";
        
        public static String done = "DONE";
        
        public static String endGame = "END GAME";
        public static String hold = "HOLD";
        public static String levelPrefix= "LEVEL: ";
        
        public static String bonus = "BONUS";

        /**
         * HelpScreen.init compares this with "de", "fr", "it" and "es"; any other value, including
         * this default, selects the English help.
         */
        public static String locale = "en";

}
