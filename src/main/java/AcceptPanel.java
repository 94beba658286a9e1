/**
 * Draws a panel the size of the storage dialog's options area with two text lines: the shared hint
 * a quarter of the way down, and an accept label built from StorageDialog2.maxSlots three quarters
 * of the way down.
 */
final class AcceptPanel extends Widget {
   private StorageDialog owner;

   AcceptPanel(StorageDialog owner) {
      this.owner = owner;
      // The size is copied once here, so later changes to the options panel's size are not
      // followed.
      super.setSize(StorageDialog.getOptionsPanel(this.owner).getInnerWidth(), StorageDialog.getOptionsPanel(this.owner).getHeight2());
      super.setPosition(0, 0);
   }

   public final void render(DrawContext context) {
      super.render(context);
      context.setFont(Main.defaultFont);
      context.setColor(65280);
      context.drawString(StorageDialog2.hint, 0, this.getHeight2() >> 2, 6);
      context.setColor(16777215);
      context.drawString(new StringBuffer().append("Принять").append(StorageDialog2.maxSlots).append("UAH").toString(), 0, this.getHeight2() * 3 / 4, 6);
   }
}
