/**
 * Draws the info panel for the owning ListScreen's selected item: a divider at the top, the item
 * name in its rarity color, a label chosen by the owner's state, a second divider, and a bottom
 * strip showing a currency icon and value chosen by owner.level. Small and medium screen types pin
 * the name near the top and the label just above the strip; larger types place them at one quarter
 * and three quarters of the space above the strip.
 */
final class ItemInfoPanel extends Widget
{
    private ListScreen owner;

    ItemInfoPanel(ListScreen owner)
    {
        this.owner = owner;
    }

    public final void render(DrawContext g)
    {
        super.render(g);
        g.fillTiledArea(0, 0, width, 5, "/dispartline.png");
        g.setColor(0xffffff);
        // Default used when the owner's state is not 0 to 3.
        String label = "Практическая информация";

        switch(ListScreen.getState(owner))
        {
        case 0:
            // Example: if getSkillThree returns 40 and getSkillFour returns 100, the label ends in
            // 40/100.
            label = "Долговечность:" + owner.list.getSelectedItem().getSkillThree() + "/" + owner.list.getSelectedItem().getSkillFour();
            break;

        case 1:
            label = "Цена на продажу:" + owner.scoreText + owner.goldLabel;
            break;

        case 2:
            label = "Цена:" + owner.scoreText + owner.goldLabel;
            break;

        case 3:
            label = "Стоимость:";
            break;
        }

        // Height of the bottom strip; above the medium screen type it is a fixed 30 pixels.
        int lineHeight = Display2.fps + 4;
        
        if(ItemTradeWindow.getScreenType() > ItemTradeWindow.screenMedium)
            lineHeight = 30;

        // The name and label are drawn only when the owner can close and the selected item's
        // health is above 0.
        if(owner.canClose)
            if(ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium)
            {
                if(owner.list.getSelectedItem().getHealth() > 0)
                {
                    g.setColor(ItemTable.getRarityColor(owner.list.getSelectedItem().getGrade()));

                    // Stacks show the name, an X and the count, e.g. health 3 gives NameX3; type 1
                    // items are drawn by ListScreen.drawSelected instead.
                    if(owner.list.getSelectedItem().getHealth() != 1 && owner.canSelect)
                        g.drawString((new StringBuffer()).append(owner.list.getSelectedItem().getName()).append("X").append(owner.list.getSelectedItem().getHealth()).toString(), getWidth2() >> 1, 5, 17);
                    else
                    if(owner.list.getSelectedItem().getType() == 1)
                        ListScreen.drawSelected(g, owner, 5 + Display2.fps / 2);
                    else
                        g.drawString(owner.list.getSelectedItem().getName(), getWidth2() >> 1, 5, 17);

                    g.setColor(0xeda100);
                    // Bottom-anchored 4 pixels above the strip.
                    g.drawString(label, getWidth2() >> 1, (getHeight2() - lineHeight) - 4, 33);
                }
            } else
            if(owner.list.getSelectedItem().getHealth() > 0)
            {
                g.setColor(ItemTable.getRarityColor(owner.list.getSelectedItem().getGrade()));

                if(owner.list.getSelectedItem().getHealth() != 1 && owner.canSelect)
                    g.drawString((new StringBuffer()).append(owner.list.getSelectedItem().getName()).append("X").append(owner.list.getSelectedItem().getHealth()).toString(), getWidth2() >> 1, (getHeight2() - lineHeight) / 4, 3);
                else
                if(owner.list.getSelectedItem().getType() == 1)
                    ListScreen.drawSelected(g, owner, (getHeight2() - lineHeight) / 4 + Display2.fps / 2);
                else
                    g.drawString(owner.list.getSelectedItem().getName(), getWidth2() >> 1, (getHeight2() - lineHeight) / 4, 3);

                g.setColor(0xeda100);
                g.drawString(label, getWidth2() >> 1, ((getHeight2() - lineHeight) * 3) / 4, 3);
            }

        // Divider drawn directly above the bottom strip.
        g.fillTiledArea(0, height - lineHeight - 5, width, 5, "/dispartline.png");
        // Gold is the default value; levels 1, 3 and 4 replace it with rank, luck bonus or gold
        // bonus and draw the matching icon, and any other level draws the gold image.
        int value = ClassNames.gold;
        g.setFont(Display2.backend);
        switch(owner.level)
        {
            case 1:
                value = Account.current.rank;
                IconWidget.drawIcon(g, width - 5, getHeight2() - (lineHeight >> 1) - 5, 10, 1042, 0);
                break;
            case 3:
                value = ClassNames.luckBonus;
                IconWidget.drawIcon(g, width - 5, getHeight2() - (lineHeight >> 1) - 5, 10, 1044, 0);
                break;
            case 4:
                value = ClassNames.goldBonus;
                IconWidget.drawIcon(g, width - 5, getHeight2() - (lineHeight >> 1) - 5, 10, 1046, 0);
                break;
            default:
                g.drawImageAligned("/gold.png", width - 5, getHeight2() - (lineHeight >> 1) - 5, 10);
        }

        g.setColor(0xeda100);
        // The currency label and the value share the strip's vertical center, lineHeight / 2 + 5
        // above the bottom.
        g.drawString(owner.goldLabel, 10, getHeight2() - (lineHeight >> 1) - 5, 6);
        g.setColor(0xffffff);
        // Appending an empty string turns the int value into text.
        g.drawString((new StringBuffer()).append(value).append("").toString(), getWidth2() >> 1, getHeight2() - (lineHeight >> 1) - 5, 3);
    }
}
