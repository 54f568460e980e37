/*
 * Places non-player characters on tiles, draws them with a question mark above them, and sends
 * taps to their Dialog. NPCType holds per-kind constants: animation speed, trading item, dialog
 * file and portrait region. Each NPC holds its tile, offered recipes and schemes, and its
 * dialogue. InitStatics must run before Draw because it loads the shared atlas and builds every
 * animation. When a dialogue asks for trade, Mediator starts trading with this NPC's item, recipes
 * and schemes, and TradingEnded moves the dialogue on. A save stream is read back in the same
 * order AppendDataToSaveFile writes it.
 */
package ru.selvilin.gameobjects.NPChars;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ru.selvilin.gameobjects.terrain.Terrain;
import ru.selvilin.screens.BuildScreen;
import ru.selvilin.screens.craftscreen.RecipesBook;
import ru.selvilin.screens.inventoryscreen.Inventory.I;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimMath;

public class NPC{

    public enum NPCType{
        WISEMAN(0.8f, -15, I.CAMOMILE, "xml_files/wiseman_dialog.xml", "wiseman_dialogue"),//мудрец
        GNOME(2, -10, I.ROASTED_MUSHROOM, "xml_files/gnome_dialog.xml", "gnome_dialogue"),//гном
        ELF(2, -10, I.FLAX, "xml_files/elf_dialog.xml", "elf_dialogue");//эльф

        /**
         * Cached because values() returns a new array on each call; Get indexes it by ordinal,
         * which equals value.
         */
        private static final NPCType[] values = NPCType.values();
        /**
         * Set by the NPC constructor to the latest NPC created with this type; AddRecipes goes
         * through it, so it is null until such an NPC exists.
         */
        public NPC childPointer;
        public final int value;
        private final float animationSpeed;
        private final I tradingItem;//предмет, котрый NPC готов приобресть
        private final String dialogRegionName;//имя региона из атласа для больших спрайтов
        private final FileHandle dialogFile;//файл диалога, соответствующий данному npc

        /**
         * Vertical offset passed to Mediator.AddToDraw when the NPC is drawn.
         */
        private final int DISP_Y;
        private Animation animation;

        NPCType(float animationSpeed, int YDisp, I tradingItem, String dialogFile, String dialogRegionName){
            this.animationSpeed = animationSpeed;
            this.tradingItem = tradingItem;
            this.dialogRegionName = dialogRegionName;
            // Resolved when the enum first loads, so Gdx.files must already be available then.
            this.dialogFile = Gdx.files.internal(dialogFile);
            DISP_Y = YDisp;
            value = ordinal();
        }

        /**
         * Shifts each frame left by half its original width so it is centred on the draw x; for
         * example, originalWidth 128 takes 64 off offsetX. The regions are changed in place, so
         * each call shifts them again.
         */
        private void SetData(TextureAtlas.AtlasRegion[] regions){

            for(TextureAtlas.AtlasRegion reg : regions){
                reg.offsetX -= reg.originalWidth/2;
            }

            animation = new Animation(animationSpeed, regions);
        }

        public static NPCType Get(int value){
            return values[value];
        }

        public void AddRecipes(RecipesBook.Recipe... recipe){
            childPointer.recipes.addAll(recipe);
        }
    }

    private static final float QUESTION_ANIMATION_SPEED = 0.5f;
    private static final int QUESTION_HEIGHT = 128;
    /**
     * Shared by every NPC and disposed by Dispose.
     */
    private static TextureAtlas atlas;
    private static Animation questionAnimation;
    /**
     * Static, so one flag covers all NPCs; it is set when a dialogue tap asks for trade.
     */
    private static boolean tradingInDialog;

    private float POSITION_X, POSITION_Y;
    private int TILE_X, TILE_Y;

    protected final NPCType type;

    protected Array<RecipesBook.Recipe> recipes;
    protected Array<BuildScreen.Scheme> schemes;

    private Dialog dialog;

    protected ConditionalExpression CurrentCondition;
    protected interface ConditionalExpression{
        boolean Condition();
    }

    public static void InitStatics(){
        atlas = new TextureAtlas(Gdx.files.internal("atlases/NPC.atlas"));

        // Each kind has two animation frames.
        TextureAtlas.AtlasRegion regions[] = new TextureAtlas.AtlasRegion[2];
        TextureAtlas.AtlasRegion regions1[] = new TextureAtlas.AtlasRegion[2];
        TextureAtlas.AtlasRegion regions2[] = new TextureAtlas.AtlasRegion[2];

        regions[0] = atlas.findRegion("wiseman00");
        regions[1] = atlas.findRegion("wiseman01");

        regions1[0] = atlas.findRegion("elf00");
        regions1[1] = atlas.findRegion("elf01");

        regions2[0] = atlas.findRegion("gnome00");
        regions2[1] = atlas.findRegion("gnome01");

        NPCType.WISEMAN.SetData(regions);
        NPCType.ELF.SetData(regions1);
        NPCType.GNOME.SetData(regions2);

        TextureAtlas.AtlasRegion questRegs[] = {
                atlas.findRegion("question00"),
                atlas.findRegion("question01"),
        };

        // Same centring as SetData, applied to the question-mark frames.
        questRegs[0].offsetX -= questRegs[0].originalWidth/2;
        questRegs[1].offsetX -= questRegs[1].originalWidth/2;

        questionAnimation = new Animation(QUESTION_ANIMATION_SPEED, questRegs);
    }

    private NPC(NPCType type, int indX, int indY, int dialogNumber, Array<RecipesBook.Recipe> recipes, Array<BuildScreen.Scheme> schemes){
        // Registers this instance as the type's childPointer, replacing any earlier NPC of the
        // same type.
        type.childPointer = this;
        this.type = type;
        this.recipes = recipes;
        this.schemes = schemes;
        SetPosition(indX, indY);
        dialog = new Dialog(type.dialogRegionName, type.dialogFile, dialogNumber);
    }

    /**
     * Writes type, dialog number, tile x, tile y, then the recipe count and values, then the
     * scheme count and values.
     */
    public void AppendDataToSaveFile(DataOutputStream outStream) throws IOException {
        outStream.writeInt(type.value);
        outStream.writeInt(dialog.GetDialogNumber());
        outStream.writeInt(TILE_X);
        outStream.writeInt(TILE_Y);

        outStream.writeInt(recipes.size);
        for(RecipesBook.Recipe r : recipes) outStream.writeInt(r.value);

        outStream.writeInt(schemes.size);
        for(BuildScreen.Scheme s : schemes) outStream.writeInt(s.value);
    }

    public static NPC Spawn(DataInputStream inputStream) throws IOException {

        NPCType type = NPCType.Get(inputStream.readInt());
        int dialogNumber = inputStream.readInt();
        int indX = inputStream.readInt();
        int indY = inputStream.readInt();

        Array<RecipesBook.Recipe> resArray = new Array<>();
        int recipesAmount = inputStream.readInt();
        // Each stored value is turned back into a Recipe by GetByValue.
        for(int i = 0; i < recipesAmount; i++) resArray.add(RecipesBook.Recipe.GetByValue(inputStream.readInt()));

        Array<BuildScreen.Scheme> scheArray = new Array<>();
        int schemesAmount = inputStream.readInt();
        for(int i = 0; i < schemesAmount; i++) scheArray.add(BuildScreen.Scheme.GetByValue(inputStream.readInt()));

        return Spawn(type, dialogNumber, indX, indY, resArray, scheArray);
    }

    public static NPC Spawn(NPCType type, int indX, int indY, Array<RecipesBook.Recipe> recipes, Array<BuildScreen.Scheme> schemes){
        // NPCs spawned directly start at dialogue 0.
        return Spawn(type, 0, indX, indY, recipes, schemes);
    }

    private static NPC Spawn(NPCType type, int dialogNumber, int indX, int indY, Array<RecipesBook.Recipe> recipes, Array<BuildScreen.Scheme> schemes){
        return new NPC(type, indX, indY, dialogNumber, recipes, schemes);
    }

    public void TradingEnded(){
        // The dialogue moves on only if trading began from a dialogue; a true result from this tap
        // is ignored.
        if(tradingInDialog) dialog.Tap();
    }

    public void Tap(){
        if(dialog.Tap()){
            tradingInDialog = true;
            Mediator.StartTrading(type.tradingItem, recipes, schemes);
        }
    }

    public void StartDialogue(){
        dialog.Activate();
    }

    public void DrawDialog(){
        dialog.Draw();
    }

    public void Draw(float elapsedTime){
        // Both the question mark and the NPC are skipped on fogged tiles.
        if(!Terrain.IsUnderFog(TILE_X, TILE_Y)){
            //отрисовываем вот такое вот "?"
            Mediator.AddToDraw((TextureAtlas.AtlasRegion) questionAnimation.getKeyFrame(elapsedTime, true),
                    POSITION_X, POSITION_Y, QUESTION_HEIGHT);

            //отрисовываем NPC
            Mediator.AddToDraw((TextureAtlas.AtlasRegion) type.animation.getKeyFrame(elapsedTime, true),
                    POSITION_X, POSITION_Y, type.DISP_Y);

        }
    }

    /**
     * Lays out the dialogue again, for example after the view size or scale changes.
     */
    public void AllResets(){
        dialog.RecalculateSpritesPositions();
    }

    public static void Dispose(){
        atlas.dispose();
    }

    public boolean OnTile(int posX, int posY){
        return posX == TILE_X && posY == TILE_Y;
    }

    public ZimMath.Int2 GetTilePosition(){
        return new ZimMath.Int2(TILE_X, TILE_Y);
    }

    private void SetPosition(int posX, int posY){
        TILE_X = posX;
        TILE_Y = posY;
        // Draw position is the tile centre: tile (3, 5) gives (3.5, 5.5).
        POSITION_X = posX + 0.5f;
        POSITION_Y = posY + 0.5f;
    }
}
