/*
 * Loads a dialogue tree from an XML file, walks its "line" elements one tap at a time, and draws a
 * hero portrait, an opponent portrait and a text background. Activate must run before Draw or Tap:
 * it loads the atlas and sprites, parses the file, takes the curDialog-th child of the root, reads
 * the first line and lays out the sprites. readLine reads each line by its type attribute: text is
 * shown and stops the walk, a command may ask for trade or close, a condition jumps by calling a
 * method of this class named in the line, and a quest line adds or removes a quest and goes on.
 * Close disposes the atlas and tells Mediator the dialogue ended.
 */
package ru.selvilin.gameobjects.NPChars;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;
import java.lang.reflect.Method;

import ru.selvilin.screens.QuestsScreen;
import ru.selvilin.screens.craftscreen.RecipesBook;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.screens.inventoryscreen.Inventory.I;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimFont;

public class Dialog {

    /**
     * Unscaled background height in pixels; it is multiplied by Mediator.buttonScale during
     * layout.
     */
    private static final int BACKGROUND_HEIGHT = 512;
    /**
     * Matched by exact name against a line's "type" attribute through valueOf, so the XML must use
     * these lowercase names; a line without the attribute counts as text.
     */
    private enum LineType{
        text,
        command,
        condition,
        quest,
    }
    /**
     * Matched by exact name against the text of a command line.
     */
    private enum CommandType{
        BREAK,
        TRADE,
        CHANGE_DIALOG,
    }

    private String regionName;
    private TextureAtlas atlas;
    private Sprite opponentSprite, heroSprite, backgroundSprite;
    private String textToDraw;
    /**
     * Static, so the layout from the latest RecalculateSpritesPositions call is shared by every
     * Dialog.
     */
    private static int headSpriteSize, textHeight, backgroundWidth;
    private final FileHandle dialogFile;
    private boolean activated;
    /**
     * curLine is an index into lines; curDialog picks the child of the XML root and is the number
     * written to saves.
     */
    private int curLine, curDialog;
    private Array<XmlReader.Element> lines;

    public Dialog(String regionName, FileHandle dialogFile, int dialogNumber){
        this.regionName = regionName;
        this.dialogFile = dialogFile;
        activated = false;
        curDialog = dialogNumber;
    }

    /**
     * Draws only while activated, because the sprites are null otherwise.
     */
    public void Draw(){
        if(activated) {
            Mediator.SetStandardCamera();
            heroSprite.draw(Mediator.batch);
            opponentSprite.draw(Mediator.batch);
            backgroundSprite.draw(Mediator.batch);
            ZimFont.DrawWrapText(textToDraw, headSpriteSize, textHeight, backgroundWidth, Color.BLACK);
        }
    }

    public void Activate(){

        // A new atlas is loaded on each activation and disposed by Close.
        atlas = new TextureAtlas("atlases/dialogs.atlas");

        heroSprite = new Sprite(atlas.findRegion("hero_dialogue"));
        heroSprite.setOrigin(0,0);

        backgroundSprite = new Sprite(atlas.findRegion("background_dialogue"));
        backgroundSprite.setOrigin(0, 0);

        opponentSprite = new Sprite(atlas.findRegion(regionName));
        opponentSprite.setOrigin(0,0);

        activated = true;

        XmlReader xmlReader = new XmlReader();

        XmlReader.Element root = null;

        try {
            root = xmlReader.parse(dialogFile);
        } catch (IOException e) {
            Mediator.Terminate("ошибка чтения(парсинга) диалога");
        }

        // getChild takes the root's child by position, then its "line" children in document order.
        lines = root.getChild(curDialog).getChildrenByName("line");
        curLine = 0;

        // The first line is read before layout so textHeight is based on its text.
        readLine();

        RecalculateSpritesPositions();

    }

    public void RecalculateSpritesPositions(){
        if(activated){
            heroSprite.setScale(Mediator.buttonScale);

            // Example: a hero sprite 128 wide at scale 1.5 gives 192; with viewWidth 1280 the
            // background width is 1280 - 384 = 896.
            headSpriteSize = (int) (heroSprite.getWidth() * Mediator.buttonScale);

            backgroundWidth = Mediator.viewWidth - headSpriteSize * 2;

            int backGroundSpriteHeight = (int) (BACKGROUND_HEIGHT * Mediator.buttonScale);

            backgroundSprite.setSize(backgroundWidth, backGroundSpriteHeight);

            opponentSprite.setScale(Mediator.buttonScale);

            opponentSprite.setPosition(Mediator.viewWidth - headSpriteSize, 0);

            // The text area is never shorter than a portrait.
            textHeight = Math.max(ZimFont.GetWrappedHeight(textToDraw, backgroundWidth), headSpriteSize);

            // Places the background's top edge at textHeight; for example, textHeight 192 and a
            // 768-high background (512 × 1.5) give y = -576.
            backgroundSprite.setPosition(headSpriteSize, textHeight - backGroundSpriteHeight);
        }
    }

    //возвращает, нужно ли начать торговлю; в конце строк завершает диалог
    private boolean readLine(){
        boolean tradeResult = false;
        // Past the last line the dialogue closes and false is returned.
        if(curLine == lines.size){
            Close();
        }else {
            XmlReader.Element el = lines.get(curLine);

            //получаем тип элемента
            LineType lineType = LineType.valueOf(el.getAttribute("type", "text"));
            switch (lineType) {
                case text:
                    // A text line ends this call; curLine advances below, so the next tap reads
                    // the following line.
                    textToDraw = lines.get(curLine).getText();
                    RecalculateSpritesPositions();
                    break;
                case command:
                    CommandType commandType = CommandType.valueOf( lines.get(curLine).getText());
                    switch (commandType){
                        case TRADE:
                            // The caller starts trading; curLine still advances, so the next tap
                            // continues after this line.
                            tradeResult = true;
                            break;
                        case BREAK:
                            Close();
                            break;
                        case CHANGE_DIALOG:
                            // Stores the "number" attribute and goes on through the lines already
                            // loaded; the new number is used by the next Activate and by
                            // GetDialogNumber.
                            curDialog = el.getInt("number");
                            curLine++;
                            return readLine();
                    }
                    break;
                case condition:
                    String conditionString = lines.get(curLine).getText();
                    curLine = el.getInt(TestCondition(conditionString) ? "yes" : "no");
                    return readLine();
                case quest:
                    QuestsScreen.QUEST quest = QuestsScreen.QUEST.valueOf(lines.get(curLine).getText());
                    if(el.getBoolean("addone")){
                        Mediator.AddQuest(quest);
                    }else {
                        Mediator.RemoveQuest(quest);
                    }
                    // Quest lines do not stop the walk; the next line is read in the same call.
                    curLine++;
                    return readLine();
            }
            curLine++;
        }

        return tradeResult;
    }

    /**
     * Each tap goes on until a text line is shown, a trade is asked for, or the dialogue closes.
     */
    public boolean Tap(){
        return readLine();
    }

    /**
     * After this, Activate must run again before Draw can show anything.
     */
    private void Close(){
        atlas.dispose();
        atlas = null;
        heroSprite = opponentSprite = backgroundSprite = null;
        lines = null;
        Mediator.EndDialogue();
        activated = false;
    }

    /**
     * getMethod finds only public methods, so conditions must be public, take no arguments and
     * return boolean; any lookup or call failure ends through Mediator.Terminate.
     */
    private boolean TestCondition(String conditionName){
        boolean booleanValue = false;
        try {
            Method m = Dialog.class.getMethod(conditionName);
            booleanValue = (boolean)m.invoke(this);
        }catch (Exception e){
            Mediator.Terminate("проблема с функцией отражения в диалоге: " + conditionName);
        }
        return booleanValue;
    }

    public int GetDialogNumber(){
        return curDialog;
    }

    //условия, вызываемые по имени из файла диалога
    @SuppressWarnings("all")
    public boolean FIRSTCAMMOBUNCH(){
        return Inventory.ItemInInventory(I.CAMOMILE, 2);
    }

    @SuppressWarnings("all")
    public boolean SECONDCAMMOBUNCH(){
        return Inventory.ItemInInventory(I.CAMOMILE, 3);
    }

    @SuppressWarnings("all")
    public boolean CLUBINRECIPES(){
        // Side effect: each true result appends ROPE to the recipes of the NPC that WISEMAN's
        // childPointer refers to.
        boolean result = RecipesBook.RecipeInBook(I.CLUB);
        if(result){
            NPC.NPCType.WISEMAN.AddRecipes(RecipesBook.Recipe.ROPE);
        }

        return result;
    }

    @SuppressWarnings("all")
    public boolean ROPEINRECIPES(){
        boolean result = RecipesBook.RecipeInBook(I.ROPE);
        // As in CLUBINRECIPES, a true result appends these five recipes through WISEMAN's
        // childPointer.
        if(result) NPC.NPCType.WISEMAN.AddRecipes(RecipesBook.Recipe.PICKAXE, RecipesBook.Recipe.AXE, RecipesBook.Recipe.CAMMO_SEED, RecipesBook.Recipe.FLAX_SEED, RecipesBook.Recipe.CURE);

        return result;
    }

    @SuppressWarnings("all")
    public boolean PRESENT_SKINS(){
        // Takes the skins when enough are held: 5 skins become 3 and the result is true; with 1
        // skin nothing changes and the result is false.
        final int skinsToPresent = 2;
        boolean result;

        int skinAmount = Inventory.GetItemAmount(I.WOLF_SKIN);
        if(skinAmount >= skinsToPresent){
            Mediator.inventory.SetItemAmount(I.WOLF_SKIN, skinAmount - skinsToPresent);
            result = true;
        }else{
            result = false;
        }
        return result;
    }
}
