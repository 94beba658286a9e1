/**
 * Draws a bordered box. When the owner's list has a selected item with a non-empty name, it
 * centres that item's display name inside the box.
 */
final class AvatarPreview extends Widget {
    private SkillScreen owner;
    AvatarPreview(SkillScreen owner) {
        this.owner = owner;
    }
    public final void render(DrawContext g) {
        super.render(g);
        g.drawImageBorder(0, 0, this.width, this.height, "/select3.png", 1, 2, 1, -1);
        g.setFont(Display2.backend);
        g.setColor(16777215);
        String name;
        // Only the name decides whether anything is drawn; a null or empty name leaves the box
        // blank even if a display name exists.
        if ((name = this.owner.list.getSelectedItem().getName()) != null && name.length() > 0) {
            g.drawString(this.owner.list.getSelectedItem().getDisplayName(), this.width / 2, this.height / 2, 3);
        }

    }
}
