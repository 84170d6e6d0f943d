// Stand-in for part of the GIF library (its served AAR decodes with native code for phones, which
// cannot load on the JVM): decodes a GIF with the JDK's javax.imageio reader and renders its frames
// in turn, looping.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

final class GifInfoHandle {

    final int frameCount;
    final int width;
    final int height;
    private final List<int[]> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private int currentFrame = -1;

    GifInfoHandle(byte[] data) throws IOException {
        if (data.length < 6 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("not a GIF");
        }
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
        reader.setInput(input);
        int count = reader.getNumImages(true);
        width = reader.getWidth(0);
        height = reader.getHeight(0);
        BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = canvas.createGraphics();
        for (int i = 0; i < count; i++) {
            IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
            IIOMetadataNode descriptor = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
            IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
            int delay = control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10;
            graphics.drawImage(reader.read(i), Integer.parseInt(descriptor.getAttribute("imageLeftPosition")),
                    Integer.parseInt(descriptor.getAttribute("imageTopPosition")), null);
            frames.add(canvas.getRGB(0, 0, width, height, null, 0, width));
            delays.add(delay > 0 ? delay : 100);
        }
        graphics.dispose();
        input.close();
        frameCount = count;
    }

    /** Draws the next frame into the bitmap and returns how long it shows, in milliseconds. */
    synchronized long renderFrame(Bitmap bitmap) {
        // Frames wrap round here without end, while the library stops after the loop count the GIF
        // declares.
        currentFrame = (currentFrame + 1) % frameCount;
        bitmap.setPixels(frames.get(currentFrame), 0, width, 0, 0, width, height);
        return delays.get(currentFrame);
    }

    synchronized int getCurrentFrameIndex() {
        return currentFrame;
    }
}
