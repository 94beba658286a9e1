/**
 * Builds and runs the dialog for listing an item at auction or changing an existing listing,
 * chosen by `mode`. The constructor lays out a title, an item slot, and rows for duration, start
 * price and buy-now price. `setAuction` then fills those fields from a `SessionInfo` and works out
 * the listing fee. `onAction2` turns the soft-key presses into a close, a trade-window request, or
 * a confirm dialog. In mode 0 only the buy-now price can be edited; any other mode chains the
 * controls for up/down navigation.
 */
public final class AuctionForm extends DialogPanel implements ActionListener {
	/**
	 * Listing being edited; null until `setAuction` receives one, and its `level2` holds the fee
	 * that `onAction2` checks against gold.
	 */
	SessionInfo auction;
	private ScrollPane body;
	private TextLabel rulesLabel;
	private TextLabel startLabel;
	private TextLabel infoLabel;
	/**
	 * 0 edits an existing listing; 1 creates a new one and is the only other value `onAction2`
	 * acts on.
	 */
	private byte mode;
	/**
	 * Captions for the duration picker, one per entry of `durationValues`.
	 */
	String[] durations;
	/**
	 * Percentages added to a base of 5 when `setAuction` works out the fee, indexed by the
	 * listing's `rank2`.
	 */
	public static int[] durationValues;
	ValueSpinner durationPicker;
	public TextInputForm startPriceField;
	private TextInputForm priceField;

   public AuctionForm(SessionInfo auctionInfo, byte mode) {
      super((String)null);
      this.body = new ScrollPane();
      this.rulesLabel = UiHelper.createOptionItem("\u0420\u044e\u043a\u0437\u0430\u043a");
      this.startLabel = UiHelper.createOptionItem("\u0410\u0443\u043a\u0446\u0438\u043e\u043d");
      this.durations = new String[]{"12 \u0447\u0430\u0441\u043e\u0432", "24 \u0447\u0430\u0441\u0430", "48 \u0447\u0430\u0441\u043e\u0432"};
      this.setLabel("Name_\u4ea4\u6613\u65f6\u9700\u8981\u53d6\u6d88\u7684\u7a97\u53e3_4");
      this.auction = auctionInfo;
      // The body fills the dialog's inner area; the larger 20px margin applies only on screens
      // above the medium type.
      this.body.setSize(this.getInnerWidth(), this.getBodyHeight());
      Insets margin = new Insets(5, 5, 5, 5);
      if(ItemTradeWindow.getScreenType() > ItemTradeWindow.screenMedium) {
         margin = new Insets(20, 20, 20, 20);
      }

      this.body.setMargin(margin);
      // Centres the body horizontally: half of the spare width, via a right shift by 1.
      this.body.setPosition(this.getInnerWidth() - this.body.getWidth2() >> 1, 0);
      this.mode = mode;
      TextLabel titleLabel = new TextLabel("\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0430\u0443\u043a\u0446\u0438\u043e\u043d");
      if(mode == 0) {
         titleLabel = new TextLabel("\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438");
      }

      titleLabel.setColor(15573248);
      titleLabel.setPosition(this.body.getInnerWidth() - titleLabel.getWidth2() >> 1, 0);
      this.body.addChild(titleLabel);
      Widget itemSlot = new InjuryScreen(this);
      // The item slot is 41px tall in the big UI and 30px otherwise.
      itemSlot.setSize(this.body.getInnerWidth(), UiHelper.bigUi2?41:30);
      itemSlot.setPosition(0, titleLabel.getY() + titleLabel.getHeight2());
      this.body.addChild(itemSlot);

      ScrollPane timeRow = new ScrollPane();
      timeRow.setWidth(this.body.getInnerWidth());
      TextLabel timeLabel;
      (timeLabel = new TextLabel("\u0412\u0440\u0435\u043c\u044f:")).setColor(15573248);
      timeRow.addChild(timeLabel);
      // The spinner takes the row width left after the label, less a 32px gap in the big UI or
      // 10px otherwise.
      this.durationPicker = new ValueSpinner((byte)2, 0, 2, UiHelper.bigUi2?timeRow.getWidth2() - timeLabel.getWidth2() - 32:timeRow.getWidth2() - timeLabel.getWidth2() - 10);
      this.durationPicker.tick(true);
      // The background colour is read after the first tick, and the highlight listener gets that
      // value.
      int pickerValue = this.durationPicker.getBgColor();
      this.durationPicker.addTickListener(new HighlightListener2(this, pickerValue));
      this.durationPicker.setCaption(this.durations[0]);
      this.durationPicker.setListener(new PurchaseClickListener(this));
      // Row height is the taller of the label and the spinner. Both are then offset by half the
      // spare height measured against the spinner.
      timeRow.setHeight(timeLabel.getHeight2() >= this.durationPicker.getHeight2()?timeLabel.getHeight2():this.durationPicker.getHeight2());
      timeLabel.setPosition(0, timeRow.getHeight2() - this.durationPicker.getHeight2() >> 1);
      this.durationPicker.setPosition(timeLabel.getWidth2() + 10, timeRow.getHeight2() - this.durationPicker.getHeight2() >> 1);
      timeRow.addChild(this.durationPicker);
      // Each row sits 5px below the one above it, so rows have to be placed in this order.
      timeRow.setPosition(0, itemSlot.getY() + itemSlot.getHeight2() + 5);
      this.body.addChild(timeRow);

      ScrollPane startRow = new ScrollPane();
      startRow.setWidth(this.body.getInnerWidth());
      TextLabel startText;
      (startText = new TextLabel("\u0426\u0435\u043d\u0430 \u043f\u043e\u043a\u0443\u043f\u0430\u0442\u0435\u043b\u044f")).setColor(15573248);
      startRow.addChild(startText);
      // The start price field opens with "1" and the buy-now field below opens with "2" until
      // `setAuction` replaces them.
      this.startPriceField = new TextInputForm("1", 6, 1, startRow.getWidth2() - startText.getWidth2() - 10, 1, true);
      this.startPriceField.addListener(new MinBidValidator(this));
      this.startPriceField.setMode(0);
      startRow.setHeight(startText.getHeight2() >= this.startPriceField.getHeight2()?startText.getHeight2():this.startPriceField.getHeight2());
      startText.setPosition(0, startRow.getHeight2() - this.startPriceField.getHeight2() >> 1);
      this.startPriceField.setPosition(startText.getWidth2() + 10, startRow.getHeight2() - this.startPriceField.getHeight2() >> 1);
      startRow.addChild(this.startPriceField);
      startRow.setPosition(0, timeRow.getY() + timeRow.getHeight2() + 5);
      this.body.addChild(startRow);

      ScrollPane priceRow = new ScrollPane();
      priceRow.setWidth(this.body.getInnerWidth());
      TextLabel priceText;
      (priceText = new TextLabel("\u041a\u0443\u043f\u0438\u0442\u044c \u0441\u0435\u0439\u0447\u0430\u0441")).setColor(15573248);
      priceRow.addChild(priceText);
      this.priceField = new TextInputForm("2", 6, 1, priceRow.getWidth2() - priceText.getWidth2() - 10, 1, true);
      this.priceField.addListener(new BidPriceValidator(this));
      this.priceField.setMode(0);
      priceRow.setHeight(priceText.getHeight2() >= this.priceField.getHeight2()?priceText.getHeight2():this.priceField.getHeight2());
      priceText.setPosition(0, priceRow.getHeight2() - this.priceField.getHeight2() >> 1);
      this.priceField.setPosition(priceText.getWidth2() + 10, priceRow.getHeight2() - this.priceField.getHeight2() >> 1);
      priceRow.addChild(this.priceField);
      priceRow.setPosition(0, startRow.getY() + startRow.getHeight2() + 5);
      this.body.addChild(priceRow);

      // Shows name, "X", then count, and stays blank when no listing was given. It is pinned to
      // the bottom of the body.
      this.infoLabel = new TextLabel(this.auction == null?"":this.auction.getName() + "X" + this.auction.getCount(), 3);
      this.infoLabel.setSize(this.body.getInnerWidth(), this.infoLabel.getHeight2() + 10);
      this.infoLabel.setPosition(this.body.getInnerWidth() - this.infoLabel.getWidth2() >> 1, this.body.getInnerHeight() - this.infoLabel.getHeight2());
      this.infoLabel.setOverlay(GroupListWindow.newSpacer());
      this.infoLabel.setColor(9022018);
      this.body.addChild(this.infoLabel);
      this.addChild(this.body);
      // In edit mode only the buy-now price stays editable; the other controls lose focus and are
      // greyed with the info colour.
      if(mode == 0) {
         this.priceField.requestFocus();
         timeRow.setFocusable(false);
         this.durationPicker.setFocusable(false);
         this.startPriceField.setFocusable(false);
         this.durationPicker.setFgColor(9022018);
         this.startPriceField.setFgColor(9022018);
      } else {
         itemSlot.requestFocus();
         // For a new listing the controls form a vertical chain: item slot, duration, start price,
         // buy-now price.
         itemSlot.addTickListener(new NavigationListener(this));
         itemSlot.setChild("DOWN", this.durationPicker);
         this.durationPicker.setChild("UP", itemSlot);
         this.durationPicker.setChild("DOWN", this.startPriceField);
         this.startPriceField.setChild("UP", this.durationPicker);
         this.startPriceField.setChild("DOWN", this.priceField);
         this.priceField.setChild("UP", this.startPriceField);
      }

      this.setSlot2(UiHelper.createOptionItem("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"));
      this.getSlot2().addPointerListener(this);
      this.startLabel.addPointerListener(this);
      this.rulesLabel.addPointerListener(this);
      // With a listing, slot 0 offers the confirm action; without one, slot 1 offers the item
      // picker. `setAuction` also sets slot 0 once a listing arrives.
      if(auctionInfo != null) {
         this.setSlot0(this.startLabel);
      } else {
         this.setSlot1(this.rulesLabel);
      }

      this.setAuction(auctionInfo);
   }

	/**
	 * A null listing clears the field and leaves every control as it was.
	 */
	public final void setAuction(SessionInfo auction) {
      this.auction = auction;
      if(this.auction == null) {
         return;
      } else {
         // The label's size is saved before the text changes and put back afterwards, so longer
         // text does not shift the layout.
         int var2 = this.infoLabel.getWidth2();
         int var3 = this.infoLabel.getHeight2();
         this.infoLabel.setText(auction.getName() + "X" + auction.getCount());
         this.infoLabel.setSize(var2, var3);
         // `rank2` drives both the picker and the `durationValues` lookup, so it must be 0 to 2 or
         // the array access throws.
         this.durationPicker.setValue(auction.getRank2());
         // The fee is defense × (5 + duration percentage) / 100 + 1, using integer division. For
         // example, defense 200 at rank 1 gives 200 × 20 / 100 + 1 = 41.
         this.auction.setLevel2(auction.getDefense() * (5 + durationValues[auction.getRank2()]) / 100 + 1);
         if(this.mode == 0) {
            this.priceField.setText(auction.getCount2() + "");
            this.startPriceField.setText(auction.getType2() + "");
         } else {
            // New listings default the buy-now price to `defense` and the start price to a fifth
            // of it. For example, defense 250 gives 250 and 50.
            this.priceField.setText(auction.getDefense() + "");
            this.startPriceField.setText(auction.getDefense() * 20 / 100 + "");
         }

         this.setSlot0(this.startLabel);
      }
   }

	/**
	 * Dispatches soft-key presses. Only slot 0 reads the fields, and it parses them with
	 * `Integer.parseInt`: empty text counts as 0 and non-numeric text throws.
	 */
	public final void onAction2(Widget source) {
      if(source == this.getSlot2()) {
         this.setVisible(false);
      } else {
         if(source == this.getSlot1()) {
            ItemTradeWindow var2;
            (var2 = ItemTradeWindow.createWindow((byte)6)).setTradeHandler(new PacketSender(this));
            var2.setVisible(true);
         } else {
            ConfirmDialog var3;
            int var4;
            if(source == this.getSlot0()) {
               if(this.mode == 0) {
                  var4 = this.priceField.getText().length() == 0?0:Integer.parseInt(this.priceField.getText());
                  (var3 = new ConfirmDialog("\u0412\u044b\u0431\u0440\u0430\u0442\u044c \u0446\u0435\u043d\u0443 \u0434\u043b\u044f \u0430\u0443\u043a\u0446\u0438\u043e\u043d\u0430" + var4 + "\u041e\u043d?")).setListener(new ConfirmAction2(this, var4, var3));
                  var3.setVisible(true);
               } else {
                  if(this.mode == 1) {
                     var4 = this.startPriceField.getText().length() == 0?0:Integer.parseInt(this.startPriceField.getText());
                     int var5 = this.priceField.getText().length() == 0?0:Integer.parseInt(this.priceField.getText());
                     // A buy-now price below the start price is rejected before any fee check.
                     if(var5 < var4) {
                        UiHelper.createChooseDialog("\u0426\u0435\u043d\u0430 \u0434\u043e\u043b\u0436\u043d\u0430 \u0431\u044b\u0442\u044c \u0431\u043e\u043b\u044c\u0448\u0435, \u0447\u0435\u043c \u043f\u0440\u0435\u0434\u043b\u043e\u0436\u0435\u043d\u0430\u044f");
                        return;
                     }

                     // Gold must cover the fee that `setAuction` stored in `level2`. The confirm
                     // dialog then carries both prices to `OpenPageAction`.
                     if(ClassNames.gold >= this.auction.getLevel2()) {
                        ConfirmDialog var6;
                        (var6 = new ConfirmDialog("\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b, \u0447\u0442\u043e \u043f\u0440\u0435\u0434\u043c\u0435\u0442\u044b \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u044b \u0432 \u0441\u043e\u043e\u0442\u0432\u0435\u0442\u0441\u0442\u0432\u0438\u0438 \u0430\u0443\u043a\u0446\u0438\u043e\u043d\u0430? \n \u0412\u0440\u0435\u043c\u044f:" + this.durationPicker.getCaption() + "\n" + "\u0426\u0435\u043d\u0430 \u0430\u0443\u043a\u0446\u0438\u043e\u043d\u0430:" + var4 + "\n" + "\u041a\u0443\u043f\u0438\u0442\u044c \u0441\u0435\u0439\u0447\u0430\u0441:" + var5)).setListener(new OpenPageAction(this, var4, var5));
                        var6.setVisible(true);
                     } else {
                        UiHelper.createChooseDialog("\u0412\u0430\u0448\u0435\u0433\u043e \u0437\u043e\u043b\u043e\u0442\u043e \u043d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0434\u043b\u044f \u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f \u0433\u043e\u043d\u043e\u0440\u0430\u0440\u0430 \u0430\u0443\u043a\u0446\u0438\u043e\u043d\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u043d\u043e \u0432\u044b\u0431\u0440\u0430\u0442\u044c.");
                     }
                  }

               }
            }
         }
      }
   }

	/**
	 * Static accessors that let helper classes outside this one read private state.
	 */
	static TextLabel getRulesLabel(AuctionForm auctionForm) {
		return auctionForm.rulesLabel;
	}

	static byte getMode(AuctionForm auctionForm) {
		return auctionForm.mode;
	}

	static {
		// Three percentages, matching the three duration captions.
		durationValues = new int[] {5, 15, 35};
	}
}
