/*
 * Finds the text the open screen draws by painting it once into a GuiGraphics subclass. The
 * subclass records every string passed to its overridden draw method, with its x and y, and then
 * draws it normally. find and click build on painted, so each call paints the screen again, and
 * the assertion message in find paints it a further time to list every text seen.
 */
package host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;

/** Test helper: a text the open screen paints, with where it starts, found by painting the screen. */
public record ScreenText(String s, int x, int y) {

    public static List<ScreenText> painted() {
        Minecraft mc = Minecraft.m_91087_();
        List<ScreenText> out = new ArrayList<>();
        mc.f_91080_.m_88315_(new GuiGraphics(mc) {
            @Override
            public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
                // Only text drawn through this overload is recorded; text drawn any other way is
                // not found.
                out.add(new ScreenText(FormattedCharSequence.plainText(text), x, y));
                return super.m_280649_(font, text, x, y, color, shadow);
            }
        }, 0, 0, 0);
        return out;
    }

    public static ScreenText find(String s) {
        // The first text equal to s wins, so a label painted twice resolves to the first one
        // drawn.
        return painted().stream().filter(t -> t.s().equals(s)).findFirst().orElseThrow(() -> new AssertionError("no " + s + " in " + painted()));
    }

    /** Clicks the painted label. */
    public static List<String> click(Game game, String label) {
        ScreenText t = find(label);
        // Clicks 2 right and 3 below where the text starts, so the click lands inside the label
        // rather than on its corner.
        return game.run("click " + (t.x() + 2) + " " + (t.y() + 3));
    }
}
