/**
 * Layout pane that places its children side by side from left to right when it initialises. It
 * links each child to its neighbours under the keys "LEFT" and "RIGHT" before the pane's own init
 * runs.
 */
public final class RowLayout extends ScrollPane {
    public final void onInit() {
        // Every child is initialised first, so its width is settled before the positions below are
        // computed from it.
        Stateful iterator = this.children.iterator();

        while (iterator.isEnabled()) {
            Widget element = (Widget) iterator.getValue();
            element.initIfNeeded();
        }

        int left = 0;
        // Every child gets the full inner height: the pane height minus the top and bottom
        // padding.
        int innerHeight = this.height - this.padding.top - this.padding.bottom;
        Widget prev = null;
        Insets margins = new Insets();

        iterator = this.children.iterator();

        // Place the children side by side and link each one to its neighbours.
        while (iterator.isEnabled()) {
            Widget element = (Widget) iterator.getValue();
            // One Insets object is passed in for each child, and the result is reassigned every
            // time.
            margins = element.getPadding(margins);
            element.setBounds(left, 0 + margins.top, element.getWidth2(), innerHeight);
            // The next child starts after this child's width plus both of its margins. Widths 40
            // and 60 with margins of 2 on each side put the second child at x 44 and a third at x
            // 108.
            left += margins.left + margins.right + element.getWidth2();
            if (prev != null) {
                element.setChild("LEFT", prev);
                prev.setChild("RIGHT", element);
            }

            prev = element;
        }

        super.onInit();
    }
}
