final class PacketSender implements ActionListener2 {
	   private GroupListWindow window;

	   PacketSender(GroupListWindow link) {
	      this.window = link;
	   }

	   public final void onAction(ToggleButton toggleButton, byte value, int menuId) {
	      SessionInfo info;
	      (info = new SessionInfo(toggleButton.getLabel())).setType(value);
	      info.setValue(menuId);
	      this.window.submit(info);
	   }
	}
