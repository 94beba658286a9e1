/**
 * Holds a label, a detail string and three integer values.
 */
final class ArenaEntry {

  public String label = "Нет";
  public String detail;
  public int primary;
  public int secondary;
  public int tertiary;

  ArenaEntry(AuctionScreen auctionScreen) {

  }
}
