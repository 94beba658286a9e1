/**
 * Holds one mutable record of small numeric stats, skill bytes, a name, a title and tags, exposed
 * through plain getters and setters. The constructor sets the starting values: enabled true, slot
 * -1, name empty, title null. The installed flag has no setter of its own and is derived from the
 * name each time setName runs. getDisplayName and getRank compute their results from level, bonus,
 * name and grade. copy builds a second instance by replaying fields through the setters. setId
 * writes one value into both slot and power.
 */
public class Hero {
    /**
     * Starts at -1 from the constructor instead of Java's default 0, and setId overwrites it
     * together with power.
     */
    short slot;
    boolean enabled;
    private byte guard;
    byte type;
    byte tier;
    byte element;
    /**
     * setId stores the same short here as in slot, so the two are equal until one of them is set
     * on its own.
     */
    short power;
    int health;
    private int mana;
    short attack;
    private int defense;
    private int agility;
    /**
     * getRank passes this value to ItemTable.getRarityColor instead of returning it directly.
     */
    byte grade;
    private byte mode;
    byte priority;
    int weight;
    private int gold;
    /**
     * Starts as an empty string, not null, so a fresh instance's display name never contains the
     * text "null".
     */
    String name;
    private String title;
    private int level;
    /**
     * Has a setter but no getter; only getDisplayName reads it, and only when it is positive.
     */
    private int bonus;
    private int exp;
    private int score;
    int turns;
    private int rating;
    int count;
    private int strength;
    private int intellect;
    private int wisdom;
    private int luck;
    private int points;
    private int reserve;
    private byte skillOne;
    private byte skillTwo;
    private byte skillThree;
    private byte skillFour;
    private byte skillFive;
    private byte skillSix;
    private String[] tags;
    /**
     * No setter writes this; setName recomputes it from the name's suffix on every call.
     */
    private boolean installed;

    /**
     * Most of these assignments repeat Java's zero defaults. Only enabled, slot and name get
     * values that differ from those defaults. skillOne, skillTwo, gold and tags are not assigned
     * here and keep the language defaults of 0 and null.
     */
    public Hero() {
        super();
        this.enabled = true;
        this.guard = 0;
        this.type = 0;
        this.tier = 0;
        this.element = 0;
        this.power = 0;
        this.health = 0;
        this.mana = 0;
        this.attack = 0;
        this.defense = 0;
        this.agility = 0;
        this.grade = 0;
        this.mode = 0;
        this.title = null;
        this.priority = 0;
        this.weight = 0;
        this.level = 0;
        this.bonus = 0;
        this.exp = 0;
        this.score = 0;
        this.turns = 0;
        this.rating = 0;
        this.count = 0;
        this.slot = -1;
        this.strength = 0;
        this.intellect = 0;
        this.wisdom = 0;
        this.luck = 0;
        this.points = 0;
        this.reserve = 0;
        this.skillThree = 0;
        this.skillFour = 0;
        this.skillFive = 0;
        this.skillSix = 0;
        this.installed = false;
        // Assigned directly rather than through setName, so installed stays false for a new
        // instance.
        this.name = "";
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public final int getPoints() {
        return points;
    }

    public final void setPoints( final int points) {
        this.points = points;
    }

    public final int getWisdom(){
        return wisdom;
    }

    public final void setWisdom(final int wisdom){
        this.wisdom = wisdom;
    }

    public final int getLuck(){
        return luck;
    }

    public final void setLuck(final int luck){
        this.luck = luck;
    }

    public final String getTitle(){
        return this.title;
    }

    public final void setTitle(String title){
        this.title = title;
    }

    public final short getAttack(){
        return this.attack;
    }

    public final void setAttack(final short attack){
        this.attack = attack;
    }

    public final short getPower(){
        return this.power;
    }

    public final void setPower(final short power){
        this.power = power;
    }

    /**
     * Worked example: name "Sword", level 3 and bonus 2 give "SwordLv3 +2". With bonus 0 or any
     * negative bonus the result is "SwordLv3". The name and "Lv" are joined with no space.
     */
    public final String getDisplayName(){
        if (bonus > 0)
            return name + "Lv" + level + " +" + bonus;
        else
            return name + "Lv" + level;
    }

    public final String getName(){
        return name;
    }

    /**
     * The suffix test is exact and case-sensitive, and it runs on every call, so renaming to a
     * name without the suffix clears the flag again. A null name throws NullPointerException at
     * endsWith before either field changes.
     */
    public final void setName(final String name){
        if (name.endsWith("(Установить)")) installed = true;
        else installed = false;
        this.name = name;
    }

    public final int getHealth(){
        return this.health;
    }

    public final void setHealth(final int health){
        this.health = health;
    }

    public final void setMana(final int mana){
        this.mana = mana;
    }

    public final int getMana(){
        return this.mana;
    }

    public final byte getElement(){
        return this.element;
    }

    public final void setElement(final byte element){
        this.element = element;
    }

    public final int getDefense(){
        return this.defense;
    }

    public final void setDefense(final int defense){
        this.defense = defense;
    }

    public final int getStrength(){
        return this.strength;
    }

    public final void setStrength(final int strength){
        this.strength = strength;
    }

    public final int getIntellect(){
        return this.intellect;
    }

    public final void setIntellect(final int intellect){
        this.intellect = intellect;
    }

    public final int getLevel(){
        return this.level;
    }

    public final void setLevel(final int level){
        this.level = level;
    }

    public final int getScore(){
        return this.score;
    }

    public final void setScore(final int score){
        this.score = score;
    }

    public final int getExp(){
        return this.exp;
    }

    public final void setExp(final int exp){
        this.exp = exp;
    }

    public final int getRating(){
        return this.rating;
    }

    public final void setRating(final int rating){
        this.rating = rating;
    }

    public final int getTurns(){
        return this.turns;
    }

    public final void setTurns(final int turns){
        this.turns = turns;
    }

    public final int getCount(){
        return this.count;
    }

    public final void setCount(final int count){
        this.count = count;
    }

    public final int getReserve(){
        return this.reserve;
    }

    public final void setReserve(final int reserve){
        this.reserve = reserve;
    }

    public final int getGold(){
        return gold;
    }

    public final void setGold( final int gold) {
        this.gold = gold;
    }

    public final int getWeight(){
        return this.weight;
    }

    public final void setWeight(final int weight){
        this.weight = weight;
    }

    public final byte getGrade(){
        return this.grade;
    }

    public final void setGrade(final byte grade){
        this.grade = grade;
    }

    public final byte getMode(){
        return this.mode;
    }

    public final void setMode(final byte mode){
        this.mode = mode;
    }

    public final int getAgility(){
        return this.agility;
    }

    public final void setAgility(final int agility){
        this.agility = agility;
    }

    public final byte getPriority(){
        return this.priority;
    }

    public final void setPriority(final byte value){
        this.priority = value;
    }

    public final short getSlot(){
        return this.slot;
    }

    public final void setSlot(final short slot){
        this.slot = slot;
    }

    public final byte getSkillOne(){
        return this.skillOne;
    }

    public final void setSkillOne( final byte skillOne){
        this.skillOne = skillOne;
    }

    public final byte getType(){
        return this.type;
    }

    public final void setType(final byte type){
        this.type = type;
    }

    public final byte getTier(){
        return this.tier;
    }

    public final void setTier(final byte tier){
        this.tier = tier;
    }

    public final byte getGuard(){
        return this.guard;
    }

    public final void setGuard(final byte guard){
        this.guard = guard;
    }

    public final byte getSkillThree(){
        return this.skillThree;
    }

    public final void setSkillThree(final byte skillThree){
        this.skillThree = skillThree;
    }

    public final byte getSkillFour(){
        return this.skillFour;
    }

    public final void setSkillFour(final byte skillFour){
        this.skillFour = skillFour;
    }

    public final byte getSkillFive(){
        return this.skillFive;
    }

    public final void setSkillFive(final byte skillFive){
        this.skillFive = skillFive;
    }

    public final String[] getTags(){
        return this.tags;
    }

    /**
     * Because this is varargs, a caller who passes an existing array stores that same array
     * object, so the caller's later edits show through getTags. Calling with no arguments stores
     * an empty array, not null.
     */
    public final void setTags(final String... tags){
        this.tags = tags;
    }

    /**
     * Reports the result of the most recent setName call, or false if setName has never run.
     */
    public final boolean isInstalled(){return this.installed;}

    public final void setBonus(final int bonus){
        this.bonus = bonus;
    }

    public final byte getSkillSix(){
        return this.skillSix;
    }

    public final void setSkillSix(final byte skillSix){
        this.skillSix = skillSix;
    }
    public final byte getSkillTwo(){
        return skillTwo;
    }

    public final void setSkillTwo(final byte skillTwo){
        this.skillTwo = skillTwo;
    }

    /**
     * Recomputed on every call rather than cached, so a later setGrade is reflected straight away.
     */
    public final int getRank(){
        return ItemTable.getRarityColor(this.grade);
    }

    /**
     * Builds a new instance and fills it through the public setters rather than by direct field
     * access. This means setName recomputes installed in the copy from the copied name.
     */
    public final Hero copy(){
        final Hero mage = new Hero();

        mage.setType(type);
        mage.setTitle(title);
        mage.setLevel(level);
        mage.setGold(gold);
        mage.setAttack(attack);
        // slot and power are copied separately instead of through setId, so a copy keeps them
        // apart even when they differ.
        mage.setSlot(slot);
        mage.setPower(power);
        mage.setPriority(priority);
        // Besides copying the name, this call re-derives the copy's installed flag.
        mage.setName(name);
        mage.setExp(exp);
        mage.setTurns(turns);
        mage.setScore(score);
        mage.setHealth(health);
        mage.setEnabled(enabled);
        mage.setElement(element);
        mage.setDefense(defense);
        mage.setPoints(points);
        mage.setTier(tier);
        mage.setReserve(reserve);
        mage.setIntellect(intellect);
        mage.setWeight(weight);
        mage.setStrength(strength);
        mage.setWisdom(wisdom);
        mage.setLuck(luck);
        mage.setAgility(agility);
        mage.setMode(mode);
        mage.setSkillOne(skillOne);
        mage.setSkillTwo(skillTwo);
        mage.setCount(count);
        mage.setRating(rating);
        mage.setGrade(grade);
        mage.setSkillFive(skillFive);
        mage.setGuard(guard);

        return mage;
    }

    /**
     * These fields are declared after the methods. Each one is only written within this class,
     * through its own setter.
     */
    private byte vitality;
    private byte spirit;
    private long expireTime;

    /**
     * Example: setId(7) gives slot 7 and power 7. A later setPower(3) changes only power, and
     * getSlot still returns 7.
     */
    public final void setId(final short id){
        this.slot = id;
        this.power = id;
    }

    public final void setVitality(final byte vitality){
        this.vitality = vitality;
    }

    public final void setSpirit(final byte spirit){
        this.spirit = spirit;
    }

    /**
     * The value is stored exactly as given, with no range check, and nothing in this class reads
     * it back.
     */
    public final void setExpireTime(final long expireTime){
        this.expireTime = expireTime;
    }

}
