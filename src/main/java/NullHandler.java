/**
 * A result listener that ignores every result and its constructor argument.
 */
final class NullHandler implements ResultListener {

  NullHandler(AuctionBidDialog dialog) {
  }

  public final void onResult(byte id, TextInputForm panel) {
  }
}
