/**
 * Very similar to the printf in C. %1 .. %4 will be replaced by passed in parameters.
 */
final class TextTemplate {
	/**
	 * Return the template as is.
	 */
	static String identity( String aTemplate ) {
		return aTemplate;
	}


	/**
	 * Output a message built off the passed in template.
	 * @param aTemplate the template to use. %1 - %4 map to each parameter, % followed by any
	 * other character maps to that character.
	 */
	static String format( String aTemplate, String aP1, String aP2, String aP3, String aP4 ) {
		// '%%' yields '%', and '%' before any other character yields that character. A '%' at the
		// very end is dropped. A null parameter is appended as "null". For example, format("%1 of
		// %2", "3", "5") gives "3 of 5".
		int nLength = aTemplate.length();
		StringBuffer tsb = new StringBuffer();
		int nIndex = 0;

		while( nIndex < nLength ) {
			char c = aTemplate.charAt( nIndex++ );
			if( c != '%' ) {
				tsb.append( c );
			} else if( nIndex < nLength ) {
				c = aTemplate.charAt( nIndex++ );
				if( c == '1' ) {
					tsb.append( aP1 );
				} else if( c == '2' ) {
					tsb.append( aP2 );
				} else if( c == '3' ) {
					tsb.append( aP3 );
				} else if( c == '4' ) {
					tsb.append( aP4 );
				} else {
					tsb.append( c );
				}
			}
		}

		return tsb.toString();
	}


	/**
	 * Works as format( aTemplate, aP1, null, null, null ).
	 */
	static String format( String aTemplate, String aP1 ) {
		// A template using %2 to %4 here would print "null" for them.
		return format( aTemplate, aP1, null, null, null );
	}


	/**
	 * Works as format( aTemplate, Integer.toString( aInt ), null, null, null ).
	 */
	static String format( String aTemplate, int aInt ) {
		return format( aTemplate, Integer.toString( aInt ), null, null, null );
	}


	/**
	 * Works as format( aTemplate, p1, p2, null, null ).
	 */
	static String format( String aTemplate, String aP1, String aP2 ) {
		return format( aTemplate, aP1, aP2, null, null );
	}
}
