/*
 * Builds and shows a paged, full-screen help text. On init it picks one of five translations by
 * Labels.locale, appends the credit lines, upper-cases the whole text and word-wraps it into the
 * lines vector by character count against the canvas width. It then works out how many lines fit
 * on a page and how many pages there are. keyPressed moves pageIndex between pages or pops the
 * screen. paint draws only the current page's lines plus a footer with the page number. init must
 * run before paint or keyPressed, because both rely on the counts it sets.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class HelpScreen extends Screen {
	/**
	 * Number of wrapped lines held in lines, set once at the end of init.
	 */
	int lineCount;
	/**
	 * Lines that fit on one page; it is also the step from one page's first line to the next
	 * page's first line.
	 */
	int linesPerPage;
	/**
	 * Zero-based page on show; keyPressed keeps it within 0 to pageTotal - 1.
	 */
	int pageIndex;
	/**
	 * Page count, rounded up so that a partly filled last page still counts.
	 */
	int pageTotal;
	/**
	 * Vertical step in pixels between drawn lines, taken from the large font's gap.
	 */
	int lineHeight;
	/**
	 * Wrapped display lines as Strings; init fills it and unload drops it.
	 */
	Vector lines;

	/**
	 * One row per language, chosen by index in init: 0 English, 1 German, 2 French, 3 Italian, 4
	 * Spanish. Each entry becomes its own paragraph or line, and an empty string gives a blank
	 * line, because init ends every entry with a newline.
	 */
	String helpText[][] = {			{"Move & rotate pieces to form lines. Complete lines to beat the goal; beat the goal to level up. Earn bonuses for clearing multiple lines. Game ends when piece can't enter the playfield. Soft drop makes the piece fall faster. Hard drop makes the piece fall instantly. " +
									"Hold key puts the piece in hold area for later use." ,"", 
									"move: ","left, 4; right, 6","","spin:","counterclockwise: *, 1, 9","clockwise: fire, #, 3, 5, 7","","drop:","hard: up or 2","soft: down or 8","","hold: 0","",
									"pause: softkeys","","Efficiency is percentage of a perfect game. A perfect game is all hard drops from the top of the screen & scoring all tetrises." +
									"Power rating = your efficiency and your score versus the theoretical maximum score at 15 levels with 100% efficiency rating. " +
									"Earn points for clearing lines, the more lines cleared at once the more points scored.","",
									"1 line = 100 pts","2 lines = 300 pts","3 lines = 500 pts","tetris (4 lines) = 800 pts",	"back to back tetris = 1200 pts","soft drop = 1 pt / " +
									"cell dropped.","hard drop = 2 pts / cell dropped.", "lose 1 point to move a piece after it has touched down.","level bonus = higher " +
									"levels score higher."},
									
									{"Bewegen & drehen Sie Blöcke, um Reihen zu bilden. Bilden Sie komplette Reihen, um das Ziel zu erreichen; erreichen Sie das Ziel, um ins nächste Level zu gelangen. Erhalten Sie Boni, indem Sie mehrere Reihen gleichzeitig abräumen. Das Spiel ist beendet, wenn der Block nicht mehr ins Spielfeld gelangt. Weicher Fall lässt den Block schneller fallen. Harter Fall lässt den Block sofort fallen. " +
									"Halte-Taste bewahrt Block in der Haltezone für spätere Verwendung auf." ,"", 
									"Bewegen:","links, 4; rechts, 6","","Drehen:","Gg. Uhrzeigersinn: *, 1, 9","Im Uhrzeigersinn: #, 3, 5, 7","","Fall:","hart: hoch oder 2","weich: nach unten oder 8","","Halten: 0","",
									"Anhalten: Softkeys","","Genauigkeit ist der Prozentanteil eines perfekten Spiels. Perfektes Spiel: alle harten Fälle von oben " +
									"mit allen Tetris. " +
									"Leistung : Ihre Genauigkeit und Ihre Punkte im Vergleich zu den theoretischen Maximalpunkten bei 15 Levels mit 100%iger Genauigkeit. " +
									"Räumen Sie Reihen ab und punkten Sie; je mehr Reihen gleichzeitig abgeräumt werden, desto höher die Punkteanzahl.","",
									"1 Reihe : 100 Pkte","2 Reihen : 300 Pkte","3 Reihen : 500 Pkte","Tetris (4 Reihen) : 800 Pkte","Aufeinander folgende Tetris : 1200 Pkte","Weicher Fall : 1 Pkt / Element.","Harter Fall : 2 Pkte / Element.","Abzug von 1 Punkt, wenn ein Block nach dem Aufsetzen bewegt wird.","Level-Bonus : Höhere Punkte für höhere Levels."},
									
									
									{"Déplacez et faites pivoter les éléments pour former des lignes. Complétez le plus de lignes possible pour passer au niveau supérieur. Dégagez les lignes multiples pour gagner des bonus. Le jeu se termine quand un élément ne rentre plus dans l'espace de jeu. Les chutes lentes font tomber les éléments plus rapidement. Les chutes rapides font tomber les éléments instantanément. " +
									"'Conserver' garde l'élément dans une zone de conservation pour un usage ultérieur." , "",
									"Déplacement :","Gauche, 4; Droite, 6","","SENS DE ROTATION :","INVERS. AIGU. MONTRE :  *, 1, 9","AIGU. MONTRE : FEU, #, 3, 5, 7","","Chute:","Rapide: haut ou 2","Lente: bas ou 8","","Conserver: 0","","Pause: touches de sél.","", "Votre pourcentage d'efficacité est calculé par rapport  au jeu parfait. Le jeu est parfait lorsqu'une suite de chutes rapides ainsi que tous les tetris possibles ont été effectués. Puissance : votre efficacité et votre score par rapport au score maximum théorique en 15 niveaux avec un taux d'efficacité de 100%. Dégagez des lignes pour gagner des points : plus de lignes sont dégagées à la fois, plus vous marquez de points.",
									" ","1 ligne = 100 pts","2 lignes = 300 pts","3 lignes = 500 pts","tetris (4 lignes) = 800 pts","double tetris = 1200 pts","chute lente = 1 pt / cellule tombée.","chute rapide = 2 pts / cellule tombée.","Vous perdez 1 point si vous déplacez un élément après qu'il ait touché le fond.","Bonus de niveau = plus de niveaux, plus de points."},
									
									{"Muovi e ruota i pezzi per formare delle linee. Completa più linee possibili per " +
									"PASSARE al livello successivo. Ottieni bonus con le linee multiple.", " ","La partita finisce quando i pezzi non possono più entrare nell'area di gioco. 'Caduta lenta' " +
									"fa cadere i pezzi un po' più velocemente, 'Caduta veloce' li fa cadere istantaneamente. Il tasto 'mantieni' " +
									"salva il pezzo per utilizzarlo più tardi.","","muovi:","sx: 4, dx: 6","","ruota:","senso antior.: *, 1, 9","senso or.: fuoco, #, 3, 5, 7","","lascia:","veloce: su o 2","piano: giù o 8","","man.: 0","", "pausa: tasti fun."," ","L'efficienza è la percentuale di una partita perfetta. Una partita perfetta è fatta di tutti gli incastri veloci dall'alto dello schermo facendo tutti tetris. "+ "Potenza = la tua efficienza e il punteggio confrontati col punteggio massimo teorico in 15 livelli, con 100% di efficienza. Raccogli punti per ogni linea composta: più linee fai, più punti ottieni.","","1 linea = 100 pti","2 linee = 300 pti","3 linee = 500 pti","Tetris (4 linee) = 800 pti","Doppio tetris = 1200 pti","'Caduta lenta' = 1 pto / cella","'Caduta veloce' = 2 pti / cella","Perdi 1 punto se muovi un pezzo dopo che ha toccato gli altri pezzi.","Bonus livello = PIÙ ALTI SONO I LIVELLI, PIÙ PUNTI TOTALIZZI."},
									
									{"Mueve y gira los bloques para formar líneas, conseguir el objetivo y avanzar hasta el siguiente nivel. Si haces varias líneas a la vez, ganarás puntos extra. La partida terminará cuando no quede espacio para colocar ningún bloque más. Usa la caída suave para que el bloque baje más deprisa y la caída rápida para que caiga de golpe. Usa 'mantener' para almacenar el bloque si lo quieres usar más tarde.", "","mover: ","izda., 4; dcha., 6 ","","girar: ","agujas del reloj: disparo, #, 3, 5, 7 ","sentido contrario: *, 1, 9 ","","caída: ","rápida: arriba o 2","suave: abajo u 8 ","","mantener: 0 ","","pausa: teclas selección ","","El acierto es un porcentaje que indica cómo lo has hecho. El 100% equivale a una partida perfecta: tienen que caer de golpe todos los bloques y hacer siempre tetris. Potencia: es el acierto y la puntuación obtenida dividida por una puntuación máxima teórica en 15 niveles consiguiendo un acierto del 100%. " +
									"Conseguirás puntos por cada línea que borres. Cuantas más líneas elimines, más puntos. ","","1 línea = 100 puntos.","2 líneas = 300 puntos.","3 líneas = 500 puntos.","Tetris (4 líneas) = 800 puntos.","Tetris consecutivo = 1200 puntos.","Caída suave = 1 punto / casilla.","Caída rápida = 2 puntos / casilla.","Pierdes 1 punto si mueves un bloque después de que caiga.","Bono por nivel: más puntos en los niveles más altos. "}};
	
	/**
	 * Appended after the help text of every language, one entry per line, with empty strings as
	 * spacers.
	 */
	private String[] creditLines = {
	
		"","Tetris(R); (C) Elorg Company, LLC 1987-2004","",
		"Tetris Logo created by Sam Carter; (C) The Tetris Company 1997",
		"All Rights Reserved","","Original Concept & Design by Robin Taylor",
		"","Tetris(R) licensed to The Tetris Company and sublicensed to Sample Publisher Inc","","(www.publisher.example)","",
		"Development","Sample Games Studio","Jordan Smith","",
		"Graphics","Casey Brown","","Production","Morgan Lee"
	};		
            
	/**
	 * Builds a new Vector on every call, so running init again after unload gives a fresh layout.
	 */
	public void init( Object args ) {
		byte[] creditBytes = new byte[20];
                
    		running = true;
		lines = new Vector();
		try {
			// Any locale other than the four tested below, including the default "en", keeps index
			// 0.
			int langId = 0;
	
			if (Labels.locale.equals("de")) {
				langId = 1;
			} else if (Labels.locale.equals("fr")) {
				langId = 2;
			} else if (Labels.locale.equals("it")) {
				langId = 3;
			} else if (Labels.locale.equals("es")) {
				langId = 4;
			}
			// Every help entry and credit line is followed by a newline, which the wrapper treats
			// as a forced line break, so the joined text always ends with one.
			StringBuffer totalBuffer = new StringBuffer();
			for (int idx = 0; idx < helpText[langId].length; idx++) {
				totalBuffer.append(helpText[langId][idx]);
				totalBuffer.append("\n");
			}
			for (int idx = 0; idx < creditLines.length; idx++) {
				totalBuffer.append(creditLines[idx]);
				totalBuffer.append("\n");
			}
	
			// Upper-cased once before wrapping, so the characters counted for width are the same
			// ones that get drawn.
			final String data = totalBuffer.toString().toUpperCase();
			int canvasWidth = bluelava.getCanvasWidth();
			// Maximum characters per line: canvas width divided by the font's advance, with no
			// margin. For example, a 176-pixel canvas and an advance of 8 allow 22 characters.
			int maxWidth = canvasWidth / Backdrop.largeFont.getAdvance();
			StringBuffer currentLine = new StringBuffer();
			StringBuffer currentWord = new StringBuffer();
			// Read position in data; it only moves forward and carries across all lines.
			int pos = 0;
			int currentWordLength;
			boolean paging = true;
	
			// Wrap the text word by word into lines that fit the screen width
			while(paging) {
				// Set when the line ends at a newline in the text rather than at the width limit.
				boolean breakLine = false;
				boolean outer = true;
				// Each line starts with the word carried over from the previous pass, or empty.
				currentLine = new StringBuffer(currentWord.toString());
				int currentLineLength = currentLine.length();
				while(outer) {
					currentWord = new StringBuffer("");
					currentWordLength = 0;
					char ch;
					boolean inner = true;
					// Reads one word: characters up to and including a space. A newline ends both
					// the word and the line without being stored.
					while(inner) {
						try {
							ch = data.charAt(pos++);
						} catch (IndexOutOfBoundsException e) { 
							// Reading past the end of data stops all three loops. Because data
							// ends with a newline, this last pass reads nothing and adds one empty
							// line at the end.
							outer = false;
							inner = false;
							paging = false;
							break;
						}
						// Setting outer to false makes the word just read the last one on this
						// line, whether it is appended or left over.
						if(ch == '\n') {                                                        
							outer = false;
							breakLine = true;
							break;
						}
						currentWord.append(ch);
						currentWordLength++;
						// The space stays in the word, so it counts toward the line width.
						if(ch == ' ') {                                                        
							break;
						}
					}
					// The word that does not fit is kept in currentWord and carried into the next
					// line at the top of the paging loop; an empty line takes it whatever its width.
					if(currentLineLength > 0 && currentLineLength + currentWordLength > maxWidth) {                                                
						// Widths include the trailing space. With maxWidth 10, a line "MOVE & " of
						// 7 plus the word "ROTATE " of 7 gives 14, so ROTATE starts the next line.
						break;
					}
					currentLine.append(currentWord.toString());
					currentLineLength += currentWordLength;
					
					// Clearing the word after it joins the line stops the empty-word check below
					// from adding it a second time.
					currentWord = new StringBuffer("");
					currentWordLength = 0;
				}
				// Added whether the line ended at the width limit, at a newline or at the end of
				// the text, so blank help entries become empty lines.
				lines.addElement(currentLine.toString());                             
				if(breakLine) {                                                        
					// With breakLine set, a last word that did not fit is still in currentWord and
					// gets a line of its own.
					if(!currentWord.toString().equals("")) {                        		
						lines.addElement(currentWord.toString());
						currentWord = new StringBuffer("");
						currentWordLength = 0;
					}
				}
			}
			lineCount = lines.size(); 
			lineHeight = Backdrop.largeFont.getGap();
			// The text area is the canvas height minus 16 pixels. For example, a height of 176
			// with a gap of 16 gives (176 - 16) / 16 = 10 lines per page.
			linesPerPage = (bluelava.getCanvasHeight() - 16) / lineHeight;
			pageIndex = 0;
			// Rounds up: 95 lines at 10 per page give 95 / 10 = 9, and since 9 * 10 < 95 the total
			// becomes 10.
			pageTotal = lineCount/linesPerPage;
			if( (linesPerPage * pageTotal) < lineCount)
				pageTotal++;
                        
		} catch( Exception e ) {
                    // Any failure while building the layout is only printed, and fields set before
                    // it keep their values. A linesPerPage of 0 would end up here through the
                    // division by zero.
                    e.printStackTrace();                
		}
	}

	/**
	 * Releases the wrapped text; init has to run again before this screen paints any lines.
	 */
	public void unload() {
		lines = null;
	}

	/**
	 * Returns true for every key, handled or not.
	 */
	public boolean keyPressed( int keyCode ) {
		switch( keyCode ) {
			// Up, left and 2 go back one page. On the first page they do nothing and request no
			// repaint.
			case KEY_UP:
			case KEY_LEFT:
			case KEY_NUM2:
				if (pageIndex > 0) {
					pageIndex--;
					bluelava.requestRepaint();
				}
				break;
			// Down, right, fire, 5 and 8 advance a page. On the last page they close the screen
			// instead, so paging past the end exits.
			case KEY_DOWN:
			case KEY_RIGHT:
			case KEY_FIRE:
			case KEY_NUM5:
			case KEY_NUM8:
				if (pageIndex < pageTotal - 1) {
					pageIndex++;
					bluelava.requestRepaint();
				} else {
					bluelava.popScreen();
				}
				break;
			// Star, pound and both soft keys close the help at once from any page.
			case KEY_STAR:
			case KEY_POUND:
			case KEY_SOFT_LEFT:
			case KEY_SOFT_RIGHT:
                            bluelava.popScreen();                            
                            break;                               
			}
		return true;
	}

	public void paint( Graphics g, boolean relative ) {
		int w = bluelava.getCanvasWidth();
		// h is the top edge of the 11-pixel footer; the area above it is cleared to black for the
		// text.
		int h = bluelava.getCanvasHeight() - 11;
		
		g.setColor( 0, 0, 0 );
		g.fillRect( 0, 0, w, h );
		
		int startIndex = pageIndex * linesPerPage;
		int endIndex = startIndex + linesPerPage;
		if( endIndex > lineCount )
			endIndex = lineCount;
		// Text starts 4 pixels below the top at x 0 and moves down by lineHeight for each line.
		int yOffset = 4;
		for( int i = startIndex; i < endIndex; i++ ) {						
			Backdrop.largeFont.drawText( g, (String) lines.elementAt(i), 0, yOffset, 0 );
			yOffset += lineHeight;
		}
		
		g.setColor( 0, 0, 128 );
		g.fillRect( 0, h, w, 11 );
		// Shows the one-based page number over pageTotal and the exit hint, centred at w / 2 on
		// the footer's top edge.
		Backdrop.largeFont.drawText( g, "" + (pageIndex + 1) + "/" + pageTotal + " " + Labels.exit + ": #, *", 
				w / 2, h, Graphics.HCENTER );
	}
}
