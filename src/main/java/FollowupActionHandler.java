/**
 * Forwards a pointer action to NpcTaskPanel.callAccept on the panel held by the owning
 * MenuStateListener.
 */
final class FollowupActionHandler implements ActionListener {
   private MenuStateListener owner;

   FollowupActionHandler(MenuStateListener owner) {
      this.owner = owner;
   }

   @Override
   public final void onAction2(Widget widget) {
      NpcTaskPanel.callAccept(this.owner.panel);
   }
}
