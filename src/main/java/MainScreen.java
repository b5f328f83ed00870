import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's screen: a status line above the board or a question with its answers, driven by a
 * frame loop, with music, and a sprite that crosses the screen when a round is won.
 */
final class MainScreen extends Canvas implements CommandListener, Runnable {
	/**
	 * The key type that keyPressed hands on with the game action.
	 */
	static final int KEY_PRESSED = 0;

	/**
	 * The board's images, in the order Board.setImages expects them.
	 */
	private static final String[] BOARD_IMAGES = { "cell_rival.png", "cell_player.png", "cursor.png",
			"cell_empty.png", "cell_rival_hard.png", "cell_empty_hard.png", "cell_player_hard.png" };

	/**
	 * The number of frames in the sprite sheet.
	 */
	private static final int SPRITE_FRAMES = 4;

	/**
	 * What the screen shows: the board, a question, or the board of a round that is won.
	 */
	static final int BOARD = 0, QUESTION = 1, WON = 2;

	/**
	 * The source of random numbers.
	 */
	private static final Random random = new Random();

	/**
	 * The MIDlet, told when the game exits.
	 */
	private AppBase app;

	/**
	 * The board of letter cells.
	 */
	Board board = new Board();

	/**
	 * The two sides' names and scores.
	 */
	ArrayHolder scores = new ArrayHolder();

	/**
	 * The status line at the top.
	 */
	MarqueeLabel status;

	/**
	 * The question being asked.
	 */
	ScrollingTextView questionView;

	/**
	 * The answers of the question being asked, shuffled, and the items that show them.
	 */
	ShuffledStrings answers;
	TextItem[] answerItems;

	/**
	 * The round-won sprite and what moves it.
	 */
	SpriteSheet sprite;
	StepMover mover = new StepMover() { };

	/**
	 * The question data, one question a line: the letter, the question and its answers.
	 */
	private String[] questions;

	/**
	 * What the screen shows: BOARD, QUESTION or WON.
	 */
	int mode;

	/**
	 * True while the round is in hard mode.
	 */
	private boolean hard;

	/**
	 * The font of the status line, the question and its answers.
	 */
	private Font font = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL );

	/**
	 * The height of the status line; the board and the question are drawn below it.
	 */
	private int statusHeight;

	/**
	 * Where the answers are drawn, below the question.
	 */
	private int answersTop;

	/**
	 * The frame ticks counted since start.
	 */
	int ticks;

	/**
	 * The thread of the frame loop; the loop ends when this is no longer its thread.
	 */
	private Thread loop;

	/**
	 * The commands: a new round in easy or hard mode, and exit.
	 */
	Command easyCommand = new Command( "Easy", Command.SCREEN, 1 );
	Command hardCommand = new Command( "Hard", Command.SCREEN, 2 );
	Command exitCommand = new Command( "Exit", Command.EXIT, 3 );

	// ...................................................................................................

	MainScreen( AppBase aApp ) {
		app = aApp;
		scores.names[0] = "You";
		scores.names[1] = "Rival";
		addCommand( easyCommand );
		addCommand( hardCommand );
		addCommand( exitCommand );
		setCommandListener( this );
		// The questions, the images and the first round are ready before the screen is shown.
		try {
			InputStream in = getClass().getResourceAsStream( "/questions.txt" );
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for( int nB = in.read(); nB != -1; nB = in.read() ) {
				out.write( nB );
			}
			in.close();
			questions = split( new String( out.toByteArray(), "UTF-8" ), '\n' );
		} catch( Exception e ) {
			e.printStackTrace();
		}
		statusHeight = font.getHeight() + 2;
		status = new MarqueeLabel( 0, 0, getWidth(), statusHeight );
		status.setFont( font );
		// The question box holds four lines and the 5 px strip for its arrows; the answers follow.
		int nQuestionHeight = font.getHeight() * 4 + 5;
		questionView = new ScrollingTextView( 0, statusHeight, getWidth(), nQuestionHeight, font, 0 );
		questionView.setArrowsVisible( true );
		answersTop = statusHeight + nQuestionHeight + 2;
		board.setImages( ImageCache.getImages( BOARD_IMAGES ) );
		board.initBuffer( getWidth(), getHeight() - statusHeight );
		Graphics g = board.getBufferGraphics();
		g.setColor( 0xFFFFFF );
		g.fillRect( 0, 0, getWidth(), getHeight() );
		sprite = new SpriteSheet( new Pair( "sprite.png", SPRITE_FRAMES ) );
		newRound( false );
	}

	// ...................................................................................................

	/**
	 * Start the music and the frame loop.
	 */
	final void start() {
		MidiPlayer.getInstance().load( "/tune.mid" );
		MidiPlayer.getInstance().loopForever();
		resume();
	}

	/**
	 * Start the frame loop and the music again; the game goes on where it was.
	 */
	final void resume() {
		loop = new Thread( this );
		loop.start();
		MidiPlayer.getInstance().start( false );
	}

	/**
	 * Stop the frame loop and the music.
	 */
	final void pause() {
		loop = null;
		MidiPlayer.getInstance().stop();
	}

	/**
	 * Stop the frame loop, release the images and unload the music.
	 */
	final void destroy() {
		pause();
		board.releaseImages();
		ImageCache.releaseImages( BOARD_IMAGES );
		sprite.release();
		sprite = null;
		MidiPlayer.getInstance().load( null );
	}

	// ...................................................................................................

	/**
	 * Start a round: 20 letters of the question data placed at random.
	 * @param aHard true for hard mode.
	 */
	private void newRound( boolean aHard ) {
		hard = aHard;
		mode = BOARD;
		String[] sLines = new ShuffledStrings( null, questions, ' ' ).shuffledItems;
		char[] cLetters = new char[20];
		for( int nI = 0; nI < cLetters.length; nI++ ) {
			cLetters[nI] = sLines[nI].charAt( 0 );
		}
		board.reset( cLetters, aHard );
		board.drawAllCells();
		board.setFocused( true );
		status.setText( scoreLine() );
	}

	/**
	 * The two sides' names and scores.
	 */
	private String scoreLine() {
		return TextTemplate.format( "%1 %2 - %3 %4", scores.names[0], String.valueOf( scores.values[0] ),
				scores.names[1], String.valueOf( scores.values[1] ) );
	}

	/**
	 * Ask the question of the cursor's letter, with its answers shuffled and numbered.
	 */
	private void ask() {
		char cLetter = board.getCursorChar();
		for( int nI = 0; nI < questions.length; nI++ ) {
			if( questions[nI].charAt( 0 ) == cLetter ) {
				String[] sParts = split( questions[nI], '|' );
				String[] sAnswers = new String[sParts.length - 2];
				System.arraycopy( sParts, 2, sAnswers, 0, sAnswers.length );
				answers = new ShuffledStrings( sParts[1], sAnswers, cLetter );
			}
		}
		questionView.setText( answers.label );
		answerItems = new TextItem[answers.shuffledItems.length];
		for( int nI = 0; nI < answerItems.length; nI++ ) {
			answerItems[nI] = new WrappedTextItem( this, TextTemplate.format( "%1. %2", String.valueOf( nI + 1 ),
					answers.shuffledItems[nI] ), getWidth() - 4, font, 0 );
		}
		mode = QUESTION;
	}

	/**
	 * Give the cursor's cell to a side; a side with a route from edge to edge wins the round.
	 * @param aSide 0 for a right answer, 1 for a wrong one.
	 */
	private void answer( int aSide ) {
		board.activeSide = aSide;
		board.setStateAndRedraw( board.cursor, (byte)( aSide + 1 ) );
		mode = BOARD;
		if( board.hasRoute( aSide ) ) {
			scores.values[aSide]++;
			status.setText( TextTemplate.format( "%1 won the round! FIRE starts the next one. %2",
					scores.names[aSide], scoreLine() ) );
			board.setFocused( false );
			board.stopTimer();
			// The sprite crosses the screen at mid height, from just off the left edge to the right.
			Step step = new Step();
			step.x = getWidth();
			step.y = ( getHeight() - sprite.getImageHeight() ) / 2;
			step.remaining = 30;
			mover.x = -sprite.frameWidth;
			mover.y = step.y;
			mover.steps = new Vector();
			mover.steps.addElement( step );
			mode = WON;
		}
	}

	/**
	 * The frame loop: one tick at a time.
	 */
	public final void run() {
		while( loop == Thread.currentThread() ) {
			synchronized( this ) {
				ticks++;
				board.tick( 1 );
				status.update( timeScale( 1 ) );
				questionView.animate( 1 );
				// The mover steps every second tick.
				if( mover.advance( ticks ) ) {
					mover.nextTime = ticks + 2;
				}
			}
			repaint();
			try {
				Thread.sleep( Timing.FRAME_MILLIS );
			} catch( InterruptedException e ) {
			}
		}
	}

	protected final synchronized void paint( Graphics aGraphics ) {
		// The host may still ask for a paint after destroy has released the images.
		if( sprite == null ) {
			return;
		}
		aGraphics.setColor( 0xFFFFFF );
		aGraphics.fillRect( 0, 0, getWidth(), getHeight() );
		status.paint( aGraphics );
		if( mode == QUESTION ) {
			questionView.paint( aGraphics );
			int nY = answersTop;
			for( int nI = 0; nI < answerItems.length; nI++ ) {
				nY = answerItems[nI].draw( aGraphics, getWidth() / 2, nY );
			}
		} else {
			board.paint( aGraphics, 0, statusHeight );
			if( mode == WON ) {
				sprite.drawFrame( aGraphics, ( ticks / 2 ) % SPRITE_FRAMES, mover.x, mover.y,
						Graphics.TOP | Graphics.LEFT );
			}
		}
	}

	protected final synchronized void keyPressed( int aKeyCode ) {
		int nAction = getGameAction( aKeyCode );
		if( mode == QUESTION ) {
			// A number key picks that answer; a number with no answer does nothing.
			int nAnswer = aKeyCode - KEY_NUM1;
			if( nAnswer >= 0 && nAnswer < answerItems.length ) {
				answer( nAnswer == answers.firstIndex ? 0 : 1 );
			} else {
				questionView.handleKey( nAction, KEY_PRESSED );
			}
		} else if( nAction == FIRE ) {
			if( mode == WON ) {
				newRound( hard );
			} else if( board.isCursorChoosable() ) {
				ask();
			}
		} else if( mode == BOARD ) {
			board.moveCursor( ( nAction == RIGHT ? 1 : 0 ) - ( nAction == LEFT ? 1 : 0 ),
					( nAction == DOWN ? 1 : 0 ) - ( nAction == UP ? 1 : 0 ) );
		}
	}

	public final synchronized void commandAction( Command aCommand, Displayable aDisplayable ) {
		if( aCommand == exitCommand ) {
			destroy();
			app.exit();
		} else {
			newRound( aCommand == hardCommand );
		}
	}

	// ...................................................................................................

	/**
	 * A random number.
	 * @return a number from aLow to aHigh, both included.
	 */
	static int randomInt( int aLow, int aHigh ) {
		return aLow + random.nextInt( aHigh - aLow + 1 );
	}

	/**
	 * The time in a number of frame ticks.
	 * @return the milliseconds in aTicks ticks.
	 */
	static long timeScale( int aTicks ) {
		return (long)aTicks * Timing.FRAME_MILLIS;
	}

	/**
	 * Draw a filled triangle in the current colour.
	 */
	static void drawTriangle( Graphics aGraphics, int aX1, int aY1, int aX2, int aY2, int aX3, int aY3 ) {
		aGraphics.fillTriangle( aX1, aY1, aX2, aY2, aX3, aY3 );
	}

	/**
	 * Split text at a separator. Empty pieces are dropped, so a line end at the end adds none.
	 */
	private static String[] split( String aText, char aSeparator ) {
		Vector pieces = new Vector();
		int nStart = 0;
		for( int nI = 0; nI <= aText.length(); nI++ ) {
			if( nI == aText.length() || aText.charAt( nI ) == aSeparator ) {
				if( nI > nStart ) {
					pieces.addElement( aText.substring( nStart, nI ) );
				}
				nStart = nI + 1;
			}
		}
		String[] sPieces = new String[pieces.size()];
		pieces.copyInto( sPieces );
		return sPieces;
	}
}
