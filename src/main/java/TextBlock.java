import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A block of text, word-wrapped to the width of the block.
 * This block can scroll its content.
 */
class TextBlock {
	/**
	 * The location to draw at.
	 */
	protected int x, top;
	
	/**
	 * The original top before any centering adjustments are made.
	 */
	protected int originTop;
	
	/**
	 * The width of the area to render into.
	 */
	protected int width;

	/**
	 * The height of the area to render into. The height is used for clipping.
	 */
	public int height;
	
	/**
	 * The font to draw with.
	 */
	protected Font font;
	
	/**
	 * The color to draw with.
	 */
	protected int color;
	
	/**
	 * The paragraph to paint.
	 */
	public Vector lines = new Vector();
	
	/**
	 * The amount of pixels to clip out of the view.
	 */
	public int scrollOffset;
	
	/**
	 * True if the text should be centered within the rectangle.
	 */
	boolean centered;
	
	/**
	 * The last text wrapped, so that we know when wordwrapping needs to be done.
	 */
	private String lastText = new String();
	
	/**
	 * The clipping setting for painting.
	 */
	boolean clip = true;
	
	// ...................................................................................................
	
	
	/**
	 * Initialize a block.
	 */
	TextBlock( int aX, int aTop, int aWidth, int aHeight, Font aFont, int aColor ) {
		x = aX;
		top = aTop;
		width = aWidth;
		height = aHeight;
		originTop = aTop;
		font = aFont;
		color = aColor;
		scrollOffset = 0;
		centered = false;
	}
	
	// ...................................................................................................
	
	/**
	 * Set the text to display in the block.
	 * @param aText the text to wrap.
	 */
	void setText( String aText ) {
		scrollOffset = 0;
		// Lines are rewrapped only when the text changes. A null text is recorded as empty.
		if( !lastText.equals( aText ) ) {
			lines.removeAllElements();
			wrapText( aText );
			lastText = ( aText == null ) ? new String() : aText;
		}
		if( centered ) {
			// Centering is recomputed on every call from originTop: top 0, height 100 and 40 px of
			// content give top 30.
			top = originTop + ( height / 2 ) - ( getContentHeight() / 2 );
		}
	}
	
	// ...................................................................................................
	
	/**
	 * Set the height of the block. This can be used to dynamically adjust the size of the block.
	 */
	void setHeight( int aHeight ) {
		height = aHeight;
	}
	
	// ...................................................................................................
	
	/**
	 * Sets the top of the block.
	 */
	final void setTop( int aTop ) {
		top = aTop;
		// originTop moves too, so later centering starts from the new top.
		originTop = aTop;
	}
	
	// ...................................................................................................
	
	/**
	 * Get the bottom location, in pixels, based off how much height is used.
	 */
	final int getBottom() {
		return top + getContentHeight();
	}
	
	// ...................................................................................................
	
	/**
	 * Get the height, in pixels, of text in the block.
	 */
	final int getContentHeight() {
		return lines.size() * font.getHeight();
	}
	
	// ...................................................................................................
	
	/**
	 * Paint the text.
	 * @param aGraphics where to paint.
	 */
	void paint( Graphics aGraphics ) {
		// The caller's clip is saved so it can be restored after drawing.
		int nClipX = aGraphics.getClipX();
		int nClipY = aGraphics.getClipY();
		int nClipWidth = aGraphics.getClipWidth();
		int nClipHeight = aGraphics.getClipHeight();
 
		if( clip ) {
			aGraphics.setClip( x, top, width, height );
		}
 
		aGraphics.setFont( font );
		aGraphics.setColor( color );
 
		int nX = x + ( width >> 1 );
		int nBottom = top + height;
		int nFontHeight = font.getHeight();
		// scrollOffset is in pixels. An offset of 30 with a 12 px font starts at line 2, drawn at
		// top - 6.
		int nFirst = scrollOffset / nFontHeight;
		int nY = top + ( nFirst * nFontHeight ) - scrollOffset;
 
		for( int nL = nFirst; ( nL < lines.size() && nY < nBottom ); nY += nFontHeight, nL++ ) {
			// Division rounds toward zero, so a negative offset gives a negative first index.
			// Those rows are skipped until index 0.
			if( nL >= 0 ) {
				String s = (String)lines.elementAt( nL );
				aGraphics.drawString( s, nX, nY, Graphics.TOP | Graphics.HCENTER );
			}
		}
 
		if( clip ) {
			aGraphics.setClip( nClipX, nClipY, nClipWidth, nClipHeight );
		}
	}
	
	// ...................................................................................................
	
	/**
	 * Wrap text into what fits the box.
	 * @param aText the text to wrap.
	 */
	protected void wrapText( String aText ) {
		// The lines are replaced by a new Vector, not filled in place.
		lines = TextBlock.wrapWords( aText, width, font );
	}
	
	// ...................................................................................................
	
	/**
	 * Wrap a paragraph.
	 * @param aText the text to wrap.
	 * @param aWidth the width to wrap to.
	 * @param aFont the font.
	 * @return lines the Vector of lines wrapped to fit box.
	 */
	public static Vector wrapWords( String aText, int aWidth, Font aFont ) {

		// Null and empty text both give no lines.
		String sText = ( aText == null ) ? ( new String() ) : ( aText );
		Vector lines;
 
		if( sText == null || sText.length() == 0 ) {
 
			lines = new Vector();
 
		} else {
 
			StringBuffer tsb = new StringBuffer( sText );
			// The extra line end flushes the last word and line, so the loop ends with both empty.
			tsb.append( '\n' );  // termination char
			lines = new Vector();
 
			StringBuffer line = new StringBuffer();
			int nLineWidth = 0;
 
			StringBuffer word = new StringBuffer();
			int nWordWidth = 0;
 
			//space char
			int nSpaceWidth = aFont.charWidth( ' ' );
 
			for( int nT = 0; nT < tsb.length(); nT++ ) {
				char c = tsb.charAt( nT );
 
				/* Break on spaces, tabs line-ends */
				if( c == ' ' || c == '\t' || c == '\n' ) {
 
					// The current line is flushed before the word is added if the word would
					// overflow it.
					if( nLineWidth + nWordWidth > aWidth ) {
						//flush
						lines.addElement( line.toString() );
						line.setLength( 0 );
						nLineWidth = 0;
					}
 
					/* Organize line */
					if( line.length() != 0 ) {
						line.append( ' ' );
					}
					line.append( word );
 
					// The width counts a space after each word. The overflow test above therefore
					// measures the line with its separating space.
					nLineWidth += nWordWidth + nSpaceWidth;
					word.setLength( 0 );
					nWordWidth = 0;
 
					/* Add line if line ends */
					if( c == '\n' ) {
 
						lines.addElement( line.toString() );
						line.setLength( 0 );
						nLineWidth = 0;
					}
 
				/* Not a break. Organize word! */
				} else {
 
					int nCharWidth = aFont.charWidth( c );
					// A word wider than the whole width is split. The pending line and the partial
					// word are each emitted as their own line.
					if( nWordWidth + nCharWidth > aWidth ) {
 
						//word is too wide.
						if( nLineWidth > 0 ) {
							lines.addElement( line.toString() );
						}
 
						lines.addElement( word.toString() );
 
						line.setLength( 0 );
						nLineWidth = 0;
						word.setLength( 0 );
						nWordWidth = 0;
					}
 
					word.append( c );
					nWordWidth += nCharWidth;
				}
			}
 
			if( line.length() > 0 ) {
				// These checks only print; they do not change the result.
				System.out.println( "ERROR: WordWrapper, ending with non-empty line" );
			}
 
			if( word.length() > 0 ) {
				System.out.println( "ERROR: WordWrapper, ending with non-empty word" );
			}
 
			for( int nL = 0; nL < lines.size(); nL++ ) {
				String sLine = (String)lines.elementAt( nL );
				if( aFont.stringWidth( sLine ) > aWidth ) {
					System.out.println( "ERROR: WordWrapper, line too long: " + sLine );
				}
			}
		}
 
		return lines;
	}
}
