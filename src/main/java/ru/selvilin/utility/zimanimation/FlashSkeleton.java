/*
 * Holds the atlas symbols in texture.json order. One slot can be replaced at runtime by an outside
 * region: SetMagicIndex must be called first and only once, and SetMagicSymbol then writes into
 * that slot. Calling SetMagicSymbol earlier uses index -1 and throws.
 */
package ru.selvilin.utility.zimanimation;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ru.selvilin.utility.Mediator;

public class FlashSkeleton {

    private int magicIndex = -1;
    public Symbol[] symbols;

    public FlashSkeleton(Symbol[] symbols) {
        this.symbols = symbols;
    }

    public void SetMagicSymbol(TextureRegion symbol) {
        symbols[magicIndex] = new Symbol(symbol);
    }

    public void SetMagicIndex(int index) {
        if (magicIndex != -1) {
            // A second call terminates the program instead of silently moving the slot.
            Mediator.Terminate("попытка перезаписать волшебный индекс");
        }
        magicIndex = index;
    }

    /**
     * A region that caches its integer width and height, which FlashFrame uses for drawing size
     * and for the pivot flip.
     */
    public static class Symbol extends TextureRegion {
        public int width;
        public int height;
        public String name;

        public Symbol(Texture texture, int x, int y, int width, int height) {
            super(texture, x, y, width, height);
            this.width = width;
            this.height = height;
        }

        private Symbol(TextureRegion region) {
            super(region);
            // Copies an outside region and marks it with the fixed name "artificial". Its size is
            // taken from that region.
            name = "artificial";
            width = region.getRegionWidth();
            height = region.getRegionHeight();
        }
    }
}
