import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.security.MessageDigest;
import javax.imageio.ImageIO;

/**
 * Placeholder art for drawables the code names and no file holds: one solid light colour per name (so
 * things and a control's states differ), with a short word where a button shows no text of its own.
 * Usage: java .ci/Art.java name[=WORD] ...   (writes src/main/res/drawable/name.png)
 */
public class Art {
	public static void main(String[] args) throws Exception {
		for (String arg : args) {
			String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
			String word = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : null;
			byte[] h = MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"));
			Color c = new Color(150 + (h[0] & 0xff) % 90, 150 + (h[1] & 0xff) % 90, 150 + (h[2] & 0xff) % 90);
			int w = word == null ? 32 : 64, ht = 32;
			BufferedImage img = new BufferedImage(w, ht, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(c);
			g.fillRect(0, 0, w, ht);
			if (word != null) {
				g.setColor(Color.BLACK);
				g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
				FontMetrics fm = g.getFontMetrics();
				g.drawString(word, (w - fm.stringWidth(word)) / 2, (ht + fm.getAscent() - fm.getDescent()) / 2);
			}
			g.dispose();
			ImageIO.write(img, "png", new File("src/main/res/drawable/" + name + ".png"));
		}
	}
}
