/**
 * Builds a clan dialog straight from a server packet. The reader is consumed in a fixed order:
 * header fields first, then five ints for each of the three rating modes, so these reads must
 * match the packet layout. A non-positive clan id hides the dialog and shows a timed message
 * instead, and the rating ints are then left unread. Otherwise clan details fill the top half of
 * the body and one tab per rating mode fills the bottom half. The Back slot closes the dialog
 * through onAction2.
 */
public final class ClanInfoDialog extends DialogPanel implements ActionListener {
   private static final String[] RATING_MODES = new String[]{"2V2", "3V3", "4V4"};
   private TabPanel memberList;

   public ClanInfoDialog(BinaryPacketReader reader) {
      super("");
      int clanId = reader.readInt();
      String caption = reader.readString();
      String declaration = reader.readString();
      int maxMembers = reader.readInt();
      int memberCount = reader.readInt();
      String title = reader.readString();
      int teamPoints = reader.readInt();
      int clanLevel = reader.readInt();
      if(clanId <= 0) {
         this.setVisible(false);
         new TimedMessage("Временно клана");
      } else {
         this.setCaption(caption);
         ItemList2 infoList;
         (infoList = new ItemList2()).setSize(this.getInnerWidth(), this.getBodyHeight() / 2);
         infoList.addChild(new TextLabel("Уровень клана:" + clanLevel, 6));
         infoList.addChild(new TextLabel("Очки команды:" + teamPoints, 6));
         infoList.addChild(new TextLabel("Название:" + title, 6));
         infoList.addChild(new TextLabel("Сведения о игроках:" + memberCount + "/" + maxMembers, 6));
         infoList.addChild(new TextLabel("Декларация:", 6));
         RichTextBox declarationBox;
         (declarationBox = new RichTextBox(this.getInnerWidth(), 512)).setText(declaration);
         infoList.addChild(declarationBox);
         infoList.setPosition(0, 0);
         this.addChild(infoList);
         this.memberList = new TabPanel();
         // The tab panel starts at half the body height, directly under the info list, which is
         // given the top half.
         this.memberList.setSize(this.getInnerWidth(), this.getInnerHeight() / 2 + 20);
         this.memberList.setPosition(0, this.getBodyHeight() / 2);

         // One tab of rating statistics per team size.
         for(int i = 0; i < RATING_MODES.length; ++i) {
            ItemList2 page;
            (page = new ItemList2()).setSize(this.getInnerWidth(), this.getInnerHeight() / 2 - this.memberList.rowHeight);
            page.addChild(new TextLabel("Очки:" + reader.readInt(), 6));
            page.addChild(new TextLabel("Рейтинг:" + reader.readInt(), 6));
            page.addChild(new TextLabel("Рейтинг:" + reader.readInt(), 6));
            int wins = reader.readInt();
            int total = reader.readInt();
            // Negative win or game counts are shown as 0, so -1 wins out of 10 prints as 0/10.
            int shownWins = wins < 0?0:wins;
            int shownTotal = total < 0?0:total;
            page.addChild(new TextLabel("Процент выигрыша:" + shownWins + "/" + shownTotal, 6));
            page.setPosition(0, 6);
            page.setFocusable(false);
            this.memberList.addPage(RATING_MODES[i], page);
         }

         this.memberList.setLayout(1);
         this.memberList.setBgColor(0);
         this.addChild(this.memberList);
         this.memberList.container.setFocusable(false);
         this.memberList.requestFocus();
         this.setSlot0(UiHelper.createOptionItem("Назад"));
         this.getSlot0().addPointerListener(this);
         this.setVisible(true);
      }
   }

   public final void onAction2(Widget source) {
      this.setVisible(false);
   }
}
