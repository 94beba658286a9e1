/**
 * One settings row: a label on the left and an OptionCycler on the right, whose choices come from
 * SettingsScreen's option table for this mode. Focus on the row is handed to the cycler. Each
 * index the cycler reports is passed, together with the mode, to SettingsScreen.setOptionFromItem.
 */
final class SelectItem extends ScrollPane implements IntCallback {
   private byte mode;
   private String label;
   private OptionCycler toggle;

   public SelectItem(SettingsScreen screen, byte mode) {
      this.mode = mode;
      String[] options = (String[])SettingsScreen.getOptions().elementAt(mode);
      // Entry 0 of an option array is the label and the rest are the values, so {label, A, B}
      // gives a cycler with two values.
      this.label = options[0];
      String[] values = new String[options.length - 1];
      System.arraycopy(options, 1, values, 0, options.length - 1);
      this.toggle = new OptionCycler(values, true);
      this.toggle.setSelectedIndex(SettingsScreen.values[mode]);
      // The cycler is two arrows plus three han characters wide and sits 5 pixels from the row's
      // right edge.
      this.toggle.setWidth((this.toggle.arrowWidth << 1) + UiHelper.hanCharWidth * 3);
      this.setSize(screen.getInnerWidth() - 10, this.toggle.getHeight2());
      this.addChild(this.toggle);
      this.toggle.setX(this.width - this.toggle.getWidth2() - 5);
      this.toggle.addListener(this);
   }

   protected final void onFocus() {
      this.toggle.requestFocus();
      super.onFocus();
   }

   // Modes 2 and 7 are never shown as switched off.
   private boolean isOff() {
      if(this.mode != 2 && this.mode != 7 && SettingsScreen.values[this.mode] == 0) {
         return true;
      } else {
         return false;
      }
   }

   public final void paintBackground(DrawContext g) {
      if(this.toggle.isFocused()) {
         g.setColor(4874625);
         g.fillRect(0, 0, this.width, this.height);
         g.drawImageAligned("/cursor.png", 5, this.height / 2, 6);
         g.setColor(16777215);
         this.toggle.setFgColor(this.isOff()?16711680:'\uff00');
      } else {
         g.setColor(9022146);
         this.toggle.setFgColor(this.isOff()?8789504:1737242);
      }

      g.drawString(this.label, 15, this.height / 2, 6);
   }

   public final void accept(int index) {
      SettingsScreen.setOptionFromItem(this, this.mode, index);
   }
}
