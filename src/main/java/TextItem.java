import javax.microedition.lcdui.Graphics;

/**
 * The base class of items that are measured and drawn in a text layout.
 */
abstract class TextItem {

	/**
	 * Each type of text item must know its height.
	 */
	abstract int getHeight();
	
	/**
	 * Draws the item in the x,y coords and returns the next y coordinate.
	 */
	abstract int draw(Graphics g, int x, int y);
	
	/**
	 * The parent is accepted but not kept by this base class.
	 */
	TextItem( MainScreen aParent ) {
	}

}
