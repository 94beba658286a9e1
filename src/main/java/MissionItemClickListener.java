/**
 * When a task row is shown, fills the game's soft-key slots according to the task's stage. If
 * SettingsScreen.isMusicOn() is true, it also builds a ChoiceList popup wired back to this
 * listener. onHide detaches all four buttons, so each onShow starts from empty slots.
 */
final class MissionItemClickListener
    implements ScreenListener
{
    final int index;
    private ObjectList list;
    final TaskListScreen menu;

    MissionItemClickListener(TaskListScreen menu, int index, ObjectList list)
    {
        this.menu = menu;
        this.index = index;
        this.list = list;
    }

    public final void onShow(Widget focused)
    {
        // A stale index after the list shrank triggers a reload instead of elementAt failing.
        if(index >= list.size())
        {
            menu.reload();
            return;
        }
        DialogData dd;
        int level;

        // A stage 3 task that QuestScreen.hasTask does not report is treated as stage 4 and takes
        // the stage 2 path.
        if((level = (dd = (DialogData)list.elementAt(index)).getStage()) == 3 && !QuestScreen.hasTask(dd.getOrder()))
            level = 4;

        if(level == 3)
        {
            // Only the task with order 1 gets presentedTab in slot 0; other stage 3 tasks get
            // operationButton.
            if(dd.getOrder() == 1)
                menu.game.setSlot0(menu.presentedTab);
            else
                menu.game.setSlot0(menu.operationButton);

            menu.game.setSlot1(menu.openButton);

            if(SettingsScreen.isMusicOn())
            {
                String labels[] = null;

                // The first popup entry depends on whether a current task id above 0 is set.
                if(QuestScreen.currentTaskId > 0)
                    labels = (new String[] {
                        "\u041F\u0440\u0435\u0434\u0441\u0442\u0430\u0432\u0438\u0442\u044C", "\u0412\u044B\u0431\u0440\u0430\u0442\u044C", "\u0418\u043D\u0444\u043E"
                    });
                else
                    labels = (new String[] {
                        "\u0417\u0430\u043A\u0440\u044B\u0442\u044C", "\u0412\u044B\u0431\u0440\u0430\u0442\u044C", "\u0418\u043D\u0444\u043E"
                    });

                // The popup's pointer and key handlers both hold this listener and the task data.
                ChoiceList menuBottom = new ChoiceList(dd.levelCode, dd.getCurrentText(), labels);
                menuBottom.addPointerListener(new StartGameAction(this, dd));
                menuBottom.addKeyListener(new ItemNavigator(this, menuBottom));
            }
        } else
        {
            if(level == 2 || level == 4)
            {
                boolean showRefuse = true;

                // The refuse button is withheld when the task's order matches any entry in
                // GameParams.fixedIds.
                for(int i = 0; i < GameParams.fixedIds.length; i++)
                    if(dd.getOrder() == GameParams.fixedIds[i])
                        showRefuse = false;

                if(showRefuse)
                    menu.game.setSlot0(menu.refuseButton);

                menu.game.setSlot1(menu.openButton);

                if(SettingsScreen.isMusicOn())
                {
                    ChoiceList menu2 = new ChoiceList(dd.levelCode, dd.getCurrentText(), new String[] {
                        "\u0417\u0430\u043A\u0440\u044B\u0442\u044C", "\u0412\u044B\u0431\u0440\u0430\u0442\u044C", "\u0418\u043D\u0444\u043E"
                    });
                    menu2.addKeyListener(new ItemNavigatorB(this, menu2));
                }

                // Stages 2 and 4 end here; any other stage besides 3 falls through to show only
                // the open button.
                return;
            }

            menu.game.setSlot1(menu.openButton);
        }
    }

    public final void onHide(Widget focused)
    {
        menu.presentedTab.detach();
        menu.refuseButton.detach();
        menu.operationButton.detach();
        menu.openButton.detach();
    }
}
