/**
 * Shows a bar, label and percentage from RepairScreen.progressPercent, and advances that value by
 * one on each ensureInit call. When it reaches 100, it sends a request for the focused panel's
 * selection and hides itself.
 */
final class ProgressPanel extends Widget {

   private String label;
   private RepairScreen game;

   ProgressPanel(RepairScreen game, String label) {
      this.game = game;
      this.label = label;
   }

   public final void render(DrawContext context) {
      super.render(context);
      context.drawImageBorder(0, 0, this.width, this.height, "/jindukuang01.png", 6, 12, 6, -12);
      // The fill starts 12 px in and covers the inner width in proportion to the percentage; e.g.
      // a width of 224 at 50% fills 100 px.
      context.fillTiledAreaFlipped(12, 6, (this.width - 24) * this.game.progressPercent / 100, this.height - 12, "/jindutiao01.png", 4, 0, 4, 11, 0);
      context.setColor(16777215);
      context.setFont(Main.defaultFont);
      context.drawString(new StringBuffer().append(this.label).append("  ").append(this.game.progressPercent).append("%").toString(), this.getWidth2() / 2, this.getHeight2() / 2, 3);
      context.setFont(Display2.backend);
   }

   protected final void ensureInit() {
      super.ensureInit();
      Packet packet;
      // A value of 0 stays 0 here; from 1 it takes 99 calls to reach 100 and one more to send.
      if(this.game.progressPercent >= 100) {
         this.game.progressPercent = 0;
         (packet = Packet.create(5326)).writeByte(this.game.topPanel.isFocused()?3:11);
         packet.writeByte(this.game.topPanel.isFocused()?this.game.topPanel.getSelIndex():this.game.bottomPanel.getSelIndex());
         packet.writeInt(this.game.topPanel.isFocused()?this.game.topPanel.getSelectedItem().getCount():this.game.bottomPanel.getSelectedItem().getCount());
         packet.writeByte(3);
         packet.writeByte(RepairScreen.confirmed?1:0);
         packet.send(false);
         this.setVisible(false);
      } else if(this.game.progressPercent > 0) {
         ++this.game.progressPercent;
      }

      this.repaint();
   }
}
