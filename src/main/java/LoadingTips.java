// Tips the loading screen shows, one after another.
final class LoadingTips {
    static int current;
    static final ObjectList tips = new ObjectList();

    static {
        tips.addElement("Задания у NPC с восклицательным знаком дают опыт и награды.");
        tips.addElement("Вещи из сумки можно продать в лавке или выставить на аукцион.");
        tips.addElement("В команде добыча и опыт делятся между участниками.");
    }
}
