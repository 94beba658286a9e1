/**
 * When both items have a positive slot, opens a "Сравнение" TeamSetupForm and sends the first item
 * with selection code 3 and the second with 11; otherwise it clears slot0 of the owner's owner.
 */
final class CompareAction implements ActionListener
{
    private Hero first;
    private Hero second;
    private OpponentCheckHandler owner;

    CompareAction(OpponentCheckHandler editDialog, Hero item1, Hero item2)
    {
        this.owner = editDialog;
        this.first = item1;
        this.second = item2;
    }

    public final void onAction2(Widget w)
    {
        if (first == null || first.getSlot() <= 0 ||
                second == null || second.getSlot() <= 0)
        {
            owner.owner.setSlot0(null);
            return;
        }

        TeamSetupForm form = new TeamSetupForm("Сравнение");
        form.setVisible(true);
        TeamSetupForm.sendSelection((byte) 3, first);
        TeamSetupForm.sendSelection((byte) 11, second);
    }
}
