/*
 * Plays one MIDI resource at a time through a single shared Player. load() stops and closes any
 * previous player, then builds a new one, waiting up to 250 ms each for it to close, realize and
 * prefetch. start(), stop() and loopForever() then act on that player. All public methods are
 * synchronized on the singleton, and started records whether start() succeeded since the last stop
 * or load.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class MidiPlayer {
	
	private String currentResource;
	private static MidiPlayer instance;
	private Player player;
	private boolean started = false;
	
	static MidiPlayer getInstance() {
		if ( instance == null ) {
			instance = new MidiPlayer();
		}
		return instance;
	}
	
	private MidiPlayer() { }
	
	private void loadResource(String aResource) {
		// Loading the resource that is already loaded keeps the current player, so a tune that is
		// playing is not interrupted.
		if (currentResource != null && currentResource.equals(aResource)) {
			return;
		}
		if ( player != null ) {
			stop();
			try {
				if ( player.getState() != Player.UNREALIZED && 
						 player.getState() != Player.CLOSED ) {
					//assume we're at PREFETCHED or STARTED or better.
					player.deallocate();
				}
			} catch ( Exception ex ) {
			}
			try {
				player.close();
			} catch ( Exception ex ) {
			}

			// Polls every 10 ms but gives up after 250 ms, so a player that never reports CLOSED
			// cannot block the caller.
			long nTimeOut = System.currentTimeMillis() + 250;
			while ( player.getState() != Player.CLOSED ) {
				try {
					Thread.sleep( 10 );
				} catch ( Exception ex ) {
				}
				if ( System.currentTimeMillis() >= nTimeOut ) {
					break;
				}
			}
			currentResource = null;
			player = null;
		}
		started = false;

		// A null resource only releases the old player; start() uses this to discard a player that
		// failed to start.
		if ( aResource != null ) {
			try {
				player = Manager.createPlayer( getClass().getResourceAsStream( aResource ), "audio/midi" );
				player.realize();

				//wait until realized 
				long nTimeOut = System.currentTimeMillis() + 250;
				while ( player.getState() != Player.REALIZED ) {
					try {
						Thread.sleep( 10 );
					} catch ( Exception ex ) {
					}
					if ( System.currentTimeMillis() >= nTimeOut ) {
						break;
					}
				}

				//set volume to max 
				if ( player.getState() == Player.REALIZED ) {
					VolumeControl vc = ( VolumeControl )player.getControl( "VolumeControl" );
					if ( vc != null ) {
						vc.setLevel( 100 );
					}
				}

				player.prefetch();

				//wait until prefetched 
				nTimeOut = System.currentTimeMillis() + 250;
				while ( player.getState() != Player.PREFETCHED ) {
					try {
						Thread.sleep( 10 );
					} catch ( Exception ex ) {
					}
					if ( System.currentTimeMillis() >= nTimeOut ) {
						break;
					}
				}

				// Set only when no step threw, so a failed load leaves currentResource null and
				// the same name is tried again next time.
				currentResource = aResource;
			} catch ( Exception ex ) {
				if ( player != null ) {
					player.close();
				}
				player = null;
			}
		}
	}

	final synchronized void load( String aResource ) {
		loadResource( aResource );
	}
	
	final synchronized void start( boolean aStopFirst ) {
		if ( aStopFirst ) {
			stop();
		}
		// Starts if not marked started, or if the player has left STARTED, such as after playback
		// ended.
		if ( ( player != null ) && ( !started || player.getState() != Player.STARTED ) ) {
			try {
				player.start();
				started = true;
			} catch ( Exception ex ) {
				loadResource( null );
			}
		}
	}

	final synchronized boolean isLoaded() {
		return player != null;
	}
	
	final synchronized boolean isPlaying() {
		return started && player != null && player.getState() == Player.STARTED;
	}
	
	final synchronized void stop() {
		if ( player != null ) {
			try {
				player.stop();
			} catch ( Exception ex ) {
			}
			started = false;
		}
	}
	
	final synchronized void loopForever() {
		// The loop count is changed only while stopped, because MMAPI rejects setLoopCount on a
		// started player; -1 means loop indefinitely.
		if ( !started ) {
			try {
				player.setLoopCount( -1 );
			} catch ( Exception ex ) {
			}
		}
	}
	
}
