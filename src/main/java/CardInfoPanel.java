/**
 * Builds a scrolling info panel for one upgrade: a centred title coloured by its tier, then an
 * ItemList2 of stat rows chosen by the upgrade's type, then up to two rich-text descriptions. Each
 * stat row comes from TeamSetupForm.createItem with the owning form, and is added only when its
 * level is positive or its text is non-empty. The panel registers itself on both description
 * boxes, and its onShow and onHide set the background of whichever widget they are given.
 */
final class CardInfoPanel extends ScrollPane implements ScreenListener {
   ItemList2 content;
   private Insets insets;
   private TeamSetupForm owner;

   public CardInfoPanel(TeamSetupForm owner, UpgradeStrings strings, String suffix, int panelWidth, int panelHeight) {
      this.owner = owner;
      this.insets = new Insets(5, 5, 5, 5);
      this.setSize(panelWidth, panelHeight);
      this.setOverlay(GroupListWindow.newSpacer());
      this.setMargin(this.insets);
      String titleSuffix = suffix;
      UpgradeStrings info = strings;
      CardInfoPanel panel = this;
      TextLabel titleLabel;
      (titleLabel = new TextLabel(info.getName() + titleSuffix)).setFgColor(ItemTable.getRarityColor(info.getTier()));
      // The title's centre y is half its own height, so it is centred across the panel with its
      // top at y = 0.
      titleLabel.centerAt(panel.getWidth2() / 2, titleLabel.getHeight2() / 2);
      titleLabel.setFocusable(false);
      panel.content = new ItemList2();
      panel.content.setPosition(0, titleLabel.getHeight2());
      // The content fills what the title leaves: with an inner height of 200 and a title inner
      // height of 20 it gets 200 - 20 - 5 - 5 = 170.
      panel.content.setSize(panel.getInnerWidth(), panel.getInnerHeight() - titleLabel.getInnerHeight() - panel.insets.top - panel.insets.bottom);
      panel.content.setVerticalScrollable(true);
      panel.content.setVerticalBar(UiHelper.createPanel());
      TextLabel header = new TextLabel("Основные характеристики:", 20);
      panel.content.addChild(header);
      // At most one of the three type branches runs, and a type matching none of them leaves only
      // the header before the descriptions.
      if(info.getType() == PlayerInfoScreen.MODE_FIRST) {
         if(info.getLevelA() > 0) {
            panel.content.addChild(TeamSetupForm.createItem(panel.owner, "Физ. атака:", info.getLevelA() + ""));
         }

         if(info.getLevelB() > 0) {
            panel.content.addChild(TeamSetupForm.createItem(panel.owner, "Мо Гун:", info.getLevelB() + ""));
         }

         if(info.getReinforceTitle().length() > 0) {
            panel.content.addChild(TeamSetupForm.createItem(panel.owner, "", info.getReinforceTitle()));
         }

         if(info.getReinforceLabel().length() > 0) {
            panel.content.addChild(TeamSetupForm.createItem(panel.owner, "", info.getReinforceLabel()));
         }
      } else if(info.getType() == PlayerInfoScreen.MODE_SECOND) {
         if(info.getLevelC() > 0) {
            panel.content.addChild(TeamSetupForm.createItem(panel.owner, "Антивирус вопрос:", info.getLevelC() + ""));
         }

         if(info.getAntiItemLabel().length() > 0) {
            panel.content.addChild(TeamSetupForm.createItem(panel.owner, "", info.getAntiItemLabel()));
         }
      } else if(info.getType() == PlayerInfoScreen.MODE_THIRD) {
         if(info.getLevelD() > 0) {
            panel.content.addChild(TeamSetupForm.createItem(panel.owner, "Mofang:", info.getLevelD() + ""));
         }

         if(info.getMofangLabel().length() > 0) {
            panel.content.addChild(TeamSetupForm.createItem(panel.owner, "", info.getMofangLabel()));
         }
      }

      RichTextBox descA;
      (descA = new RichTextBox(148, 10)).addTickListener(panel);
      // The height allows one Display2.fps row per text line, so a description with two newlines
      // gets 3 * Display2.fps.
      descA.setSize(148, Display2.fps * (1 + PlayerInfoScreen.countNewlines(info.getRarityDescA())));
      descA.setFgColor(16777215);
      descA.setText(info.getRarityDescA());
      descA.computeHeight();
      // The box is built and measured even for an empty description, but it joins the list only
      // when it has text.
      if(info.getRarityDescA().length() > 0) {
         panel.content.addChild(descA);
      }

      RichTextBox descB;
      (descB = new RichTextBox(148, 100)).addTickListener(panel);
      descB.setSize(140, Display2.fps * (1 + PlayerInfoScreen.countNewlines(info.getRarityDescB())));
      descB.setFgColor(16777215);
      descB.setText(info.getRarityDescB());
      descB.computeHeight();
      if(info.getRarityDescB().length() > 0) {
         panel.content.addChild(descB);
      }

      if(ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium || ItemTradeWindow.getScreenType() == ItemTradeWindow.screenLarge) {
         panel.content.addChild(new Widget());
      }

      panel.addChild(titleLabel);
      panel.addChild(panel.content);
   }

   /**
    * The hide handler resets the background to -1.
    */
   public final void onShow(Widget source) {
      source.setBgColor(1737242);
   }

   public final void onHide(Widget source) {
      source.setBgColor(-1);
   }
}
