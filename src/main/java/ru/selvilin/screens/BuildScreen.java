/*
 * Lists the construction schemes the player knows, shows the components a selected scheme needs
 * next to what the inventory holds, and hands the chosen scheme to Mediator.StartBuilding.
 * LoadResources fills each Scheme constant from xml_files/schemes.json. It then builds the
 * known-scheme list from a save stream, or from every constant when Mediator.ALL_SCHEMES is set,
 * and AppendDataToSaveFile writes the same fields back in the same order. Tap selects a row, and
 * render draws the list through buildCamera and the details through the standard camera. The
 * static homePosition, recorded when a tent is built, limits where flower beds may go.
 */
package ru.selvilin.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ru.selvilin.gameobjects.terrain.ET;
import ru.selvilin.gameobjects.terrain.OT;
import ru.selvilin.gameobjects.terrain.Terrain;
import ru.selvilin.screens.craftscreen.RecipesBook;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimButton;
import ru.selvilin.utility.ZimFont;
import ru.selvilin.utility.ZimMath;
import ru.selvilin.utility.ZimScreen;

public class BuildScreen extends ZimScreen implements Screen {

    private OrthographicCamera buildCamera;

    /**
     * Known schemes in display order, so row i on screen is element i; it is static and replaced
     * on every LoadResources call.
     */
    private static Array<Scheme> schemes;

    /**
     * Passed to Inventory.GetAmount when a scheme is selected; render reads entry i as the held
     * amount for component i, so no scheme may have more components than MAX_COMPS_AMOUNT.
     */
    public int actAmount[];

    private static StandardPlaceToBuild standardPlaceToBuild = new StandardPlaceToBuild();
    private static PlaceToBuildBridge placeToBuildBridge = new PlaceToBuildBridge();

    /**
     * Index into schemes of the selected row, or -1 when nothing is selected; each branch that
     * sets -1 also hides buildButton.
     */
    private int curScheme;

    private String curSchemeDesc;
    private int descWidth;
    private int descX,
            descY;

    private ZimButton buildButton;

    /**
     * Offset of the scheme list from the left edge (X) and the top edge (Y), both set to
     * HUD.screenButtonWidth in Reset; Tap uses them to map a touch to a row.
     */
    private int camDispX;
    private int camDispY;

    /**
     * Tile indices of the built tent, or (-1, -1) while none exists; saved together with the
     * scheme list.
     */
    public static ZimMath.Int2 homePosition;

    /**
     * Stops the game unless the inventory exists first, because scheme icons are looked up in
     * Inventory.atlas.
     */
    public BuildScreen(boolean inventoryCreated) {
        if (!inventoryCreated)
            Mediator.Terminate("экран строительства наследует атлас инветаря");
        Mediator.buildScreen = this;
    }

    /**
     * Scheme data is loaded before the list is filled because the list holds the shared enum
     * constants whose fields LoadFromFactory sets.
     */
    @Override
    public void LoadResources(DataInputStream inputStream) throws IOException {
        schemes = new Array<Scheme>();
        buildCamera = new OrthographicCamera();
        actAmount = new int[RecipesBook.MAX_COMPS_AMOUNT];
        buildButton = new ZimButton();
        homePosition = new ZimMath.Int2(-1, -1);
        //заполняем данные схем
        SchemeFactory factory =
                new Json().fromJson(SchemeFactory.class, Gdx.files.internal("xml_files/schemes.json"));
        // Scheme.valueOf throws when a prototype name matches no constant, so the JSON names must
        // equal the constant names exactly.
        for (SchemePrototype prototype : factory.schemes)
            Scheme.valueOf(prototype.name).LoadFromFactory(prototype);
        // Reads the layout AppendDataToSaveFile writes: a count, that many ordinals, then home x
        // and y. With no stream and ALL_SCHEMES off, the list starts empty.
        if (inputStream != null) {
            //если это загрузка, список схем берём из сохранения
            int schemesAmount = inputStream.readInt();
            for (int i = 0; i < schemesAmount; i++)
                schemes.add(Scheme.GetByValue(inputStream.readInt()));
            homePosition.Set(inputStream.readInt(), inputStream.readInt());
        } else if (Mediator.ALL_SCHEMES)
            for (Scheme scheme : Scheme.values)
                schemes.add(scheme);
    }

    /**
     * Field order must match the read in LoadResources; schemes are stored by ordinal, so
     * reordering the Scheme constants changes what old saves load.
     */
    @Override
    public void AppendDataToSaveFile(DataOutputStream outStream) throws IOException {
        outStream.writeInt(schemes.size);
        for (Scheme scheme : schemes)
            outStream.writeInt(scheme.value);
        outStream.writeInt(homePosition.x);
        outStream.writeInt(homePosition.y);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0f, 0.1f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        Mediator.batch.begin();
        // The translation made in Reset places the bottom of row 0 one texture below the top
        // offset, so row i sits i textures lower.
        Mediator.batch.setProjectionMatrix(buildCamera.combined);
        int i;
        if (schemes.size != 0) {
            //рисуем схемы
            for (i = 0; i < schemes.size; i++)
                Mediator.batch.draw(schemes.get(i).region,
                        0,
                        -i * Inventory.textureSize,
                        Inventory.textureSize,
                        Inventory.textureSize);
            //если схема была выбрана, нарисовать на ней курсор
            if (curScheme != -1)
                Mediator.batch.draw(Inventory.cursorRegion,
                        0,
                        -curScheme * Inventory.textureSize,
                        Inventory.textureSize,
                        Inventory.textureSize);
        } else ZimFont.DrawText("СХЕМЫ ОТСУТСТВУЮТ", 0, 0, Color.WHITE);
        //если выбрана схема, то вывести детали
        Mediator.SetStandardCamera();
        if (curScheme != -1) {
            Array<Inventory.Slot> drawingComps = schemes.get(curScheme).comps;
            for (i = 0; i < drawingComps.size; i++) {
                // Components start two columns right of the offset: column 0 holds the list and
                // column 1 the build button placed by Reset.
                float drawX = (i + 2) * Inventory.textureSize + camDispX;
                Mediator.batch.draw(drawingComps.get(i).item.region,
                        drawX,
                        RecipesBook.compsY,
                        Inventory.textureSize,
                        Inventory.textureSize);
                int recipeAmount = drawingComps.get(i).amount;
                int invAmount = actAmount[i];
                Color invColor;
                // Green when the held amount covers the need, e.g. need 3 and hold 3; holding 2
                // turns it red.
                if (invAmount >= recipeAmount)
                    invColor = Color.GREEN;
                else invColor = Color.RED;
                ZimFont.DrawText(Integer.toString(recipeAmount), drawX, RecipesBook.compsY, Color.WHITE);
                ZimFont.DrawText(Integer.toString(invAmount),
                        drawX, RecipesBook.compsY - ZimFont.GetHeight(), invColor);
            }
            ZimFont.DrawWrapText(curSchemeDesc, descX, descY, descWidth, Color.WHITE);
        }
        buildButton.Draw();
    }

    /**
     * The build button is tested first; it is made visible only while a row is selected and
     * Inventory.GetAmount has returned true.
     */
    @Override
    public void Tap(float screenX, float screenY) {
        if (buildButton.UnderCursor(screenX, screenY))
            Mediator.StartBuilding(schemes.get(curScheme));
        else {
            // Flips screenY into a distance down from the top, the direction rows are stacked in.
            // With textureSize 64 and camDispY 100, a flipped value of 230 gives (230 - 100) / 64
            // = 2, the third row.
            float screenYInv = Mediator.viewHeight - screenY;
            if (screenYInv < camDispY || screenYInv > schemes.size * Inventory.textureSize + camDispY
                    || screenX < camDispX || screenX > Inventory.textureSize + camDispX) {
                //тапнули вне списка схем
                curScheme = -1;
                buildButton.SetVisible(false);
            } else //тапнули по строке списка схем
            if ((int) (screenYInv - camDispY) / Inventory.textureSize == curScheme) {
                //повторное нажатие на текущую схему (сбросить)
                curScheme = -1;
                buildButton.SetVisible(false);
            } else {
                //выбрали новую схему
                curScheme = (int) (screenYInv - camDispY) / Inventory.textureSize;
                curSchemeDesc = schemes.get(curScheme).description;
                // The returned flag decides whether building is offered, and actAmount now holds
                // the counts render shows.
                boolean buildVisible = Inventory.GetAmount(schemes.get(curScheme), actAmount);
                buildButton.SetVisible(buildVisible);
            }
        }
    }

    @Override
    public void FirstReset() {
        Reset();
    }

    @Override
    public void Reset() {
        // The description fills the right half from the middle of the view; setToOrtho recentres
        // the camera, so repeated Reset calls do not add up translations.
        descX = Mediator.viewWidth / 2;
        descY = Mediator.viewHeight / 2;
        descWidth = Mediator.viewWidth / 2;
        buildCamera.setToOrtho(false, Mediator.viewWidth, Mediator.viewHeight);
        camDispY = HUD.screenButtonWidth;
        camDispX = HUD.screenButtonWidth;
        buildCamera.translate(-camDispX, Inventory.textureSize - Mediator.viewHeight + camDispY);
        buildCamera.update();
        // The build button sits in the column right of the list, on the bottom edge.
        buildButton.SetPosition(Inventory.textureSize + camDispX, 0);
    }

    /**
     * Each opening starts with no selection, so held counts from an earlier visit stay hidden
     * until a row is tapped again.
     */
    @Override
    public void show() {
        buildButton.SetVisible(false);
        curScheme = -1;
    }

    /**
     * Only a tent records a position; a second tent moves home to the new tile.
     */
    public static void notSchemeBuilt(int indX, int indY, BuildScreen.Scheme scheme) {
        if (scheme == Scheme.TENT)
            homePosition.Set(indX, indY);
    }

    /**
     * Only FLOWER_BED is restricted: it is refused while no tent exists (x still -1), and
     * otherwise allowed when ZimMath.GetSquareDist to the home tile is at most 100. Every other
     * scheme is permitted.
     */
    public static boolean getPermisstion(int indX, int indY, Scheme scheme) {
        boolean permitted = true;
        if (scheme == Scheme.FLOWER_BED)
            if (homePosition.x == -1)
                permitted = false;
            else {
                if (!(ZimMath.GetSquareDist(indX, indY, homePosition.x, homePosition.y) <= 100f))
                    permitted = false;
            }
        return permitted;
    }

    /**
     * There is no duplicate check: a scheme already present is listed and saved twice.
     */
    public void AddSchemeToBook(Scheme scheme) {
        schemes.add(scheme);
    }

    /**
     * Shape of one entry in schemes.json, filled by libGDX Json by field name: region names an
     * Inventory.atlas region, result names an OT constant, and each slot's itemName names an
     * Inventory.I constant.
     */
    public static class SchemePrototype {
        public String name,
                region,
                description,
                result;
        public int price;
        public Array<SlotPrototype> slots;

        public static class SlotPrototype {
            String itemName;
            int amount;
        }
    }

    /**
     * Root object of schemes.json; its schemes array is what LoadResources walks.
     */
    public static class SchemeFactory {

        private Array<SchemePrototype> schemes;
    }

    /**
     * Tile test a scheme applies to decide whether it may be placed at tile (x, y).
     */
    public interface PlaceToBuild {
        boolean isFitToBuild(int x, int y);

    }

    /**
     * Each constant is one shared object whose data fields stay null until LoadFromFactory runs,
     * so reading description, comps or region requires LoadResources to have run.
     */
    public enum Scheme {
        BRIDGE(placeToBuildBridge),
        TENT(standardPlaceToBuild),
        BONFIRE(standardPlaceToBuild),
        FLOWER_BED(standardPlaceToBuild);

        /**
         * Cached once because values() returns a new array on every call.
         */
        private static Scheme[] values = values();

        //поле конструктора
        public final int value;

        //данные из заготовки
        public String description;
        public Array<Inventory.Slot> comps;
        public int price;

        //данные по инициализации
        public OT buildResult;
        public TextureRegion region;
        public PlaceToBuild place;

        Scheme(PlaceToBuild place) {
            this.place = place;
            // The ordinal is what saves store, so inserting a constant before existing ones shifts
            // what old saves decode to.
            value = ordinal();
        }

        /**
         * comps is rebuilt on every call, so reloading replaces the component list instead of
         * extending it; OT.valueOf and Inventory.I.valueOf throw on unknown names.
         */
        public void LoadFromFactory(SchemePrototype p) {
            region = Inventory.atlas.findRegion(p.region);
            description = p.description;
            buildResult = OT.valueOf(p.result);
            price = p.price;
            comps = new Array<Inventory.Slot>();
            for (SchemePrototype.SlotPrototype slotPrototype : p.slots)
                comps.add(new Inventory.Slot(Inventory.I.valueOf(slotPrototype.itemName), slotPrototype.amount));
        }

        /**
         * An ordinal outside the constant count throws ArrayIndexOutOfBoundsException.
         */
        public static Scheme GetByValue(int value) {
            return values[value];
        }
    }

    /**
     * The tile must hold no object and must not be water.
     */
    private static class StandardPlaceToBuild implements PlaceToBuild {

        @Override
        public boolean isFitToBuild(int x, int y) {
            return Terrain.IsEmptyObject(x, y) && !Terrain.IsWater(x, y);
        }
    }

    /**
     * There is no water check, so water tiles qualify; only tiles with an object or an existing
     * bridge are refused.
     */
    private static class PlaceToBuildBridge implements PlaceToBuild {

        @Override
        public boolean isFitToBuild(int x, int y) {
            return Terrain.IsEmptyObject(x, y) && Terrain.GetEarthTile(x, y) != ET.BRIDGE;
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void resize(int width, int height) {

    }
}
