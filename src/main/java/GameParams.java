/*
 * Holds game-wide tuning values as static fields and fills them from an id-to-string table.
 * loadParams reads that table from a supplied byte array or the bundled resource. It then parses
 * selected entries into numbers, flat pair arrays and parallel id/weight arrays, and also writes
 * three scaled values into ItemCooldown. Until loadParams runs, the static block's defaults apply
 * to the last five fields, and the other fields stay zero or null.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public final class GameParams {
   /**
    * Maps short ids from the stream to their raw string values; it is cleared before each load, so
    * a forced reload never mixes old and new entries.
    */
   private static IntHashMap params = new IntHashMap();
   public static int teleportFare;
   public static short[] freeTeleportTaskIds;
   public static short[] dropIds;
   /**
    * Parallel to dropIds: dropWeights[i] belongs to dropIds[i].
    */
   public static int[] dropWeights;
   public static short[] buffIds;
   public static int[] buffWeights;
   /**
    * Flat pairs from entry 17: element 2i is the first half of pair i and element 2i+1 the second.
    */
   public static short[] skipPairs;
   public static short[] specialPairs;
   public static byte pkModeMinLevel;
   public static short[] fixedIds;
   public static int maxBattleTurns;
   public static int maxPower;
   public static long pingIntervalMillis;
   public static byte maxItems;
   public static byte maxSlots;

   static {
      maxBattleTurns = 10;
      maxPower = 2000;
      pingIntervalMillis = 10000L;
      maxItems = 10;
      maxSlots = 2;
   }

   // Reads the id/value table from the given bytes or the bundled /param.sql, then parses the derived values.
   public static void loadParams(boolean force, byte[] data) {
      // Does nothing when the table is already filled unless force is set; calling with force true
      // and fresh bytes replaces every derived value.
      if (force || params.isEmpty()) {
         params.clear();

         try {
            Object source;
            // A non-null data array is read instead of the bundled resource.
            if (data != null) {
               source = new ByteInputStream(data);
            } else {
               source = ResourceCache.openStream("/param.sql");
            }

            DataInputStream stream = new DataInputStream((InputStream)source);

            // Each record is a two-byte id followed by a length-prefixed modified UTF-8 string,
            // read until the stream reports no bytes available.
            while (stream.available() > 0) {
               params.put(stream.readShort(), stream.readUTF());
            }

            stream.close();
         } catch (Exception e) {
         }

         // Parsing runs even if reading threw, using whatever entries were stored first;
         // multiplying by the long literal 1000L does the arithmetic in long, so "30" becomes
         // 30000.
         ItemCooldown.bonusTotal = Integer.parseInt((String)params.get(15)) * 1000L;
         ItemCooldown.bonusMax = Integer.parseInt((String)params.get(16)) * 1000L;
         ObjectList skipList;
         // Entry 17 is a comma list of id#id pairs, so the array is twice the pair count:
         // "3#5,7#9" gives {3, 5, 7, 9}.
         skipPairs = new short[(skipList = Util.splitByString((String)params.get(17), ","))
            .size()
            << 1];

         for (int i = 0; i < skipList.size(); i++) {
            ObjectList pair;
            skipPairs[i << 1] = Short.parseShort(
               (String)(pair = Util.splitByString((String)skipList.elementAt(i), "#"))
                  .elementAt(0)
            );
            skipPairs[(i << 1) + 1] = Short.parseShort((String)pair.elementAt(1));
         }

         ObjectList specialList;
         // Entry 18 uses the same comma and hash layout as entry 17.
         specialPairs = new short[(specialList = Util.splitByString((String)params.get(18), ","))
            .size()
            << 1];

         for (int i = 0; i < specialList.size(); i++) {
            ObjectList pair;
            specialPairs[i << 1] = Short.parseShort(
               (String)(pair = Util.splitByString((String)specialList.elementAt(i), "#"))
                  .elementAt(0)
            );
            specialPairs[(i << 1) + 1] = Short.parseShort((String)pair.elementAt(1));
         }

         ItemCooldown.costUnit = Integer.parseInt((String)params.get(35)) * 1000L;
         ObjectList taskList;
         // Entry 33 is a plain hash-separated list with one short per element.
         freeTeleportTaskIds = new short[(taskList = Util.splitByString((String)params.get(33), "#"))
            .size()];

         for (int i = 0; i < taskList.size(); i++) {
            freeTeleportTaskIds[i] = Short.parseShort((String)taskList.elementAt(i));
         }

         teleportFare = Integer.parseInt((String)params.get(34));
         ObjectList dropList;
         // Entry 36 alternates id and weight, so halving the element count gives the pair count:
         // "101#30#102#70" yields dropIds {101, 102} and dropWeights {30, 70}, and the shift drops
         // a trailing unpaired element.
         dropIds = new short[(dropList = Util.splitByString((String)params.get(36), "#"))
            .size()
            >> 1];
         dropWeights = new int[dropList.size() >> 1];
         short[] ids = dropIds;

         for (int i = 0; i < ids.length; i++) {
            dropIds[i] = Short.parseShort((String)dropList.elementAt(i << 1));
            dropWeights[i] = Integer.parseInt((String)dropList.elementAt((i << 1) + 1));
         }

         ObjectList buffList;
         // Entry 66 has the same alternating id#weight layout as entry 36.
         buffIds = new short[(buffList = Util.splitByString((String)params.get(66), "#"))
            .size()
            >> 1];
         buffWeights = new int[buffList.size() >> 1];
         ids = buffIds;

         for (int i = 0; i < ids.length; i++) {
            buffIds[i] = Short.parseShort((String)buffList.elementAt(i << 1));
            buffWeights[i] = Integer.parseInt((String)buffList.elementAt((i << 1) + 1));
         }

         pkModeMinLevel = Byte.parseByte((String)params.get(60));
         Byte.parseByte((String)params.get(61));

         ObjectList fixedList;
         // Entry 70 is a hash-separated id list like entry 33.
         fixedIds = new short[(fixedList = Util.splitByString((String)params.get(70), "#"))
            .size()];
         ids = fixedIds;

         for (int i = 0; i < ids.length; i++) {
            fixedIds[i] = Short.parseShort((String)fixedList.elementAt(i));
         }

         maxItems = Byte.parseByte((String)params.get(1013));
         maxSlots = Byte.parseByte((String)params.get(1014));
         maxBattleTurns = Integer.parseInt((String)params.get(56));
         maxPower = Integer.parseInt((String)params.get(82));
         // Entry 1008 is scaled by 1000 into pingIntervalMillis, replacing the static default of
         // 10000.
         pingIntervalMillis = Integer.parseInt((String)params.get(1008)) * 1000L;
      }
   }
}
