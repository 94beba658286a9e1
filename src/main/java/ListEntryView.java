/**
 * Holds one chat line: a colour and a prefix chosen once from the system flag and the channel,
 * plus a content widget drawn after the prefix. It keeps the creation time passed in and an update
 * time read from GameMidlet.startTime.
 */
final class ListEntryView {
   long createdTime;
   private int color;
   private String text;
   private Widget content;
   long updatedTime;

   private ListEntryView(GameScreen screen, boolean system, long createdTime, int channel, Widget content, boolean showPrefix, byte unused) {
      // Colour priority is the system colour first, then the team colour indexed by a non-negative
      // channel, then a fixed default for negative channels.
      if (system) {
         this.color = 16711680;
      } else if (channel >= 0) {
         this.color = GameScreen.teamColors[channel];
      } else {
         this.color = 16777215;
      }

      // Channel 0 leaves the prefix null, so render draws an image instead of text. Every other
      // case without a titled prefix gets an empty string.
      if (showPrefix) {
         if (system) {
            this.text = "[Система]";
         } else if (channel > 0) {
            this.text = new StringBuffer().append("[").append((String)ChatScreen.altChannelTitles.get(channel)).append("]").toString();
         } else if (channel == 0) {
            this.text = null;
         } else {
            this.text = "";
         }
      } else {
         this.text = "";
      }

      this.content = content;
      this.createdTime = createdTime;
      this.updatedTime = GameMidlet.startTime;
   }

   public final void render(DrawContext context, int x, int y) {
      context.setFont(Display2.backend);
      context.setColor(this.color);
      if (this.text == null) {
         context.drawImageAligned((Object)"/laba.png", x, y + Display2.fps / 2, 6);
      } else {
         context.drawString(this.text, x, y, 0);
      }

      // The origin is saved and restored so the content's translation does not carry over to
      // whatever is drawn next.
      int originX = context.getOriginX();
      int originY = context.getOriginY();
      context.translate(x + GameScreen.getPaddingX(), y);
      this.content.render(context);
      context.setOrigin(originX, originY);
   }

   ListEntryView(GameScreen screen, boolean system, long createdTime, int channel, Widget content, boolean showPrefix) {
      this(screen, system, createdTime, channel, content, showPrefix, (byte)0);
   }
}
