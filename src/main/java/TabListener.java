/**
 * Applies the index chosen from a list to one of the owner's four selectors, picked by tabMode,
 * setting a caption and a code from parallel arrays. Mode 0 sets the primary selector and resets
 * the secondary to code -1. Mode 1 picks the secondary's table by SearchWindow.getMode and, for
 * mode 0, by the primary's code 0 to 2; other values change nothing. Mode 2 parses the chosen name
 * as an integer for the tertiary, mapping 0 to -1, so a name that does not parse throws
 * NumberFormatException. Mode 3 sets the quaternary. The index must lie within the arrays used.
 */
final class TabListener implements ScrollListener {
	private SearchWindow owner;
	private byte tabMode;

	TabListener(SearchWindow owner, byte tabMode) {
		this.owner = owner;
		this.tabMode = tabMode;
	}

	public final void onScroll(Widget source, int index) {
		switch (this.tabMode) {
			case 0:
				this.owner.primary.setCaption(this.owner.primaryLabels[index]);
				this.owner.primary.setSelected(this.owner.primaryCodes[index]);
				this.owner.secondary.setCaption("Нет");
				this.owner.secondary.setSelected(-1);
				break;
			case 1:
				switch (SearchWindow.getMode(this.owner)) {
					case 0:
						switch (this.owner.primary.getSelected()) {
							case 0:
								this.owner.secondary.setCaption(this.owner.secondaryLabelsA[index]);
								this.owner.secondary.setSelected(this.owner.secondaryCodesA[index]);
								return;
							case 1:
								this.owner.secondary.setCaption(this.owner.secondaryLabelsB[index]);
								this.owner.secondary.setSelected(this.owner.secondaryCodesB[index]);
								return;
							case 2:
								this.owner.secondary.setCaption(this.owner.secondaryLabelsC[index]);
								this.owner.secondary.setSelected(this.owner.secondaryCodesC[index]);
								return;
							default:
								return;
						}
					case 1:
						this.owner.secondary.setCaption(this.owner.subLabels[index]);
						this.owner.secondary.setSelected(this.owner.subCodes[index]);
						return;
					case 2:
						this.owner.secondary.setCaption(this.owner.altLabels[index]);
						this.owner.secondary.setSelected(this.owner.altCodes[index]);
						return;
					default:
						return;
				}
			case 2:
				int value;
				switch (SearchWindow.getMode(this.owner)) {
					case 0:
						this.owner.tertiary.setCaption(SearchWindow.namesA()[index]);
						value = Integer.parseInt(SearchWindow.namesA()[index]);
						this.owner.tertiary.setSelected(value == 0 ? -1 : value);
						return;
					case 1:
						this.owner.tertiary.setCaption(SearchWindow.namesB()[index]);
						value = Integer.parseInt(SearchWindow.namesB()[index]);
						this.owner.tertiary.setSelected(value == 0 ? -1 : value);
						return;
					case 2:
						this.owner.tertiary.setCaption(SearchWindow.namesC()[index]);
						value = Integer.parseInt(SearchWindow.namesC()[index]);
						this.owner.tertiary.setSelected(value == 0 ? -1 : value);
						return;
					default:
						return;
				}
			case 3:
				this.owner.quaternary.setCaption(this.owner.extraLabels[index]);
				this.owner.quaternary.setSelected(this.owner.extraCodes[index]);
		}

	}
}
