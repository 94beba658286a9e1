/**
 * Hero with an end time for a countdown, plus extra level, rank, count, type, name, score and bid
 * fields. The copying constructor takes each listed Hero attribute through its setter. The added
 * fields keep their defaults, and endTime stays 0 until setDurationSeconds runs.
 */
public final class SessionInfo extends Hero {
	private long endTime;
	private int level2;
	private int rank;
	private int count2;
	private int type2;
	private String name2;
	private int score2;

	public SessionInfo() {
		this.level2 = 0;
		this.rank = 0;
		this.count2 = 2;
		this.type2 = 1;
		this.name2 = "";
		this.score2 = 0;
	}

	public SessionInfo(final Hero hero) {
		this.level2 = 0;
		this.rank = 0;
		this.count2 = 2;
		this.type2 = 1;
		this.name2 = "";
		this.score2 = 0;
		this.setType(hero.getType());
		this.setTitle(hero.getTitle());
		this.setLevel(hero.getLevel());
		this.setGold(hero.getGold());
		this.setAttack(hero.getAttack());
		this.setSlot(hero.getSlot());
		this.setPower(hero.getPower());
		this.setPriority(hero.getPriority());
		this.setName(hero.getName());
		this.setExp(hero.getExp());
		this.setTurns(hero.getTurns());
		this.setScore(hero.getScore());
		this.setHealth(hero.getHealth());
		this.setEnabled(hero.isEnabled());
		this.setElement(hero.getElement());
		this.setDefense(hero.getDefense());
		this.setPoints(hero.getPoints());
		this.setTier(hero.getTier());
		this.setReserve(hero.getReserve());
		this.setIntellect(hero.getIntellect());
		this.setWeight(hero.getWeight());
		this.setStrength(hero.getStrength());
		this.setWisdom(hero.getWisdom());
		this.setLuck(hero.getLuck());
		this.setAgility(hero.getAgility());
		this.setMode(hero.getMode());
		this.setSkillOne(hero.getSkillOne());
		this.setCount(hero.getCount());
		this.setRating(hero.getRating());
		this.setGrade(hero.getGrade());
		this.setSkillFive(hero.getSkillFive());
		this.setGuard(hero.getGuard());
	}

	public final String remainingTime() {
		// Milliseconds left are truncated toward zero to whole seconds, so 1999 ms gives 1, and
		// the value goes negative once endTime has passed.
		return AuctionWindow.formatTime((this.endTime - System.currentTimeMillis()) / 1000L);
	}

	public final void setDurationSeconds(final int seconds) {
		// seconds * 1000 is int arithmetic, so values above 2147483 wrap before being added to the
		// long clock.
		this.endTime = System.currentTimeMillis() + seconds * 1000;
	}

	public final int getLevel2() {
		return this.level2;
	}

	public final void setLevel2(final int level2) {
		this.level2 = level2;
	}

	public final int getRank2() {
		// Returns the rank field written by setRank.
		return this.rank;
	}

	public final void setRank(final int rank) {
		this.rank = rank;
	}

	public final int getType2() {
		return this.type2;
	}

	public final void setType2(final int type2) {
		this.type2 = type2;
	}

	public final int getCount2() {
		return this.count2;
	}

	public final void setCount2(final int count2) {
		this.count2 = count2;
	}

	public final String getName2() {
		return this.name2;
	}

	public final void setName2(final String name2) {
		this.name2 = name2;
	}

	public final int getScore2() {
		return this.score2;
	}

	public final void setScore2(final int score2) {
		this.score2 = score2;
	}

	private int minBid;
	private int bidCount;
	private byte bidState;

	public final void setMinBid(final int minBid) {
		this.minBid = minBid;
	}

	public final int getBidCount() {
		return this.bidCount;
	}

	public final void setBidCount(final int bidCount) {
		this.bidCount = bidCount;
	}

	public final void setBidState(final byte bidState) {
		this.bidState = bidState;
	}
}
