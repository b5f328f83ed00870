import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text block that can be scrolled.
 */
final class ScrollingTextView extends TextBlock {
	/**
	 * The top line currently shown.
	 */
	private int topLine = 0;

	/**
	 * The line that scrolling moves the top line towards.
	 */
	private int targetLine = 0;

	/**
	 * The number of lines of text that are currently visible in the block. This is used when
	 * scrolling pages.
	 */
	private int visibleLines;

	/**
	 * The height before it is reduced to make room for the arrows.
	 */
	private int baseHeight;

	/**
	 * True if the arrow indicating more text is visible. This controls whether we need to make
	 * the block smaller or not.
	 */
	private boolean arrowsVisible;

	/**
	 * True if the height has been reduced to make room for the arrows.
	 */
	private boolean resized;

	/**
	 * The number of lines to jump to accomplish a scroll.
	 */
	private int pageSize;

	/**
	 * The location we begin scrolling from.
	 */
	private int scrollFrom;

	/**
	 * Set to true to automatically size the block.
	 */
	private boolean autoHeight;

	/**
	 * The width of the scroll bar.
	 */
	private int scrollBarWidth;

	/**
	 * True if we're scrolling smoothly.
	 */
	private boolean smoothScroll;

	// ...................................................................................................


	/**
	 * Initialize a block.
	 */
	ScrollingTextView( int aX, int aTop, int aWidth, int aHeight, Font aFont, int aColor ) {
		super( aX, aTop, aWidth, aHeight, aFont, aColor );

		scrollBarWidth = 0;
		scrollFrom = 0;		
		pageSize = 1;
		baseHeight = aHeight;
		arrowsVisible = false;
		resized = false;
		int nFontHeight = aFont.getHeight();
		// Integer division gives whole lines only: a 100 px height with a 12 px font gives 8
		// visible lines.
		visibleLines = height / nFontHeight;
		autoHeight = true;

		// This must come after visibleLines is set, since the page size comes from it. With 8
		// visible lines a page moves 7, so one line stays on screen.
		setSmoothScroll( true );
	}


	/**
	 * Set the height of the block. This can be used to dynamically adjust the size of the block.
	 */
	final void setHeight( int aHeight ) {
		height = aHeight;
		baseHeight = aHeight;
		resized = false;
		// updateLayout may shrink the new height again by 5 px if the arrows are shown, and it
		// recomputes visibleLines, which the page size follows.
		updateLayout();
		if( smoothScroll ) {
			pageSize = visibleLines - 1;
		}
	}


	/**
	 * Determines whether we scroll smoothly.
	 * @param aSmooth if true, we'll scroll smoothly.
	 */
	private void setSmoothScroll( boolean aSmooth ) {
		smoothScroll = aSmooth;
		if( smoothScroll ) {
			pageSize = visibleLines - 1;
		} else {
			pageSize = 1;
		}
		targetLine = 0;
		topLine = 0;
		scrollFrom = 0;
	}


	/**
	 * Animate the view.
	 * @param aTimeElapsed the time elapsed.
	 */
	final void animate( int aTimeElapsed ) {
		// The step is the scroll's full distance from scrollFrom, times the scaled time, over 500.
		// It is at least one line per call and is clamped so topLine never passes targetLine.
		if( smoothScroll && topLine != targetLine ) {
			int nDistance = Math.abs( targetLine - scrollFrom );
			int nElapsedMillis = (int)MainScreen.timeScale( aTimeElapsed );
			int nDiff = ( nElapsedMillis * nDistance ) / 500;

			if( nDiff < 1 ) {
				nDiff = 1;
			}
			if( topLine > targetLine ) {
				topLine -= nDiff;
				if( topLine < targetLine ) {
					topLine = targetLine;
				}
			} else if( topLine < targetLine ) {
				topLine += nDiff;
				if( topLine > targetLine ) {
					topLine = targetLine;
				}
			}
		}
	}


	/**
	 * Give keys to the view for scrolling.
	 * @param aKey the key pressed.
	 * @param aType the key type.
	 * @return true if the keystroke is handled.
	 */
	final boolean handleKey( int aKey, int aType ) {
		// Only presses are taken. Other key types and other keys return false so the caller can
		// handle them.
		if( aType == MainScreen.KEY_PRESSED ) {
			switch( aKey ) {
				case Canvas.UP : {
					scrollUp();
					return true;
				}
				case Canvas.DOWN : {
					scrollDown();
					return true;
				}
			}
		}

		return false;
	}


	/**
	 * Scroll the text up (ie: towards beginning).
	 */
	private void scrollUp() {
		if( smoothScroll ) {
			scrollFrom = topLine;
			targetLine = Math.max( 0, scrollFrom - pageSize );
		} else {
			topLine = Math.max( 0, topLine - pageSize );		
		}
	}

	
	/**
	 * Scroll the text down (ie: towards end).
	 */
	private void scrollDown() {
		if( smoothScroll ) {
			// This keeps the last page full: with 20 lines and 8 visible, the top line never goes
			// past 12.
			int nMaxLine = Math.max( 0, lines.size() - visibleLines );
			scrollFrom = topLine;
			targetLine = Math.min( nMaxLine, scrollFrom + pageSize );
		} else {
			topLine = Math.min( Math.max( 0, lines.size() - visibleLines ), topLine + pageSize );
		}
	}


	/**
	 * Call to update the text block height to reflect the need to show arrows, or request to
	 * hide them.
	 */
	private void updateLayout() {
		if( arrowsVisible && autoHeight ) {
			// The resized flag keeps the 5 px strip for the arrows from being taken off more than
			// once. Full height comes back only when there are fewer lines than fit.
			if( !resized && visibleLines < lines.size() ) {
				//there will be arrows and not enough lines is visible; reduce height by 5.
				height -= 5;
				resized = true;
			} else if( resized && visibleLines > lines.size() ) {
				height = baseHeight;
				resized = false;
			}
		} else {
			height = baseHeight;
			resized = false;
		}

		// visibleLines always follows the current height, whichever branch ran.
		int nFontHeight = font.getHeight();
		visibleLines = height / nFontHeight;
	}


	/**
	 * Set the visibility of the arrows.
	 */
	final void setArrowsVisible( boolean aVisible ) {
		arrowsVisible = aVisible;
		updateLayout();
	}
	

	/**
	 * Paint the text.
	 * @param aGraphics where to paint.
	 */
	final void paint( Graphics aGraphics ) {
		aGraphics.setFont( font );
		aGraphics.setColor( color );

		int nY = top;
		int nFontHeight = font.getHeight();

		int nEnd = Math.min( visibleLines + topLine, lines.size() );
		for( int nL = topLine; nL < nEnd; nL++ ) {
			String s = (String)lines.elementAt( nL );
			aGraphics.drawString( s, x + ( width >> 1 ), nY, Graphics.TOP | Graphics.HCENTER );
			nY += nFontHeight;
		}

		//cursor: up
		if( arrowsVisible && topLine > 0 ) {
			// Both arrows sit in the 5 px strip below the text. Up is left of centre and points
			// up; down is right of centre and points down.
			int nX = x + ( width >> 1 ) - 10;
			int nY2 = top + height;
			
			MainScreen.drawTriangle( aGraphics, nX, nY2, nX - 5, nY2 + 5, nX + 5, nY2 + 5 );
		}

		//cursor: down
		if( topLine + visibleLines < lines.size() && arrowsVisible ) {
			int nX = x + ( width >> 1 ) + 10;
			int nY2 = top + height + 5;
			
			MainScreen.drawTriangle( aGraphics, nX, nY2, nX - 5, nY2 - 5, nX + 5, nY2 - 5 );
		}

		//scrollbar
		if( scrollBarWidth > 0 ) {
			// Each scroll position gets an equal share of the height: 90 px with 3 extra lines
			// gives 30 px per position.
			int nHeight = height / ( lines.size() - visibleLines );
			aGraphics.drawRect( x + width, top, scrollBarWidth, nHeight * ( lines.size() - visibleLines ) + nHeight );
			aGraphics.fillRect( x + width + 1, top + nHeight * topLine, scrollBarWidth - 1, nHeight );
		}
	}


	/**
	 * Set the text to display in the block.
	 * @param aText the text to wrap.
	 */
	final void setText( String aText ) {
		super.setText( aText );
		// The scroll position is reset even when the text is unchanged and was not rewrapped.
		topLine = 0;
		scrollFrom = 0;
		targetLine = 0;
	}


	/**
	 * Wrap text into what fits the box.
	 * @param aText the text to wrap.
	 */
	protected final void wrapText( String aText ) {
		super.wrapText( aText );
		
		int nFontHeight = font.getHeight();
		// visibleLines is recomputed before updateLayout compares it with the new line count.
		visibleLines = height / nFontHeight;
		updateLayout();
	}
}
