/*
 * Keeps the recipes the player knows, and draws and selects them on the craft screen. The
 * constructor parses recipes.xml and fills each Recipe constant from the XML child at its ordinal
 * position. It then fills the known list from the save stream, a count followed by ordinals, or
 * with every recipe when there is no stream and Mediator.ALL_RECIPES is set. A bonfire-only
 * sublist is kept alongside; activeRecipes points at one of the two lists and curLathe names the
 * current workstation. The lists and curLathe are static, so notScreensModeExit and RecipeInBook
 * need no instance.
 */
package ru.selvilin.screens.craftscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimFont;

public class RecipesBook {
    private int descX;
    private int descY;
    private int descWidth;

    private int recipeX;
    public static int compsY;
    /**
     * Inventory counts for the selected recipe's components, filled by Inventory.GetAmount on each
     * selection; index i matches component i.
     */
    public int[] actAmount;
    /**
     * Index into activeRecipes of the selected row, or -1 when no row is selected.
     */
    private int curRecipe;

    public static final int MAX_COMPS_AMOUNT = 4;
    public static final float COMP_DISP = 2f;
    private static final String wrongLathe = "требуется костёр";

    private static Array<Recipe> activeRecipes;
    private static Array<Recipe> recipes;
    private Array<Recipe> bonfireFilteredRecipes;

    private static Lathe curLathe;
    private String curItemDesc;

    public RecipesBook(DataInputStream inputStream) throws IOException {
        XmlReader reader = new XmlReader();
        XmlReader.Element root = null;

        try { root = reader.parse(Gdx.files.internal("xml_files/recipes.xml"));
        } catch(IOException e) { e.printStackTrace(); }

        Recipe[] recipeValues = Recipe.values();
        int index = 0;
        // The index equals each constant's ordinal, so the XML children must follow the constants'
        // order; SetData terminates on a name mismatch.
        for (Recipe recipe : recipeValues) {
            recipe.SetData(index, root);
            index++;
        }

        actAmount = new int[MAX_COMPS_AMOUNT];
        curRecipe = -1;
        curLathe = Lathe.MANUAL;
        recipes = new Array<Recipe>();
        // Saved recipes are stored by ordinal and read back through GetByValue, so reordering the
        // constants changes what an existing save means.
        if (inputStream != null) {
            int recipesAmount = inputStream.readInt();
            for (int i = 0; i < recipesAmount; i++)
                recipes.add(Recipe.GetByValue(inputStream.readInt()));
        }
        else if (Mediator.ALL_RECIPES)
            for (Recipe r : recipeValues) recipes.add(r);

        bonfireFilteredRecipes = new Array<Recipe>();
        for (Recipe r : recipes)
            if (r.lathe == Lathe.BONFIRE)
                bonfireFilteredRecipes.add(r);

        // Starts unfiltered; SetFilter and notScreensModeExit switch this reference between the
        // two lists.
        activeRecipes = recipes;

        Mediator.recipesBook = this;
    }

    public void AppendDataToSaveFile(DataOutputStream outputStream) throws IOException {
        // Writes the format the constructor reads: a count, then one ordinal per known recipe.
        outputStream.writeInt(recipes.size);
        for (Recipe r : recipes)
            outputStream.writeInt(r.value);
    }

    public void Draw(){
        int recipesAmount = activeRecipes.size;
        // Rows are drawn in craft-camera space with row i at y = -i*textureSize, so row 0 sits at
        // 0 and later rows go downward.
        for (int i = 0; i < recipesAmount; i++)
            Mediator.batch.draw(activeRecipes.get(i).result.region,
                    recipeX, - i*Inventory.textureSize, Inventory.textureSize, Inventory.textureSize);

        if (recipesAmount == 0)
            ZimFont.DrawText("РЕЦЕПТЫ ОТСУТСТВУЮТ", recipeX, 0, Color.WHITE);

        if (curRecipe != -1)
            Mediator.batch.draw(Inventory.cursorRegion, recipeX, - curRecipe*Inventory.textureSize, Inventory.textureSize, Inventory.textureSize);

        // Components and description are drawn in fixed screen space, so they stay put while the
        // list scrolls.
        Mediator.SetStandardCamera();
        if (curRecipe != -1) {
            Array<Inventory.Slot> drawingComps = activeRecipes.get(curRecipe).comps;

            for (int i = 0; i < drawingComps.size; i++) {
                // Components start COMP_DISP cells right of the column: with 64-pixel cells and
                // recipeX 48, component 0 is at 176 and component 1 at 240.
                float drawX = (i+COMP_DISP)*Inventory.textureSize + recipeX;
                Mediator.batch.draw(drawingComps.get(i).item.region,
                        drawX, compsY, Inventory.textureSize, Inventory.textureSize);

                int recipeAmount = drawingComps.get(i).amount;
                int invAmount = actAmount[i];
                Color invColor;
                // Green when the inventory holds at least the required amount, red otherwise; the
                // held count is drawn one text line below the required count.
                if (invAmount >= recipeAmount) invColor = Color.GREEN;
                else invColor = Color.RED;

                ZimFont.DrawText(Integer.toString(recipeAmount), drawX, compsY, Color.WHITE);
                ZimFont.DrawText(Integer.toString(invAmount), drawX, compsY - ZimFont.GetHeight(), invColor);
            }

            ZimFont.DrawWrapText(curItemDesc, descX, descY, descWidth, Color.WHITE);
            // The warning appears when the selected recipe needs a different workstation from
            // curLathe.
            if (curLathe != activeRecipes.get(curRecipe).lathe)
                ZimFont.DrawText(wrongLathe, Inventory.textureSize*COMP_DISP + recipeX, compsY - ZimFont.GetHeight()*2, Color.RED);
        }
    }

    public void Reset() {
        compsY = Mediator.viewHeight-Inventory.textureSize-HUD.screenButtonWidth;
        descX = Mediator.viewWidth/2;
        descY = Mediator.viewHeight/2;
        descWidth = Mediator.viewWidth/2;
        recipeX = HUD.screenButtonWidth;
    }

    public boolean Tap(float screenX, float screenY, float camPos, boolean buttonEn){
        // convert the tap into a position along the recipe column
        screenY = Mediator.viewHeight/2 + Inventory.textureSize - camPos - screenY;

        // After the conversion, 0 is the top of row 0 and each row adds textureSize: 150 with
        // 64-pixel rows falls in row 2. Taps beside the column or outside the rows return
        // buttonEn unchanged.
        if ((screenX < recipeX) || (screenX > recipeX + Inventory.textureSize) || (screenY >= Inventory.textureSize*activeRecipes.size) || (screenY < 0))
            return buttonEn;


        // Tapping the selected row again deselects it and hides the button.
        if (curRecipe == ((int) screenY) / Inventory.textureSize) {
            curRecipe = -1;
            buttonEn = false;
        }
        else {
            curRecipe = ((int) screenY) / Inventory.textureSize;
            curItemDesc = activeRecipes.get(curRecipe).result.description;

            // On a workstation mismatch the counts are still fetched for display, but the button
            // is off whatever GetAmount returns.
            if (activeRecipes.get(curRecipe).lathe != curLathe) {
                Inventory.GetAmount(activeRecipes.get(curRecipe), actAmount);
                buttonEn = false;
            }
            else
                buttonEn = Inventory.GetAmount(activeRecipes.get(curRecipe), actAmount);
        }
        return buttonEn;
    }

    public void onShow() { curRecipe = -1; }

    public void Dispose(){
        // activeRecipes may be the same array as recipes, and then the second clear finds it
        // already empty.
        recipes.clear();
        activeRecipes.clear();
    }

    public static void notScreensModeExit() {
        activeRecipes = recipes;
        curLathe = Lathe.MANUAL;
    }

    public int GetActiveRecipesSize(){ return activeRecipes.size; }

    public void SetFilter(boolean filter){
        activeRecipes = filter ? bonfireFilteredRecipes : recipes;
        // Either way curLathe becomes BONFIRE; notScreensModeExit restores MANUAL and the full
        // list.
        curLathe = Lathe.BONFIRE;
    }

    /**
     * Keeps the bonfire sublist in step with the full list; no check for an existing entry is
     * made.
     */
    public void AddNewRecipe(Recipe recipe) {
        recipes.add(recipe);
        if (recipe.lathe == Lathe.BONFIRE)
            bonfireFilteredRecipes.add(recipe);
    }

    public Recipe GetSelectedRecipe() { return curRecipe == -1 ? null : activeRecipes.get(curRecipe); }

    /**
     * Linear search of the full known list, whatever filter is active.
     */
    public static boolean RecipeInBook(Inventory.I recipeItem){
        for (Recipe recipe : recipes)
            if (recipe.result == recipeItem)
                return true;

        return false;
    }

    private enum Lathe {MANUAL, BONFIRE}

    public enum Recipe {
        ROPE, CLUB, PICKAXE, AXE, CAMMO_SEED, FLAX_SEED, CURE, BUCKET, ARMOR, HELMET, BOOTS, ROASTED_MUSHROOM;

        /**
         * Cached copy of values() used by GetByValue; a saved number outside its range throws
         * ArrayIndexOutOfBoundsException.
         */
        public static Recipe[] values = values();

        public final int value;

        public Inventory.I result;
        public int resultAmount;
        public int price;
        public Array<Inventory.Slot> comps;
        public Lathe lathe;

        Recipe() { value = ordinal(); }

        public void SetData(int recipeNumber, XmlReader.Element root){
            // Reads the child at position recipeNumber; its name text must equal the constant's
            // name, and the result item is looked up by that same name.
            XmlReader.Element recipe = root.getChild(recipeNumber);
            XmlReader.Element name = recipe.getChildByName("name");
            if (!name.getText().equals(name()))
                Mediator.Terminate("несовпадение имён рецептов");

            result = Inventory.I.valueOf(name());
            resultAmount = name.getIntAttribute("amount");
            price = name.getIntAttribute("price");

            comps = new Array<Inventory.Slot>();

            Array<XmlReader.Element> items = recipe.getChildrenByName("item");

            // Each item child adds one component slot; its text must name an Inventory.I constant
            // or valueOf throws.
            for (XmlReader.Element item : items){
                Inventory.I compType = Inventory.I.valueOf(item.getText());
                int compAmount = item.getIntAttribute("amount");
                comps.add(new Inventory.Slot(compType, compAmount));
            }

            // The lathe attribute is optional in the XML and defaults to MANUAL.
            lathe = Lathe.valueOf(name.getAttribute("lathe", "MANUAL"));
        }

        public static Recipe GetByValue(int value){ return values[value]; }
	}
}
