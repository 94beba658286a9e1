/**
 * Shows a message that there is not enough gold to upgrade the storage, drawn at the centre of a
 * fixed 162 by 80 panel.
 */
final class WarehouseWarningPanel extends Widget {
   WarehouseWarningPanel(StorageDialog dialog) {
      super.setSize(162, 80);
      super.centerAt(width / 2, height / 2);
   }

   public final void render(DrawContext context) {
      super.render(context);
      context.setFont(Main.defaultFont);
      context.setColor(16711680);
      context.drawString("Не достаточно золота, чтобы обновить склад", width / 2, height / 2, 3);
   }
}
