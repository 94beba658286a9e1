/**
 * When the scroll action is 1, sends packet 5341 listing the owner's changed heroes: a count byte,
 * then for each hero its slot and health as ints followed by a constant byte 1. Any other action
 * is ignored.
 */
final class MemberListSender implements ScrollListener {
      private SkillMenu owner;

      MemberListSender(SkillMenu owner) {
         this.owner = owner;
      }

      public final void onScroll(Widget source, int action) {
         if(action == 1) {
            ObjectList changes = this.owner.getChanges();
            Packet packet;
            (packet = Packet.create(5341)).writeByte(changes.size());

            for(int index = 0; index < changes.size(); ++index) {
               packet.writeInt(((Hero)changes.elementAt(index)).getSlot());
               packet.writeInt(((Hero)changes.elementAt(index)).getHealth());
               packet.writeByte(1);
            }

            packet.send(true);
         }

      }
   }
