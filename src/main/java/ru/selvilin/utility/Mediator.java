/*
 * Acts as a static hub through which game objects, screens and the HUD reach one another. It holds
 * the shared game objects, global flags and screen sizes, and its methods forward to them.
 * Seeding, building and water use run as Start and Stop pairs: a Start call switches to the game
 * screen, closes the HUD and puts the hero into a mode, and the matching Stop call writes the
 * resulting amounts back to the inventory and restores the HUD. Init must run before Reset or
 * SetStandardCamera, because both use the camera it creates.
 */
package ru.selvilin.utility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

import ru.selvilin.gameobjects.ArtInt.ArtInt;
import ru.selvilin.gameobjects.NPChars.NPCarray;
import ru.selvilin.gameobjects.Timer;
import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.gameobjects.terrain.ET;
import ru.selvilin.gameobjects.terrain.OT;
import ru.selvilin.gameobjects.terrain.Terrain;
import ru.selvilin.gameobjects.terrain.TerrainCamera;
import ru.selvilin.gameobjects.terrain.TerrainGenerator;
import ru.selvilin.screens.BuildScreen;
import ru.selvilin.screens.BuildScreen.Scheme;
import ru.selvilin.screens.QuestsScreen;
import ru.selvilin.screens.QuestsScreen.QUEST;
import ru.selvilin.screens.TradeScreen;
import ru.selvilin.screens.battlescreen.BattleParams;
import ru.selvilin.screens.battlescreen.BattleScreen;
import ru.selvilin.screens.craftscreen.RecipesBook;
import ru.selvilin.screens.craftscreen.RecipesBook.Recipe;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.screens.inventoryscreen.Inventory.I;
import ru.selvilin.screens.inventoryscreen.Inventory.Slot;
import ru.selvilin.ungiftedgnome.MainClass;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.ungiftedgnome.hud.HUD.MODE;
import ru.selvilin.utility.zimanimation.FlashObject;

public class Mediator {
    
    public static final int Y_START_POINT = 2;
    public static final int FIELD_SIZE = 128;
    public static final int TILE_WIDTH = 128;
    public static final int TILE_HALF_WIDTH = TILE_WIDTH / 2; //64
    /**
     * Tiles are half as tall as they are wide, so TILE_HEIGHT is 64 and TILE_HALF_HEIGHT is 32.
     */
    public static final int TILE_HEIGHT = TILE_HALF_WIDTH;
    public static final int TILE_HALF_HEIGHT = TILE_HEIGHT / 2;
    /**
     * Extra tiles that RecalculateGameScreenConstants adds to the visible tile counts, as a margin
     * around the view.
     */
    private static final int WIDTH_DISP = 4;
    private static final int HEIGHT_DISP = 5;
    public static final int OBJ_DISP = 3;
    public static final int VISIBLE_DIST = 10;
    public static final float MIN_DT = 0.033f;
    public static final float MAX_DT = 0.041666668f;
    public static final float ZOOM_SPEED = 0.003f;
    public static final float SCROLL_SPEED = 0.05f;
    public static final float MAX_VISIBLE_HEIGHT = 1100f;
    public static final float MAX_VISIBLE_WIDHT = 2000f;
    public static final float CENTER_X = 0.5f;
    public static final float CENTER_Y = 0.5f;
    public static final float CLASH_SQUARE_DIST = 1f;
    public static final int PATH_FINDING_LIMIT = 100;
    public static final float MIN_SCALE = 0.5f;
    
    public static final int STANDARD_WIN_WIDTH = 1280;
    public static final int STANDARD_WIN_HEIGHT = 720;

    public static final boolean EMPTY_MAP = false;
    private static final boolean MIN_WIN = false;
    private static final int MIN_WIN_WIDTH = 320;
    private static final int MIN_WIN_HEIGHT = 240;
    /**
     * Copied into FULL_INVENTORY, ALL_RECIPES and ALL_SCHEMES when the class initialises, so
     * changing it sets all three.
     */
    private static final boolean ALL_MIGHTY = true;
    private static final boolean STOP_MESSAGES = false;
    public static final boolean OFF_MUSIC = false;

    public static final int VERSION_NUMBER = 8;
    public static boolean SHOW_FPS = false;
    public static boolean FULL_INVENTORY = ALL_MIGHTY;
    public static boolean ALL_RECIPES = ALL_MIGHTY;
    public static boolean ALL_SCHEMES = ALL_MIGHTY;
    public static boolean CHIT_BRIDGE = false;
    
    public static boolean HIDE_WARFOR_COMPLETLY = false;
    /**
     * Copied from HIDE_WARFOR_COMPLETLY only when the class initialises; later changes to that
     * flag do not reach these two.
     */
    public static boolean HIDE_WARFOG = HIDE_WARFOR_COMPLETLY;
    public static boolean HIDE_HALFWARFOG = HIDE_WARFOR_COMPLETLY;
    public static boolean WOLF_ON_START = false;
    public static boolean SHOW_BATTLE_CLOSE_BUTTON = false;
    public static int SPAWN_X;
    public static int SPAWN_Y;
    public static int SPAWN_X0 = 0;
    public static int SPAWN_Y0 = 0;
    public static boolean orthoCameraOn;
    public static boolean dialoguePause;
    public static boolean deathPause;
    
    public static float buttonScale;
    private static final String TAG = "ZIM";
    public static boolean V_SYNC_ON = false;
    public static float  MAX_SCALE = 0F;
    public static int borderSpace = 0;
    /**
     * These start at the standard window size until RecalculateScreenConstans replaces them.
     */
    public static int winWidth = STANDARD_WIN_WIDTH;
    public static int winHeight = STANDARD_WIN_HEIGHT;
    public static int viewWidth = winWidth;
    public static int viewHeight = winHeight;
    public static int screenHomoIsoWidth;
    public static int screenHomoIsoHeight;

    public static TerrainCamera camera;
    public static Terrain terrain;
    public static HUD hud;
    public static Batch batch = null;
    public static final TextureFilter textureFilter = TextureFilter.Nearest;
    public static Hero hero;
    public static Timer timer;
    public static NPCarray NPCarray;
    public static QuestsScreen questScreen;
    public static BuildScreen buildScreen;
    public static RecipesBook recipesBook;
    public static MainClass mainClass;
    public static BattleScreen battleScreen;
    public static TradeScreen tradeScreen;
    public static Random random;
    public static Inventory inventory;
    private static OrthographicCamera orthoCamera;
    /**
     * Shared scratch objects; StopSeeding uses in as an out-parameter, so their contents are only
     * valid until the next user writes to them.
     */
    public static Affine2 affine = new Affine2();
    public static Vector3 vector3 = new Vector3();
    public static float[] fl = new float[4];
    public static int[] in = new int[4];
    public static boolean[] bo = new boolean[4];
    
    public static void AddQuest(QUEST quest){
        questScreen.AddNewQuest(quest);
    }
    
    public static void RemoveQuest(QUEST quest){
        questScreen.RemoveQuest(quest);
    }
    /**
     * The pause flag is set before the dialogue starts, and EndDialogue clears it.
     */
    public static void StartDialogue(int dialogueNumber, int NPCid){
        dialoguePause = true;
        NPCarray.StartDialogue(dialogueNumber, NPCid);
    }
    
    public static void EndDialogue(){
        dialoguePause = false;
    }
    
    /**
     * Passes the inventory's current amount of the item to the trade screen; EndTrading writes the
     * amount that results back.
     */
    public static void StartTrading(Inventory.I itemName, Array<Recipe> recipes, Array<Scheme> schemes){
         int itemAmount = Inventory.GetItemAmount(itemName);
         tradeScreen.SetInputData(itemName, itemAmount, recipes, schemes);
         mainClass.StartTrading();
    }
    
    public static void EndTrading(Inventory.I itemName, int itemAmount){
        inventory.SetItemAmount(itemName, itemAmount);
        NPCarray.TradingEnded();
        mainClass.SetGameScreen();
    }
    public static void AddToDraw(AtlasRegion image, float xPos, float yPos, int zPos){
        terrain.AddToDraw(image, xPos, yPos, zPos);
    }
    public static void AddToDraw(AtlasRegion image, Vector2 xyPos, int zPos){
        terrain.AddToDraw(image, xyPos.x, xyPos.y, zPos);
    }
    public static void AddToDraw(FlashObject flashObject, float xPos, float yPos){
        terrain.AddToDraw(flashObject, xPos, yPos);
    }
    
    public static void Chop(int treeIndX, int treeIndY){
        terrain.TryChop(treeIndX, treeIndY);
    }
    public static void Pickaxe(int rockIndX, int rockIndY){
        terrain.TryPickaxe(rockIndX, rockIndY);
    }
    public static void SetObject(OT obj, int indX, int indY){
        terrain.SetObject(obj, indX, indY);
    }

    public static void StartSeeding(Inventory.I what, int howMuch){
        ZimMessage.SetMessage("режим засеивания");
        mainClass.SetGameScreen();
        hud.SetMode(MODE.CLOSE);
        hero.SetSeedMode(howMuch, what);
    }
    public static void StopSeeding(){
        // hero.StopSeedMode returns the seed item and leaves the remaining amount in in[0], which
        // is read on the next line.
        Inventory.I item = hero.StopSeedMode(in);
        int seedAmount = in[0];
        inventory.SetItemAmount(item, seedAmount);
        hud.SetMode(MODE.STANDARD);
    }
    public static void StartBuilding(Scheme scheme){
        ZimMessage.SetMessage("режим строительства");
        mainClass.SetGameScreen();
        hud.SetMode(MODE.CLOSE);
        hero.SetBuildingMode(scheme);
    }
    public static void StopBuilding(){
        hero.StopBuildMode();
        hud.SetMode(MODE.STANDARD);
    }
    /**
     * Items on the ground take priority: a PICKABLE object yields one item whose kind comes from
     * data1, and only otherwise is a stored slot taken. The territory lookup has to return an
     * object, because its property is read without a null check.
     */
    public static void Pick(int indX, int indY){
        OT object = terrain.TryPickFromTerritory(indX, indY);
        if(object.property == OT.OP.PICKABLE) inventory.AddItem(I.GetByValue(object.data1), 1);
        else{
            Slot slot = terrain.TryPickFromThing(indX, indY);
            if(slot != null) inventory.AddItem(slot.item, slot.amount);
        }
    }
    /**
     * Places the scheme's object; only the BRIDGE scheme with no object result changes the tile
     * instead. If the resources run out, the method leaves build mode.
     */
    public static void BuildObject(int indX, int indY, Scheme scheme){
        BuildScreen.notSchemeBuilt(indX, indY, scheme);
        if(scheme.buildResult != OT.NOTH_EMPTY) terrain.SetObject(scheme.buildResult, indX, indY);
        else { if(scheme == Scheme.BRIDGE) terrain.SetTile(ET.BRIDGE,  indX, indY);}
        
        boolean allSubstracted = inventory.SubstractByBuilding(scheme);
        if(!allSubstracted){
            ZimMessage.SetMessage("ресурсы закончились");
            StopBuilding();
        }
    }
    public static void StartBucketFilling(int initialAmount){ 
        ZimMessage.SetMessage("режим набирания воды");
        mainClass.SetGameScreen();
        hero.SetWaterfillMode(initialAmount);
        hud.SetMode(MODE.CLOSE);
    }
    
    public static void StartBucketPouring(int initialAmount){
        ZimMessage.SetMessage("режим поливания");
        mainClass.SetGameScreen();
        hero.SetWaterPourMode(initialAmount);
        hud.SetMode(MODE.CLOSE);
    }
    
    /**
     * Turns the returned number of empty buckets into full ones; StopWaterPouring does the
     * reverse.
     */
    public static void StopBucketFilling(){
        int newAmount = hero.StopWaterfillMode();
        hud.SetMode(MODE.STANDARD);
        inventory.ConvertItems(I.BUCKET, I.BUCKET_FULL, newAmount);
    }
    
    public static void StopWaterPouring(){
        int newAmount = hero.StopWaterPourMode();
        hud.SetMode(MODE.STANDARD);
        inventory.ConvertItems(I.BUCKET_FULL, I.BUCKET, newAmount);
    }
    
    public static void EmbedItems(int indX, int indY, Inventory.I item, int amount){
        terrain.InsertIntoThing(indX, indY, item);
        inventory.SetItemAmount(item, amount);
        ZimMessage.SetMessage("установлено");
        mainClass.SetGameScreen();
    }
    
    public static void AddRecipeToBook(Recipe recipe){
        recipesBook.AddNewRecipe(recipe);
    }
    
    public static void AddSchemeToBook(Scheme scheme){
        buildScreen.AddSchemeToBook(scheme);
    }
    
    public static boolean CraftItem(Recipe recipe, int[] remainAmounts){
        return inventory.CraftItem(recipe, remainAmounts);
    }
    
    public static void ActivateItem(I item){
        inventory.ActivateItem(item);
    }
    
    public static void StartBattle(BattleParams battleParams){
        mainClass.BattleBegin(battleParams);
    }
    
    /**
     * Notifies the AI and returns to the game screen first. A loss then goes through HeroDie, and
     * a win adds one wolf skin.
     */
    public static void EndBattle(boolean heroLoose){
        ArtInt.notBattleEnded(heroLoose);
        mainClass.SetGameScreen();
        if(heroLoose) HeroDie("герой пал в неравном бою");
        else {
            inventory.AddItem(I.WOLF_SKIN, 1);
            ZimMessage.SetMessage("враг повержен");
        }
        
    } 


    public static void SetHeroMaxLife(){
        hero.SetMaxLife();
    }
    
    public static void SetHeroMaxHunger(){
        hero.SetMaxHunger();
    }
    /**
     * deathPause stays set until notGameStartedOrLoaded clears it.
     */
    public static void HeroDie(String message){
        deathPause = true;
        ZimMessage.SetMessage(message);
        hud.SetMode(MODE.DEAD);
    }

    public static void StartGameClicked(){
        mainClass.onStartClicked();
    }

    public static void ContinueClicked(){
        mainClass.onContinueClicked();
    }

    public static void SaveGameClicked(){
        ZimFiles.SaveGame();
    }


    /**
     * Null messages are logged as the text null instead of throwing.
     */
    public static void ShowMessage(Object message){
        if(message == null) Gdx.app.log(TAG ,"null");
        else Gdx.app.log(TAG, message.toString());
    }
    
    /**
     * Limits the view to an aspect ratio between 1.3 and 1.8: 800x480 gives view 800x480 and
     * buttonScale 480/720 = 0.67, while 2400x1080 gives view 1944x1080 and buttonScale 1. Buttons
     * are never scaled above 1.
     */
    public static void RecalculateScreenConstans(int width, int height){
        winHeight = height;
        winWidth = width;
        viewHeight = (int) Math.min(height, width / 1.3f);
        viewWidth = (int) Math.min(width, height * 1.8f);
        buttonScale = Math.min(1f, (float) viewHeight / STANDARD_WIN_HEIGHT);
    }
    /**
     * The cast applies before the margins are added: a 1280 by 720 camera view with no border
     * gives 10 + 4 = 14 columns and 22 + 5 = 27 rows, because rows are counted in 32-pixel
     * half-heights.
     */
    public static void RecalculateGameScreenConstants(){
        screenHomoIsoWidth = (int) (camera.GetViewScaleWidth() / TILE_WIDTH) + WIDTH_DISP - borderSpace;
        screenHomoIsoHeight = (int) (camera.GetViewScaleHeight() / TILE_HALF_HEIGHT) + HEIGHT_DISP - borderSpace*2;
    }  
    
    /**
     * Skips reloading the projection while orthoCameraOn is true, and nothing here clears that
     * flag, so whoever loads a different projection must reset it.
     */
    public static void SetStandardCamera(){
        if(orthoCameraOn) return;
        batch.setProjectionMatrix(orthoCamera.combined);
        orthoCameraOn = true;
    }
    
    /**
     * Always returns true. The random generator is seeded from the clock, so each run differs.
     */
    public static boolean Init(){
        dialoguePause = false;
        deathPause = false;
        random = new Random();
        random.setSeed(System.currentTimeMillis());
        orthoCamera = new OrthographicCamera();
        return true;
    }
    
    /**
     * Uses viewWidth and viewHeight, so it has to follow RecalculateScreenConstans to pick up a
     * new size.
     */
    public static void Reset(){
        orthoCamera.setToOrtho(false, viewWidth, viewHeight);
    }
    
    public static void Terminate(String errorMessage){
        throw new RuntimeException(errorMessage);
    }
    /**
     * Short-circuit evaluation means TerrainGenerator.notGameStarted is only called for a new
     * game, and spawn coordinates are only recomputed when it returns true.
     */
    public static void notGameStartedOrLoaded(boolean newGame){
        if(newGame && TerrainGenerator.notGameStarted()){
            SPAWN_X = TerrainGenerator.RotatePositionX(SPAWN_X0);
            SPAWN_Y = TerrainGenerator.RotatePositionY(SPAWN_Y0);
        }
        hud.notGameStartedOrLoaded(newGame);
        deathPause = false;
    }
}
