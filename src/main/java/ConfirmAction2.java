final class ConfirmAction2 implements SelectionListener {
	   private int userId;
	   private ConfirmDialog dialog;
	   private GroupListWindow window;

	   ConfirmAction2(GroupListWindow link, int userId, ConfirmDialog dialog) {
	      this.window = link;
	      this.userId = userId;
	      this.dialog = dialog;
	   }

	   public final void onScroll(Widget current, int selection) {
	      if (selection == 0) {
	         GroupRequests.reply(this.window.owner.getGroupId(), this.userId);
	      }

	      this.dialog.setVisible(false);
	      this.window.setVisible(false);
	   }
	}
