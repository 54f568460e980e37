/*
 * Shows the hero's five equipment slots over a background picture and lets the player fill them
 * from a column of candidate items. LoadResources builds the slots, which register themselves in
 * EquipmentSlot's static list, and restores their items from the save stream; AppendDataToSaveFile
 * writes them back in the same order. Reset scales and places the picture, the item column and the
 * slot rectangles, so it has to run after LoadResources. Tap either hands the tap to the slots,
 * which changes the selection, or takes an entry from the column and puts it into the selected
 * slot.
 */
package ru.selvilin.screens.equipment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimScreen;

public class EquipmentScreen extends ZimScreen implements Screen{
    /**
     * Static handles on the slots built in LoadResources; saving reads items through them, while
     * lookups by type go through EquipmentSlot's own list.
     */
    public static EquipmentSlot toolSlot;
    public static EquipmentSlot weaponSlot;
    public static EquipmentSlot armorTorsoSlot;
    public static EquipmentSlot armorHeadSlot;
    public static EquipmentSlot armorLegsSlot;

    /**
     * Items offered for the selected slot, drawn as a column to the right of the background; it is
     * emptied whenever the selection is dropped here.
     */
    private Array<Inventory.I> equipmentList;
    private Texture texture;
    private TextureRegion region;

    /**
     * Unscaled pixel size of equipment.png, read in LoadResources; the lower-case pair below holds
     * it multiplied by Mediator.buttonScale.
     */
    private int MAIN_TEXTURE_HEIGHT;
    private int MAIN_TEXTURE_WIDTH;
    private int mainTextureHeight;
    private int mainTextureWidth;
    private int mainTextureX;
    private int mainTextureY;
    private int listPositionX;
    private int listPositionY;

    @Override
    public void LoadResources(DataInputStream inputStream) throws IOException{
        // Slots must be built in SlotType order (TOOL, WEAPON, ARMOR_TORSO, ARMOR_HEAD,
        // ARMOR_LEGS) because each one registers at the next list index and lookups by type use
        // the SlotType number as that index. Arguments are left, right, top, bottom in unscaled
        // picture pixels, then the item kinds the slot accepts.
        toolSlot = new EquipmentSlot(17, 143, 187, 60, EquipmentSlot.SlotType.TOOL, Inventory.T.AXE, Inventory.T.PICKAXE);
        weaponSlot = new EquipmentSlot(16, 142, 341, 214, EquipmentSlot.SlotType.WEAPON, Inventory.T.WEAPON);
        armorTorsoSlot = new EquipmentSlot(222, 348, 314, 187, EquipmentSlot.SlotType.ARMOR_TORSO, Inventory.T.ARMOR_TORSO);
        armorHeadSlot = new EquipmentSlot(222, 348, 521, 394, EquipmentSlot.SlotType.ARMOR_HEAD, Inventory.T.ARMOR_HEAD);
        armorLegsSlot = new EquipmentSlot(222, 348, 152, 25, EquipmentSlot.SlotType.ARMOR_LEGS, Inventory.T.ARMOR_LEGS);

        // The texture is loaded here only to read its size and is freed at once; show loads it
        // again for drawing.
        texture = new Texture(Gdx.files.internal("equipment.png"));
        MAIN_TEXTURE_WIDTH = texture.getWidth();
        MAIN_TEXTURE_HEIGHT = texture.getHeight();
        texture.dispose();

        equipmentList = new Array<Inventory.I>();

        // With no save stream every slot keeps NOTHING; otherwise five item numbers are read in
        // exactly the order AppendDataToSaveFile writes them.
        if(inputStream != null){
            EquipmentSlot.SetItemIntoSlot(EquipmentSlot.SlotType.TOOL, Inventory.I.GetByValue(inputStream.readInt()));
            EquipmentSlot.SetItemIntoSlot(EquipmentSlot.SlotType.WEAPON, Inventory.I.GetByValue(inputStream.readInt()));
            EquipmentSlot.SetItemIntoSlot(EquipmentSlot.SlotType.ARMOR_TORSO, Inventory.I.GetByValue(inputStream.readInt()));
            EquipmentSlot.SetItemIntoSlot(EquipmentSlot.SlotType.ARMOR_HEAD, Inventory.I.GetByValue(inputStream.readInt()));
            EquipmentSlot.SetItemIntoSlot(EquipmentSlot.SlotType.ARMOR_LEGS, Inventory.I.GetByValue(inputStream.readInt()));

        }
    }

    @Override
    public void AppendDataToSaveFile(DataOutputStream outStream) throws IOException {
        outStream.writeInt(toolSlot.GetItem().value);
        outStream.writeInt(weaponSlot.GetItem().value);
        outStream.writeInt(armorTorsoSlot.GetItem().value);
        outStream.writeInt(armorHeadSlot.GetItem().value);
        outStream.writeInt(armorLegsSlot.GetItem().value);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0.1f, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


        Mediator.batch.begin();
        Mediator.SetStandardCamera();


        Mediator.batch.draw(region, mainTextureX, mainTextureY,
                mainTextureWidth, mainTextureHeight);

        // Entry i sits textureSize*(i+1) below listPositionY, so with listPositionY 500 and
        // textureSize 64, entry 0 spans y 436-500 and entry 1 spans 372-436.
        for(int i = 0; i < equipmentList.size; i++){
            Mediator.batch.draw(equipmentList.get(i).region, listPositionX,
                    listPositionY - Inventory.textureSize * (i+1), Inventory.textureSize, Inventory.textureSize);
        }

        EquipmentSlot.DrawAll();
    }

    @Override
    public void Tap(float screenX, float screenY) {
        // A hit on a slot changes the selection, so the column is rebuilt for the newly selected
        // slot or emptied if none is selected; the returned list replaces the field.
        if(EquipmentSlot.TryTapAll(screenX, screenY)){
            equipmentList = EquipmentSlot.GenerateEquipmentListFromSelected(equipmentList);
        }else{
            // -1 means the tap missed the list column or fell above or below its entries.
            int itemNumber = -1;

            // viewHeight - screenButtonWidth equals listPositionY, so this counts whole entries
            // below the column top: with listPositionY 500, textureSize 64 and screenY 420,
            // (500-420)/64 = 1 picks entry 1. The screenY check keeps the count from going
            // negative.
            if(screenX >= listPositionX && screenX <= listPositionX + Inventory.textureSize && screenY <= listPositionY)
                itemNumber = (int) ((Mediator.viewHeight - HUD.screenButtonWidth - screenY)/Inventory.textureSize);

            if(itemNumber >= equipmentList.size)
                itemNumber = -1;

            // A tap outside both the slots and the entries drops the column and the selection
            // together.
            if(itemNumber == -1){
                equipmentList.clear();
                EquipmentSlot.UnselectSelected();
            }else{
                // Putting an item needs a selected slot; in this class the column is filled only
                // from a selected slot and cleared whenever the selection is dropped.
                Inventory.I itemToInsert = equipmentList.get(itemNumber);
                EquipmentSlot.SetItemIntoSelectedSlot(itemToInsert);
            }
        }
    }

    @Override
    public void FirstReset() {
        Reset();
    }

    @Override
    public void Reset() {
        // The background keeps its aspect ratio at buttonScale, sits right of the HUD button
        // column and is centred vertically: viewHeight 720 with scaled height 600 gives
        // mainTextureY 60.
        mainTextureWidth = (int)(MAIN_TEXTURE_WIDTH * Mediator.buttonScale);
        mainTextureHeight = (int)(MAIN_TEXTURE_HEIGHT * Mediator.buttonScale);

        mainTextureX = HUD.screenButtonWidth;
        mainTextureY = (Mediator.viewHeight - mainTextureHeight)/2;

        // The item column starts right after the background, its top one HUD button width below
        // the top of the view.
        listPositionX = mainTextureWidth + HUD.screenButtonWidth;
        listPositionY = (Mediator.viewHeight - HUD.screenButtonWidth);

        // Slot rectangles are placed relative to mainTextureY, so they are reset after it is
        // computed.
        EquipmentSlot.ResetAll(mainTextureY);
    }

    @Override
    public void show() {
        // region wraps this texture, so drawing works only between show and hide, which frees it.
        texture = new Texture(Gdx.files.internal("equipment.png"));
        region = new TextureRegion(texture);

        // Each visit starts with an empty item column.
        equipmentList.clear();
    }

    @Override
    public void hide() {
        texture.dispose();
    }


    public static void SetIntoSlot(EquipmentSlot.SlotType type, Inventory.I item){
        EquipmentSlot.SetItemIntoSlot(type, item);
    }

    @Override
    public void dispose() {
        // Empties the static slot list, so LoadResources must run again before slots can be looked
        // up by type.
        EquipmentSlot.Dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void resize(int width, int height) {

    }
}
