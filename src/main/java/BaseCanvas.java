import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A canvas that shows an image above a line of text.
 */
public class BaseCanvas extends Canvas {

    /** Display this canvas is shown on. */
    private final Display display;

    /** Screen that was current before this one was shown. */
    private Displayable previous;

    private Image image;

    private String text;

    private CommandListener listener;

    /** Constructor. */
    public BaseCanvas(Display display) {
        this.display = display;
    }

    /**
     * Gets the display this canvas is shown on.
     */
    public final Display getDisplay() {
        return display;
    }

    public final void setImage(Image image) {
        this.image = image;
        repaint();
    }

    public final void setText(String text) {
        this.text = text;
        repaint();
    }

    public void setCommandListener(CommandListener listener) {
        super.setCommandListener(listener);
        // Kept here as well because Displayable offers no getter for its listener.
        this.listener = listener;
    }

    public final CommandListener getCommandListener() {
        return listener;
    }

    /**
     * Remembers the screen being replaced, so that restoreCurrent can show it again.
     */
    protected void showNotify() {
        Displayable current = display.getCurrent();
        // If the canvas is shown while already current, previous is kept, so restoreCurrent never
        // shows this canvas itself.
        if (current != this) previous = current;
    }

    /**
     * Shows again the screen that was current before this one.
     */
    public final void restoreCurrent() {
        // Without an earlier screen the display is left as it is.
        if (previous != null) display.setCurrent(previous);
    }

    /**
     * Draws the image in the centre and the text below it.
     */
    protected void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        // Clears the whole canvas first so no earlier frame shows through.
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        // The image ends at the middle and the text starts 4 pixels below it; for a height of 200
        // that is 100 and 104.
        int y = height / 2;
        if (image != null) {
            g.drawImage(image, width / 2, y, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (text != null) {
            g.setColor(0x000000);
            g.drawString(text, width / 2, y + 4, Graphics.HCENTER | Graphics.TOP);
        }
    }

}
