/**
 * Mutable holder for an item's level, grade and quantity plus six text fields, each read and
 * written through a plain getter and setter. A new instance starts with zeros, empty strings and
 * an empty items list. Getters therefore return no null until a setter stores one. The items list
 * is a public field with no accessor, so readers share that one list object rather than a copy.
 */
public final class ItemData {
   private int level;
   private int grade;
   private int quantity;
   private String name;
   private String description;
   private String icon;
   private String tooltip;
   private String tag;
   private String image;
   private String code;
   public ObjectList items;

   public ItemData() {
      this.level = 0;
      this.grade = 0;
      this.quantity = 0;
      this.name = "";
      this.description = "";
      this.icon = "";
      this.tooltip = "";
      this.tag = "";
      this.image = "";
      this.code = "";
      this.items = new ObjectList();
   }

   public final int getGrade() {
      return this.grade;
   }

   public final void setGrade(int grade) {
      this.grade = grade;
   }

   public final int getQuantity() {
      return this.quantity;
   }

   public final void setQuantity(int quantity) {
      this.quantity = quantity;
   }

   public final String getName() {
      return this.name;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final int getLevel() {
      return this.level;
   }

   public final void setLevel(int level) {
      this.level = level;
   }

   public final String getImage() {
      return this.image;
   }

   public final void setImage(String image) {
      this.image = image;
   }

   public final String getIcon() {
      return this.icon;
   }

   public final void setIcon(String icon) {
      this.icon = icon;
   }

   public final String getDescription() {
      return this.description;
   }

   public final void setDescription(String description) {
      this.description = description;
   }

   public final String getCode() {
      return this.code;
   }

   public final void setCode(String code) {
      this.code = code;
   }

   public final String getTooltip() {
      return this.tooltip;
   }

   public final void setTooltip(String tooltip) {
      this.tooltip = tooltip;
   }

   public final String getTag() {
      return this.tag;
   }

   public final void setTag(String tag) {
      this.tag = tag;
   }
}
