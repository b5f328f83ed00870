import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Since memory is tight, always check here before loading an image, and always release it here
 * when no longer in use. If the image can't be loaded, the returned image is null.
 */
final class ImageCache {

	/**
	 * Information to store in the cache.
	 */
	private final static class ImageEntry {
		/**
		 * Usage count.
		 */
		int count;

		/**
		 * The actual image.
		 */
		Image image;

		/**
		 * Store the info for a new image.
		 */
		ImageEntry( Image aImage ) {
			image = aImage;
			count = 1;
		}
	}

	/**
	 * The instance of the ImageCache.
	 */
	private static ImageCache instance = new ImageCache( 50 );

	// ...................................................................................................

	/**
	 * The actual cache; name/value pairs of names and ImageEntries.
	 */
	private Hashtable entries;

	// ...................................................................................................

	/**
	 * Get an image from the cache, or load the image if not present. The cache won't load an
	 * image that's already there; its usage count is increased instead.
	 * @param aName the name of the image.
	 * @return the image.
	 */
	static Image getImage( String aName ) {
		return instance.loadImage( aName );
	}

	// ...................................................................................................

	/**
	 * Release an image from the cache. If the reference count drops to zero, the image is removed
	 * from the cache, but may linger in memory for a while longer.
	 * This is safe to call on a name not in the cache, or a null name.
	 * @param aName the name of the image.
	 */
	static void releaseImage( String aName ) {
		instance.release( aName );
	}

	// ...................................................................................................

	/**
	 * Get a set of images from the cache; has the same effect as getImage() on each image in the
	 * list passed in.
	 */
	static Image[] getImages( String[] aNames ) {
		return instance.loadImages( aNames );
	}

	// ...................................................................................................

	/**
	 * Release a set of images from the cache; as releaseImage() is called on all images in the list.
	 */
	static void releaseImages( String[] aNames ) {
		instance.releaseAll( aNames );
	}

	// ...................................................................................................
	// ...................................................................................................
	// ...................................................................................................

	/**
	 * Create a new cache.
	 * @param aSize the expected number of items in the cache.
	 */
	private ImageCache( int aSize ) {
		entries = new Hashtable( aSize );
	}

	/**
	 * Counts are per name. Every successful getImage needs one matching releaseImage. aName must
	 * not be null, since Hashtable rejects null keys.
	 */
	private Image loadImage( String aName ) {
		ImageEntry entry = (ImageEntry)entries.get( aName );

		if ( entry != null ) {
			entry.count++;
			return entry.image;
		} else {
			// Collecting garbage first frees memory from released images before a new one is
			// decoded.
			Runtime.getRuntime().gc();

			try {
				// Names are resolved from the resource root.
				Image i = Image.createImage( "/" + aName );
				entries.put( aName, new ImageEntry( i ) );
				return i;
			} catch ( Exception e ) {
				// A failed load adds no entry, so a later call tries again. Releasing that name
				// does nothing.
				return null;
			}
		}
	}

	private void release( String aName ) {
		if (aName != null) {
			ImageEntry entry = (ImageEntry)entries.get( aName );
			if ( entry != null ) {
				// At zero the entry is dropped, and the next getImage reloads from the resource.
				if ( --entry.count <= 0 ) {
					entry.image = null;
					entries.remove( aName );
					Runtime.getRuntime().gc();
				}
			}
		}
	}

	private Image[] loadImages( String[] aNames ) {
		// Each slot matches its name; a slot is null where loading failed.
		Image[] images = new Image[aNames.length];

		for ( int i = 0; i < aNames.length; i++ ) {
			images[i] = loadImage( aNames[i] );
		}

		return images;
	}

	private void releaseAll( String[] aNames ) {
		for ( int i = 0; i < aNames.length; i++ ) {
			release( aNames[i] );
		}
	}

}
