/**
 * Clan creation form with a one-line name field and a multi-line declaration field, each in its
 * own bordered row under a coloured caption. The Create key checks that both fields are filled and
 * sends packet 1179 with the name and the declaration. accepts handles the 1179 reply: flags 0
 * sets the player's clan role to 1 and closes the form, and any other value shows the server's
 * text. The constructor also makes the dialog visible.
 */
public final class ClanCreateDialog extends DialogPanel implements ItemFilter, ActionListener {
   private ScrollPane nameRow;
   private ScrollPane declarationRow;
   private TextInputForm nameField;
   private TextInputForm declarationField;
   private TextLabel nameLabel = new TextLabel("Название");
   /**
    * A single static overlay is shared by both rows of every instance.
    */
   private static Widget textListener = new TopBannerText();

   public ClanCreateDialog() {
      this("Создать команду");
   }

   private ClanCreateDialog(String title) {
      super(title);
      this.nameLabel.setFgColor(9022146);
      this.nameLabel.setPosition(5, 0);
      this.addChild(this.nameLabel);
      this.nameRow = new ScrollPane();
      this.nameRow.setMargin(new Insets(2, 5, 5, 2));
      this.nameRow.setPosition(0, this.nameLabel.getY() + this.nameLabel.getHeight2());
      this.nameRow.setSize(this.getInnerWidth(), Display2.fps + 7);
      this.nameRow.setOverlay(textListener);
      this.nameField = new TextInputForm("", 12, 0, 88, 1, true);
      this.nameField.setSize(this.nameRow.getInnerWidth(), this.nameRow.getInnerHeight());
      this.nameField.setPosition(0, 0);
      this.nameRow.addChild(this.nameField);
      this.addChild(this.nameRow);
      // The nameLabel field is reused for the second caption, so after construction it refers to
      // the declaration caption.
      this.nameLabel = new TextLabel("Декларация");
      this.nameLabel.setPosition(5, this.nameRow.getY() + this.nameRow.getHeight2() + 2);
      this.nameLabel.setFgColor(9022146);
      this.addChild(this.nameLabel);
      this.declarationRow = new ScrollPane();
      this.declarationRow.setPosition(0, this.nameLabel.getY() + this.nameLabel.getHeight2() + 2);
      // The declaration row takes all the body height left below its caption, less the 2-pixel
      // gap.
      this.declarationRow.setSize(this.getInnerWidth(), this.getBodyHeight() - this.nameLabel.getY() - this.nameLabel.getHeight2() - 2);
      this.declarationRow.setMargin(new Insets(2, 5, 5, 2));
      this.declarationRow.setOverlay(textListener);
      this.declarationField = new TextInputForm("", 120, 0, 88, 2, true);
      this.declarationField.setSize(this.declarationRow.getInnerWidth(), this.declarationRow.getInnerHeight());
      this.declarationField.setPosition(0, 0);
      this.declarationRow.addChild(this.declarationField);
      this.addChild(this.declarationRow);
      this.setSlot0(UiHelper.createOptionItem("Создать"));
      this.setSlot2(UiHelper.createOptionItem("Отмена"));
      this.getSlot0().addPointerListener(this);
      this.getSlot2().addPointerListener(this);
      this.nameField.requestFocus();
      // Wires the two fields together under DOWN and UP so focus can move between them.
      this.nameField.setChild("DOWN", this.declarationField);
      this.declarationField.setChild("UP", this.nameField);
      this.setVisible(true);
   }

   public final void paint(DrawContext context) {
      super.paint(context);
      context.setFont(Main.defaultFont);
   }

   public final void onAction2(Widget source) {
      if(source == this.getSlot0()) {
         // Empty means zero text width. The error dialog is shown and nothing is sent, and focus
         // goes to the name field if that one is empty, otherwise to the declaration field.
         if(this.nameField.getTextWidth() == 0 || this.declarationField.getTextWidth() == 0) {
            UiHelper.createChooseDialog("Пожалуйста, введите полную информацию");
            if(this.nameField.getTextWidth() == 0) {
               this.nameField.requestFocus();
               return;
            }

            this.declarationField.requestFocus();
            return;
         }

         Packet packet;
         (packet = Packet.create(1179)).writeString(this.nameField.getText());
         packet.writeString(this.declarationField.getText());
         // The form stays open after sending. Only a success reply in accepts or the Cancel key
         // closes it.
         packet.send(true);
         return;
      }

      if(source == this.getSlot2()) {
         this.setVisible(false);
      }

   }

   public final boolean accepts(BinaryPacketReader reader) {
      // Returns true for any 1179 reply, whether it succeeded or not, and false for every other
      // packet type.
      switch(reader.type) {
      case 1179:
         if(reader.flags == 0) {
            ClassNames.instance.clanRole = 1;
            // The success message uses the name still held in the field.
            new TimedMessage("Вы успешно создали клан [" + this.nameField.getText() + "]");
            this.setVisible(false);
         } else {
            new TimedMessage(reader.readString());
         }

         return true;
      default:
         return false;
      }
   }
}
