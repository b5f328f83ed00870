/**
 * Contains a label and a list of strings in shuffled order.
 */
final class ShuffledStrings {
	/**
	 * The label of the block.
	 */
	final String label;

	/**
	 * The items, shuffled.
	 */
	final String[] shuffledItems;

	/**
	 * The index at which the first unshuffled item was placed.
	 */
	final int firstIndex;

	// ...................................................................................................

	/**
	 * Contains the strings in shuffled order.
	 * @param aLabel the label.
	 * @param aUnshuffled the list of items to be shuffled; the position of the first one is kept.
	 * @param aKey not used.
	 */
	ShuffledStrings( String aLabel, String[] aUnshuffled, char aKey ) {
		// Each source item gets a distinct random slot by redrawing until an unused index comes
		// up. The -1 fill ensures no valid index matches an unused slot.
		int[] slots = new int[aUnshuffled.length];
		int[] used = new int[aUnshuffled.length];
		int nUsed = 0;
		for( int nU = 0; nU < used.length; nU++ ) {
			used[nU] = -1;
		}
		
		int nAnswerAt = 0;
		for( int nU = 0; nU < aUnshuffled.length; nU++ ) {
			//generate unique numbers.
			boolean bDup = true;
			int nRNum = -1;
			while( bDup ) {
				nRNum = MainScreen.randomInt( 0, aUnshuffled.length - 1 );
				bDup = false;
				for( int nS = 0; nS < used.length; nS++ ) {
					if( used[nS] == nRNum ) {
						bDup = true;
					}
				}
				if( !bDup ) {
					used[nUsed] = nRNum;
					nUsed++;
				}
			}
			
			// firstIndex records the slot that item 0 went to.
			if( nU == 0 ) {
				nAnswerAt = nRNum;
			}

			slots[nU] = nRNum;
		}

		shuffledItems = new String[aUnshuffled.length];
		for( int nU = 0; nU < aUnshuffled.length; nU++ ) {
			// Item nU goes to the slot drawn for it.
			shuffledItems[slots[nU]] = aUnshuffled[nU];
		}

		label = aLabel;
		firstIndex = nAnswerAt;
	}
}
