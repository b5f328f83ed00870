import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet entry point; it hands the lifecycle events on to the main screen.
 */
public class AppBase extends MIDlet {
	/**
	 * Reference to the main screen.
	 */
	private MainScreen screen;


	/**
	 * The first start builds and shows the screen; a start after a pause shows the same screen
	 * again and resumes it instead of starting it.
	 */
	protected final void startApp() throws MIDletStateChangeException {
		if (screen == null) {
			screen = new MainScreen( this );
			Display.getDisplay( this ).setCurrent( screen );
			screen.start();
		} else {
			Display.getDisplay( this ).setCurrent( screen );
			screen.resume();
		}
	}


	protected final void destroyApp( boolean isUnconditional ) throws MIDletStateChangeException {
		screen.destroy();
	}


	/**
	 * The screen is paused before the platform is told the MIDlet is paused.
	 */
	protected final void pauseApp() {
		screen.pause();
		notifyPaused();
	}


	final void exit() {
		notifyDestroyed();
	}
}
