/*
 * Builds a help legend for the world map screen as rows pairing an icon with white text, stacked
 * in an inner list that is sized to its row count and left as the panel's only child. refresh sets
 * the owner's caption and rebuilds the rows only when the owner's previous mode differs from the
 * mode last built. Mode 0 lists map markers, mostly frames cut from sprite strips; mode 1 lists
 * single-image markers; any other mode gives an empty legend.
 */
import javax.microedition.lcdui.Image;

final class MapLegendPanel extends ScrollPane {
   private byte mode;
   private int rowHeight;
   private ItemList2 legend;
   private WorldMapScreen model;

   private MapLegendPanel(WorldMapScreen model, byte variant) {
      this.model = model;
      // -1 forces a build on the first refresh unless the owner's mode is also -1.
      this.mode = -1;
      // Rows are at least 16 pixels tall, or the font height if that is larger.
      this.rowHeight = Math.max(Display2.backend.getHeight(), 16);
      this.legend = new ItemList2();
      this.setSize(model.getInnerWidth(), model.getBodyHeight());
   }

   final void refresh() {
      this.model.setCaption("Помощь");
      if (this.mode == WorldMapScreen.getPreviousMode(this.model)) {
         return;
      }

      this.mode = WorldMapScreen.getPreviousMode(this.model);
      this.removeAllChildren();
      this.legend.removeAllChildren();
      Image image;
      switch (this.mode) {
      case 0:
         this.drawLegendRow(image = ResourceCache.loadImageUncached("/map-node.png"), 0, 0, 16, 16, 0, "Текущее местоположение");
         this.drawLegendRow(image, 16, 0, 16, 16, 0, "Автоматический поиск \"карты\" ");
         this.drawLegendRow(image, 32, 0, 16, 16, 0, "Не удается автоматически найти \"карту\" ");
         this.drawLegendRow(image, 48, 0, 16, 16, 0, "Карта не открыта");
         this.drawLegendEntry(ResourceCache.loadImageUncached("/map-path.png"), "Путь");
         // Frames in this strip are 12 pixels wide and srcX picks the frame, so 72 selects the
         // seventh frame.
         this.drawLegendRow(image = ResourceCache.loadImageUncached("/map-tag.png"), 0, 0, 12, 12, 0, "Принято задание");
         this.drawLegendRow(image, 72, 0, 12, 12, 0, "Миссия");
         this.drawLegendRow(image, 84, 0, 12, 12, 0, "Выполнение задач, которые на карте");
         this.drawLegendRow(image, 96, 0, 12, 12, 0, "Карта имеет копию входа");
         break;
      case 1:
         this.drawLegendEntry(ResourceCache.loadImageUncached("/map-me.png"), "Я");
         this.drawLegendEntry(ResourceCache.loadImageUncached("/map-npc.png"), "NPC");
         this.drawLegendEntry(ResourceCache.loadImageUncached("/map-gw.png"), "Монстр");
         this.drawLegendEntry(ResourceCache.loadImageUncached("/map-jump.png"), "Порт");
      }

      // Height is rowHeight times the row count; mode 0 adds 9 rows, so with rowHeight 16 the list
      // is 144 pixels tall.
      this.legend.setSize(this.width, this.rowHeight * this.legend.getChildCount());
      this.addChild(this.legend);
   }

   private void drawLegendRow(Image image, int srcX, int srcY, int frameWidth, int frameHeight, int transform, String text) {
      ScrollPane row;
      (row = new ScrollPane()).setSize(frameWidth, this.rowHeight);
      ImageSprite2 icon;
      row.addChild(icon = new ImageSprite2(image, srcX, 0, frameWidth, frameHeight, 0));
      // The icon is centered 10 pixels from the left, so a label at 22 leaves a gap after it.
      icon.centerAt(10, this.rowHeight / 2);
      TextLabel label;
      (label = new TextLabel(text)).setFgColor(16777215);
      label.setHeight(this.rowHeight);
      label.setPosition(22, 0);
      row.addChild(label);
      this.legend.addChild(row);
   }

   private void drawLegendEntry(Image image, String text) {
      ScrollPane row;
      (row = new ScrollPane()).setSize(this.width, this.rowHeight);
      ImageSprite2 icon;
      row.addChild(icon = new ImageSprite2(image));
      icon.centerAt(10, this.rowHeight / 2);
      TextLabel label;
      (label = new TextLabel(text)).setFgColor(16777215);
      label.setHeight(this.rowHeight);
      label.setPosition(22, 0);
      row.addChild(label);
      this.legend.addChild(row);
   }

   MapLegendPanel(WorldMapScreen model) {
      this(model, (byte)0);
   }
}
