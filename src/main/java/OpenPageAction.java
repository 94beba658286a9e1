final class OpenPageAction implements SelectionListener {
	   private int page;
	   private int tab;
	   private GroupListWindow window;

	   OpenPageAction(GroupListWindow link, int page, int tab) {
	      this.window = link;
	      this.page = page;
	      this.tab = tab;
	   }

	   public final void onScroll(Widget el, int selection) {
	      if (selection == 0) {
	         GroupRequests.request(this.window.owner.getId(), this.window.owner.getPosX(), this.window.owner.getPosY(), (byte)19, GroupRequests.channel, (byte)this.window.mode.getValue(), this.page, this.tab);
	         this.window.setVisible(false);
	      }

	      el.setVisible(false);
	   }
	}
