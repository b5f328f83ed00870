/*
 * Word-wraps its text once, at construction, with TextBlock.wrapWords, and draws the lines centred
 * on the given x, one font height apart.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text item that draws multiple lines of word-wrapped text
 */
final class WrappedTextItem extends TextItem {
	private Vector lines;
	private Font font;
	private int color;

	WrappedTextItem( MainScreen aParent, String aText, int aWrapWidth, Font aFont, int aColor ) {
		super( aParent );
		font = aFont;
		color = aColor;
		lines = TextBlock.wrapWords( aText, aWrapWidth, aFont );
	}

	final int getHeight() {
		return lines.size() * font.getHeight();
	}

	final int draw( Graphics aGraphics, int aLeft, int aTop ) {
		aGraphics.setFont( font );
		aGraphics.setColor( color );
		for( Enumeration e = lines.elements(); e.hasMoreElements(); aTop += font.getHeight() ) {
			aGraphics.drawString( (String)e.nextElement(), aLeft, aTop, Graphics.HCENTER | Graphics.TOP );
		}
		// Returns the y just below the last line, so the caller can place the next item there;
		// with no lines it returns the starting y.
		return aTop;
	}
}
