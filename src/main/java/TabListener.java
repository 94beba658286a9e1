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
				this.owner.primary.setLabel(this.owner.primaryLabels[index]);
				this.owner.primary.setSelection(this.owner.primaryCodes[index]);
				this.owner.secondary.setLabel("Нет");
				this.owner.secondary.setSelection(-1);
				break;
			case 1:
				switch (SearchWindow.getMode(this.owner)) {
					case 0:
						switch (this.owner.primary.currentIndex()) {
							case 0:
								this.owner.secondary.setLabel(this.owner.secondaryLabelsA[index]);
								this.owner.secondary.setSelection(this.owner.secondaryCodesA[index]);
								return;
							case 1:
								this.owner.secondary.setLabel(this.owner.secondaryLabelsB[index]);
								this.owner.secondary.setSelection(this.owner.secondaryCodesB[index]);
								return;
							case 2:
								this.owner.secondary.setLabel(this.owner.secondaryLabelsC[index]);
								this.owner.secondary.setSelection(this.owner.secondaryCodesC[index]);
								return;
							default:
								return;
						}
					case 1:
						this.owner.secondary.setLabel(this.owner.subLabels[index]);
						this.owner.secondary.setSelection(this.owner.subCodes[index]);
						return;
					case 2:
						this.owner.secondary.setLabel(this.owner.altLabels[index]);
						this.owner.secondary.setSelection(this.owner.altCodes[index]);
						return;
					default:
						return;
				}
			case 2:
				int value;
				switch (SearchWindow.getMode(this.owner)) {
					case 0:
						this.owner.tertiary.setLabel(SearchWindow.namesA()[index]);
						value = Integer.parseInt(SearchWindow.namesA()[index]);
						this.owner.tertiary.setSelection(value == 0 ? -1 : value);
						return;
					case 1:
						this.owner.tertiary.setLabel(SearchWindow.namesB()[index]);
						value = Integer.parseInt(SearchWindow.namesB()[index]);
						this.owner.tertiary.setSelection(value == 0 ? -1 : value);
						return;
					case 2:
						this.owner.tertiary.setLabel(SearchWindow.namesC()[index]);
						value = Integer.parseInt(SearchWindow.namesC()[index]);
						this.owner.tertiary.setSelection(value == 0 ? -1 : value);
						return;
					default:
						return;
				}
			case 3:
				this.owner.quaternary.setLabel(this.owner.extraLabels[index]);
				this.owner.quaternary.setSelection(this.owner.extraCodes[index]);
		}

	}
}
