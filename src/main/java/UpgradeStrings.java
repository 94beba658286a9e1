/**
 * Hero subclass that holds four int levels and six display strings behind plain getters and
 * setters, with no validation, so any value is stored as given. The constructor fills every string
 * field with default text. The int levels stay at Java's default of 0 until they are set. Because
 * the fields are private, subclasses and callers must go through these accessors.
 */
public final class UpgradeStrings extends Hero
{
    /**
     * levelA to levelD are plain slots with no range checks; negative or overflowing values are
     * kept as given.
     */
    private int levelA;

    public final int getLevelD()
    {
        return levelD;
    }

    public final void setLevelD(int levelD)
    {
        this.levelD = levelD;
    }

    private int levelD;

    public final int getLevelB()
    {
        return levelB;
    }

    public final void setLevelB(int levelB)
    {
        this.levelB = levelB;
    }

    private int levelB;

    public final String getMofangLabel()
    {
        return mofangLabel;
    }

    public final void setMofangLabel(String mofangLabel)
    {
        this.mofangLabel = mofangLabel;
    }

    private String mofangLabel;

    public final String getReinforceLabel()
    {
        return reinforceLabel;
    }

    public final void setReinforceLabel(String reinforceLabel)
    {
        this.reinforceLabel = reinforceLabel;
    }

    private String reinforceLabel;

    public final String getAntiItemLabel()
    {
        return antiItemLabel;
    }

    public final void setAntiItemLabel(String antiItemLabel)
    {
        this.antiItemLabel = antiItemLabel;
    }

    private String antiItemLabel;

    public final String getReinforceTitle()
    {
        return reinforceTitle;
    }

    public final void setReinforceTitle(String reinforceTitle)
    {
        this.reinforceTitle = reinforceTitle;
    }

    private String reinforceTitle;

    public final int getLevelC()
    {
        return levelC;
    }

    public final void setLevelC(int levelC)
    {
        this.levelC = levelC;
    }

    private int levelC;

    public final int getLevelA()
    {
        return levelA;
    }

    public final void setLevelA(int levelA)
    {
        this.levelA = levelA;
    }

    public final String getRarityDescB()
    {
        return rarityDescB;
    }

    public final void setRarityDescB(String rarityDescB)
    {
        this.rarityDescB = rarityDescB;
    }

    private String rarityDescB;

    public final String getRarityDescA()
    {
        return rarityDescA;
    }

    public final void setRarityDescA(String rarityDescA)
    {
        this.rarityDescA = rarityDescA;
    }

    private String rarityDescA;

    /**
     * Only the strings get defaults here; none of the levels are touched, so a new instance
     * reports 0 for each.
     */
    public UpgradeStrings()
    {
        reinforceTitle = "\u0423\u043A\u0440\u0435\u043F\u043B\u0435\u043D\u0438\u0435 \u043E\u0441\u043A\u043E\u0440\u0431\u0438\u0442\u0435\u043B\u044C\u043D\u043E\u043C";
        reinforceLabel = "\u041C\u043E\u0433\u043E\u043D\u0433 \u0443\u043A\u0440\u0435\u043F\u0438\u0442\u044C";
        antiItemLabel = "\u0423\u043A\u0440\u0435\u043F\u043B\u0435\u043D\u0438\u0435 \u0430\u043D\u0442\u0438\u0432\u0435\u0449\u0435\u0441\u0442\u0432\u043E\u043C";
        mofangLabel = "Mofang \u0443\u043A\u0440\u0435\u043F\u0438\u0442\u044C";
        // The two rarity descriptions start with identical text; setting one later leaves the
        // other unchanged.
        rarityDescA = "Увеличение из-за редкости основанные собственности";
        rarityDescB = "Увеличение из-за редкости основанные собственности";
    }
}
