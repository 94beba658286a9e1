/*
 * Label sized to the given image that paints that same image around its own centre point with
 * anchor 3 on every paint.
 */
import javax.microedition.lcdui.Image;

final class ImageWidget extends TextLabel {
      private Image image;

   ImageWidget(ListScreen listScreen, String s, Image image) {
      super(s);
      this.image = image;
      this.setSize(this.image.getWidth(), this.image.getHeight());
   }

   public final void paint(DrawContext paintCtx) {
      paintCtx.drawImageAligned(this.image, this.getWidth2() >> 1, this.getHeight2() >> 1, 3);
   }
}
