/**
 * Mutable holder for one player's profile values, each read and written through a plain getter and
 * setter with no checks or side effects, so any value of the field's type is stored as given.
 */
public final class PlayerProfile {
	private int level = 0;
	private byte gender = 0;
	/**
	 * Default nickname until setNickname runs; a null passed in is stored as is.
	 */
	private String nickname = "friend";
	/**
	 * rank is a short, limited to -32768..32767.
	 */
	private short rank = 0;
	/**
	 * The flag fields are bytes, so they hold only -128 to 127.
	 */
	private byte flagsA = 0;
	private byte flagsB = 0;
	private int experience = 0;
	private int points = 0;
	private byte flagsC = 0;
	/**
	 * slot starts at -1, the only numeric field whose default is not 0.
	 */
	private byte slot = -1;
	private byte flagsD = 0;
	private int coins = 0;
	private int gems = 0;
	private int bonus = 0;
	private int depositExp = 0;

	public final byte getGender() {
		return this.gender;
	}

	public final void setGender(byte gender) {
		this.gender = gender;
	}

	public final String getNickname() {
		return this.nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final short getRank() {
		return this.rank;
	}

	public final void setRank(short rank) {
		this.rank = rank;
	}

	public final byte getFlagsA() {
		return this.flagsA;
	}

	public final void setFlagsA(byte flagsA) {
		this.flagsA = flagsA;
	}

	public final byte getFlagsB() {
		return this.flagsB;
	}

	public final void setFlagsB(byte flagsB) {
		this.flagsB = flagsB;
	}

	public final int getLevel() {
		return this.level;
	}

	/**
	 * Level and experience are independent; setting one never changes the other.
	 */
	public final void setLevel(int level) {
		this.level = level;
	}

	public final int getExperience() {
		return this.experience;
	}

	public final void setExperience(int experience) {
		this.experience = experience;
	}

	public final int getPoints() {
		return this.points;
	}

	public final void setPoints(int points) {
		this.points = points;
	}

	public final byte getFlagsC() {
		return this.flagsC;
	}

	public final void setFlagsC(byte flagsC) {
		this.flagsC = flagsC;
	}

	public final byte getSlot() {
		return this.slot;
	}

	public final void setSlot(byte slot) {
		this.slot = slot;
	}

	public final byte getFlagsD() {
		return this.flagsD;
	}

	public final void setFlagsD(byte flagsD) {
		this.flagsD = flagsD;
	}

	public final int getCoins() {
		return this.coins;
	}

	public final void setCoins(int coins) {
		this.coins = coins;
	}

	public final int getGems() {
		return this.gems;
	}

	public final void setGems(int gems) {
		this.gems = gems;
	}

	public final int getBonus() {
		return this.bonus;
	}

	public final void setBonus(int bonus) {
		this.bonus = bonus;
	}

	public final int getDepositExp() {
		return this.depositExp;
	}

	public final void setDepositExp(int depositExp) {
		this.depositExp = depositExp;
	}
}
