/*
 * Draws map sprites according to entityType, for some types on top of the base Renderer drawing.
 * It covers a selection ring for the selected sprite, the unit animation layered between status
 * effects, and name labels whose color and icons depend on team, level, capture and game mode. The
 * local player's unit also gets group icons and a countdown bar. drawLabel adds a marker chosen by
 * the sprite's place in chatLines while input is locked. Most decisions read static state of
 * GameScreen, ClassNames and PatternPlayer.
 */
import javax.microedition.lcdui.Graphics;

final class UnitRenderer extends Renderer {

    /**
     * Selection ring animation frame, cycling 0 to 3, advanced once per draw of the selected
     * sprite.
     */
    private int frame;

    /**
     * Without an "EffectList" attribute, only the unit is drawn. Otherwise effect 1 is drawn first
     * so it sits behind the unit, and effects 2 to 4 go on top. isDrawUnit false hides the unit
     * but keeps its effects.
     */
    private void drawStatus(DrawContext g, Sprite t, boolean isDrawUnit) {
        if (t.getAttribute("EffectList") == null) {
            if (isDrawUnit) {
                t.getAnimation().drawWithImages(g, (String[]) t.getAttribute("im"), t.x, t.y);
            }
            return;
        }
        // draw status effects
        drawEffect(g, t, 1);
        if (isDrawUnit) {
            t.getAnimation().drawWithImages(g, (String[]) t.getAttribute("im"), t.x, t.y);
        }
        drawEffect(g, t, 2);
        drawEffect(g, t, 3);
        drawEffect(g, t, 4);
    }

    /**
     * Only the last effect in that slot's list is drawn. Slots 2 and 3 are shifted vertically by
     * an offset from cellData[1] (through getCapacity for type 1), and slot 2 by half of it: a
     * non-type-1 sprite with cellData[1] -40 gets -40 for slot 3 and -20 for slot 2.
     */
    private static void drawEffect(DrawContext g, Sprite t, int index) {
        ObjectLinkedList list;
        if ((list = (ObjectLinkedList) t.getAttribute(GameScreen.effectNames()[index])) == null
                || list.size() <= 0) {
            return;
        }
        int offset = 0;
        if (index == 2 || index == 3) {
            offset = t.entityType == 1 ? -((ClassNames) t.getOwner()).getCapacity(-t.cellData[1]) : t.cellData[1];
            if (index == 2) {
                offset /= 2;
            }
        }
        ((Effect) list.getLast()).drawAt(g, t.x, t.y + offset);
    }

    public final void draw(DrawContext g, Sprite t) {
        if (t == GameScreen.instance.selected && !GameScreen.isBattleMode() && !GameScreen.isTradeMode()) {
            frame++;
            if (frame >= 4) {
                frame = 0;
            }
            // Each frame is a 27-pixel-high strip of a 42-wide sheet, so frame 2 reads from y 54;
            // the second sheet is used for valid targets and captured sprites.
            g.drawImageRegion(ClassNames.isValidTarget(t) || PatternPlayer.isCapturedBy(t) ? "/quanquan2.png" : "/quanquan.png", 0, 27 * frame, 42, 27, t.x, t.y, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (t.entityType == 2) {
            PatternPlayer p = (PatternPlayer) t.getOwner();
            // While looping, the first six notes draw the unit only on even indices, so it blinks;
            // after that, nothing is drawn for this sprite.
            if (p.looping && p.noteIndex < 6) {
                drawStatus(g, t, p.noteIndex % 2 == 0);
                return;
            } else if (p.looping) {
                return;
            }
            drawStatus(g, t, true);  // 绘制状态
            // name & state label
            int y = t.y + t.cellData[1];
            if (!PatternPlayer.isCapturedBy(t)) {
                g.setColor(0xffff00);
                NpcData npcData;
                // A two-part name is split over two lines, with the first part drawn above the
                // second.
                if ((npcData = ((PatternPlayer) t.getOwner()).target) != null && npcData.nameParts.length != 1) {
                    drawLabel(g, t, npcData.nameParts[0], t.x, y - Main.defaultFont.getWidth());
                    g.drawString(npcData.nameParts[1], t.x, y, Graphics.BOTTOM | Graphics.HCENTER);
                    y -= Main.defaultFont.getWidth() << 1;
                } else {
                    drawLabel(g, t, t.label, t.x, y);
                    y -= Main.defaultFont.getWidth();
                }
                // priority
                int priority;
                // The icon sheet has 13-pixel columns, so priority 2 reads from source x 26; a
                // negative priority means no icon.
                if ((priority = PatternPlayer.getPriority(t.entityId)) >= 0) {
                    g.drawImageRegion("/taskIcon2.png", 13 * priority, 0, 13, 16, t.x, y - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }
            } else {
                // Captured sprites get only a red, empty label, which still lets drawLabel place
                // its marker.
                g.setColor(0xff0000);
                drawLabel(g, t, "", t.x, y);
            }
        } else if (t.entityType == 1) {
            ClassNames cn = (ClassNames) t.getOwner();
            // The local player's own unit is not drawn in battle or trade modes.
            if (cn == ClassNames.instance && (GameScreen.isBattleMode() || GameScreen.isTradeMode())) {
                return;
            }
            // sy starts above the unit and moves up as icons are stacked over it.
            int sy = t.y - cn.getCapacity(-t.cellData[1]);
            // Ids found in levelCounts also get GameScreen.effect drawn at sy.
            boolean flag = Util.indexOf3(GameScreen.levelCounts, t.entityId) >= 0;
            if (flag) {
                drawStatus(g, t, true);
                GameScreen.effect.drawAt(g, t.x, sy);
            } else {
                drawStatus(g, t, true);
            }
            if (cn == ClassNames.instance) {
                // The icon is shown when the player's group is first among the active ids; the
                // next icon then goes 10 pixels higher.
                if (Util.indexOf3(GameScreen.getActiveIds(), ClassNames.instance.groupId) == 0) {
                    g.drawImageAligned("/wgg.png", t.x, sy, Graphics.BOTTOM | Graphics.HCENTER);
                    sy -= 10;
                }
                if (!flag && ItemCooldown.paused && ItemCooldown.isExpired(-4)) {
                    g.drawImageAligned("/jiasu.png", t.x, sy, Graphics.BOTTOM | Graphics.HCENTER);
                }
                // countdown
                if (GameScreen.countdown > 0) {
                    int cx = t.x - 20;
                    int cy = t.y - 18;
                    g.setColor(0xffffff);
                    g.drawRect(cx, cy, 39, 6);
                    g.setColor(0);
                    g.drawRect(cx + 1, cy + 1, 37, 4);
                    // The 36-pixel bar splits into a yellow part and a purple part of count0
                    // pixels: countdown 5 gives count0 9, so 27 yellow then 9 purple.
                    int count0 = 36 * GameScreen.countdown / 20;
                    if (count0 < 36) {
                        g.setColor(0xfff568);
                        g.fillRect(cx + 2, cy + 2, 36 - count0, 3);
                    }
                    if (count0 > 0) {
                        g.setColor(0x9e005d);
                        g.fillRect(cx + 2 + 36 - count0, cy + 2, count0, 3);
                    }
                }
            } else {
                Sprite s = t;
                // The player's own sprite, or a sprite for which none of battle blocking, a level
                // other than 1, setting 2 at 0 or team membership holds, gets only an empty label
                // and no name or group title.
                if (t == GameScreen.instance.playerSprite || !(GameScreen.instance.battle.blocking
                        || ((ClassNames) s.getOwner()).level != 1 || SettingsScreen.values[2] == 0 || TeamMenu.isMemberOf(s))) {
                    drawLabel(g, t, "", t.x, sy);
                    return;
                } else if (cn.team != ClassNames.instance.team) {
                    g.setColor(0xff0000);
                } else if (GameScreen.instance.battle.blocking || GameScreen.instance.battle.minLevel != 0 || GameScreen.instance.battle.maxLevel != 0) {
                    g.setColor(0xffffff);
                } else {
                    switch (cn.level) {
                        case 1:
                            g.setColor(0xffffff);
                            break;
                        case 2:
                            g.setColor(0xff0000);
                            break;
                        case 3:
                            g.setColor(0x800000);
                            break;
                        default:
                            break;
                    }
                }
                drawLabel(g, t, t.label, t.x, sy);
                // effect title
                int dy = sy - Display2.fps;
                if (cn.groupId > 0) {
                    String name = GameScreen.effectName(cn.groupId);
                    int width = Main.defaultFont.stringAdvance(name);
                    // When this group is first among the active ids, the wgg icon goes left of the
                    // name, and the name starts just right of it, left-aligned.
                    if (Util.indexOf3(GameScreen.getActiveIds(), cn.groupId) != 0) {
                        g.drawString(name, t.x, dy, Graphics.BOTTOM | Graphics.HCENTER);
                    } else {
                        g.drawImageAligned("/wgg.png", t.x - width / 2 + 6, dy - Display2.fps / 2, Graphics.RIGHT | Graphics.VCENTER);
                        g.drawString(name, t.x - width / 2 + 6, dy, Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
            }
        } else if (t.entityType == 5) {
            super.draw(g, t);
            g.setColor(0xffffff);
            g.drawString(t.label, t.x, t.y, Graphics.VCENTER | Graphics.HCENTER);
        } else if (t.entityType == 4) {
            // Frames 18 and 19 get a black ellipse drawn beneath the sprite before the base draw.
            switch (t.getFrameIndex()) {
                case 18:
                case 19: {
                    g.setColor(0);
                    g.fillArc(t.x, t.y, 40, 30, 0, 360);
                    break;
                }
            }
            super.draw(g, t);
        } else if (t.entityType == 10 || t.entityType == 11) {
            super.draw(g, t);
            g.setColor(0xffff00);
            drawLabel(g, t, t.label, t.x, t.y + t.cellData[1]);
        } else if (t.entityType == 13) {
            // Only type 1 of these sprites draws anything: its "img" attribute, centred on the
            // sprite.
            switch ((Byte) t.getAttribute("type")) {
                case 1: {
                    g.drawImageAligned(t.getAttribute("img"), t.x, t.y, Graphics.VCENTER | Graphics.HCENTER);
                    break;
                }
            }
        } else {
            super.draw(g, t);
            drawLabel(g, t, "", t.x, t.y + t.cellData[1]);
        }
    }

    /**
     * Draws the label bottom-centred at (x,y); the marker follows only while input is locked and
     * the sprite is in chatLines.
     */
    private static void drawLabel(DrawContext g, Sprite t, String label,
            int x, int y) {
        int pos;
        g.drawString(label, x, y, Graphics.BOTTOM | Graphics.HCENTER);
        if (!GameScreen.instance.inputLocked || (pos = GameScreen.instance.chatLines.indexOf(t)) < 0) {
            return;
        }
        // Marker row is 0 for team members, 1 for valid targets or captured sprites and 2
        // otherwise, and the list position picks the column; a team member at position 3 reads
        // from source (30,0).
        int column = 2;
        if (TeamMenu.isMemberOf(t)) {
            column = 0;
        } else if (ClassNames.isValidTarget(t) || PatternPlayer.isCapturedBy(t)) {
            column = 1;
        }
        pos *= 10;
        column *= 10;
        int adv = g.getFont().stringAdvance(label);
        // The marker sits just left of the text, centred half a font height above y; with an empty
        // label it is centred on x instead.
        g.drawImageRegion("/index.png", pos, column, 10, 10, x - adv / 2,
                y - g.getFont().getHeight() / 2, adv == 0 ? Graphics.HCENTER
                | Graphics.VCENTER : Graphics.RIGHT | Graphics.VCENTER);
    }
}
