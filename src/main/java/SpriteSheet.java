/*
 * Draws frames from a horizontal strip image held through ImageCache; the pair's label names the
 * image and its value is the frame count, so each frame is the image width divided by that count.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class SpriteSheet {
	private Image image;
	private Pair spec;
	
	int frameWidth;

	SpriteSheet(Pair spec) {
		this.spec = spec;
		image = ImageCache.getImage(spec.label);
		frameWidth = image.getWidth() / spec.value;
	}

	final void release() {
		ImageCache.releaseImage( spec.label );
		image = null;
	}

	final void drawFrame(Graphics g, int frame, int x, int y, int anchor) {
		g.drawRegion( image, frame * frameWidth, 0, frameWidth, image.getHeight(), Sprite.TRANS_NONE, x, y, anchor );
	}

	final int getImageHeight() {
		return image.getHeight();
	}
}
