import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A single-line label that scrolls text too wide to fit.
 */
final class MarqueeLabel {
	int left;
	private int top;
	private int width;
	private int height;
	int color;
	private int textY;
	/** 0 centers text that fits; any other value aligns it left. */
	private int alignment;
	private boolean scrolling = true;
	boolean ellipsis;
	
	private int loopWidth;
	private Font font;
	
	private String text;
	/** The text as set, without the separator that layout adds to text. */
	private String plainText;
	
	private int scrollPos;
	
	private long elapsedTime = 0;
	private boolean pausing;
	private boolean dirty = true;
	
	MarqueeLabel( int leftX, int topY, int width, int height) {
		this.left = leftX;
		this.top = topY;
		this.width = width;
		this.height = height;
		// Alignment 1 means text that fits is left-aligned by default.
		this.alignment = 1;
	}

	final void setFont( Font font ) {
		this.font = font;
		dirty = true;
	}
	
	/** Updates the text and scrolling if needed. */
	final void refresh() {
		if ( dirty ) {
			layout();
		}
	}

	final void setText( String text ) {
		this.text = text;
		plainText = text;
		dirty = true;
	}
	
	final void setScrolling( boolean scroll ) {
		if ( scroll != this.scrolling ) {
			dirty = true;
			scrolling = scroll;
		}
	}

	final int getTextY() {
		return top + textY;
	}
	
	final int getFontHeight() {
		return font.getHeight();
	}

	final void update( long time ) {	
		if ( dirty ) {
			layout();
		} else if ( scrolling && loopWidth != 0 ) { 
			// Each update adds at most one second, so a long stall does not jump the text far.
			elapsedTime += Math.min( time, 1000 );
			if ( pausing ) {
				// The text rests for 500 ms at its start position before scrolling begins.
				if ( elapsedTime >= 500 ) {
					elapsedTime -= 500;
					pausing = false;
				}
			} else {
				// The text scrolls one pixel per 50 ms: 120 ms moves 2 px and carries 20 ms over.
				int count = (int) ( elapsedTime / 50 );
				elapsedTime -= count * 50;

				if ( count != 0 ) {
					scrollPos -= count;
					// Wrapping by loopWidth keeps scrollPos between -loopWidth and 0.
					if ( scrollPos <= -loopWidth ) {
						scrollPos += loopWidth;
					}
				}
			}
		}
	}
	
	/** Paints the label, centering or scrolling the text as needed. */
	final void paint( Graphics g ) {	
		if ( dirty ) {
			layout();
		}

		g.setColor( color );
		g.setFont( font );
		
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();

		/* Check for ellipsis case where the clip area is smaller */
		int tw = width;
		if ( ellipsis && font.stringWidth( text ) > width ) {
			tw -= font.stringWidth( "..." );
		}
		
		// The text clip is narrowed by the ellipsis width when the text overflows.
		g.setClip( left, top, tw, height );

		int tx = left + scrollPos;
		int ty = top + textY;
		if ( alignment == 0 && font.stringWidth( text ) <= tw ) {
			tx += width / 2;
			g.drawString( text, tx, ty, Graphics.TOP | Graphics.HCENTER );
		} else {
			g.drawString( text, tx, ty, Graphics.TOP | Graphics.LEFT );
		}
		if ( loopWidth != 0 ) {
			int tx2 = left + width - loopWidth;
			// Further copies are drawn loopWidth apart until the right edge is covered, so the
			// loop looks continuous.
			while ( tx < tx2 ) {
				tx += loopWidth;
				g.drawString( text, tx, ty, Graphics.TOP | Graphics.LEFT );
			}
		}

		// The caller's clip is restored.
		g.setClip( cx, cy, cw, ch );

		/* Draw the ellipsis outside the restored clip */
		if ( ellipsis && font.stringWidth( text ) > tw ) {
			g.drawString( "...", left + tw, ty, Graphics.TOP | Graphics.LEFT );
		}
    }
	
	private void layout() {
		text = plainText;
		int strWidth = font.stringWidth( text );
		if ( width < strWidth ) {
			loopWidth = strWidth;
			loopWidth += font.stringWidth( " ... " );
			// The separator is added to the text itself, so every drawn copy ends with it.
			// loopWidth is one copy's width including the separator.
			text += " ... ";
		} else {
			loopWidth = 0;
		}
		scrollPos = 0;
		elapsedTime = 0;
		pausing = true;
		// This centres the text vertically: a height of 20 with a 14 px font gives 3.
		textY = ( height - font.getHeight() ) >> 1;
		dirty = false;
		ellipsis = false;
	}

}
