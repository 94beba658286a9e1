/**
 * On confirm, sends a synthesis confirmation for the slot of the screen's currently selected item,
 * with the quantity read from the quantity dialog at that moment, and then hides the dialog.
 */
final class DealCompleteAction implements ActionListener {
    private SynthesisScreen owner;
    private QuantityDialog quantityDialog;
    private DialogPanel dialog;

    DealCompleteAction(SynthesisScreen owner, QuantityDialog quantityDialog, DialogPanel dialog) {
        this.owner = owner;
        this.quantityDialog = quantityDialog;
        this.dialog = dialog;
    }

    public final void onAction2(Widget source) {
        SynthesisScreen.sendSynthesisConfirm(this.owner, SynthesisScreen.getSelectedItem(this.owner).getSlot(), this.quantityDialog.getQuantity());
        this.dialog.setVisible(false);
    }
}
