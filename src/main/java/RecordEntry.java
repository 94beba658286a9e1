/**
 * Holds a short id and a name, both left at their defaults by the constructor.
 */
final class RecordEntry {

   short id;
   String name;


   RecordEntry(BattleFieldMenu menu) {}
}
