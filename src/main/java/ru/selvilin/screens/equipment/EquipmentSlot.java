/*
 * Rectangles on the equipment picture that each hold one item, with class-wide state tracking
 * every slot and the single selected one. Slots are registered in a static list in construction
 * order and looked up by their SlotType number, so construction must follow the enum order.
 * ResetAll turns picture coordinates into screen coordinates, TryTapAll toggles the selection, and
 * SetItemIntoSlot stores an item and notifies Hero.
 */
package ru.selvilin.screens.equipment;

import com.badlogic.gdx.utils.Array;

import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;

public class EquipmentSlot{
    public enum SlotType{
        TOOL(0),
        WEAPON(1),
        ARMOR_TORSO(2),
        ARMOR_HEAD(3),
        ARMOR_LEGS(4);

        /**
         * Serves both as the slot's index in childerenSlots and as the number stored in
         * curChildNumber.
         */
        private final int value;

        SlotType (int value) {
            this.value = value;
        }
    }

    private static Array<EquipmentSlot> childerenSlots = new Array<EquipmentSlot>();
    /**
     * Value of the selected slot's type, or -1 when none is selected; since the value equals the
     * list index, it also locates the selected slot.
     */
    private static int curChildNumber = -1;
    /**
     * Bounds in unscaled picture pixels; the lower-case set holds the screen positions computed by
     * Reset.
     */
    private final float LEFT;
    private final float RIGHT;
    private final float TOP;
    private final float BOTTOM;
    private float left;
    private float right;
    private float top;
    private float bottom;

    private Inventory.I slotItem;
    private boolean selected;
    private final SlotType childType;
    private Inventory.T[] slotFilter;

    public EquipmentSlot(float left, float right, float top, float bottom, SlotType childType,
                         Inventory.T... slotFilter){
        this.LEFT = left;
        this.RIGHT = right;
        this.TOP = top;
        this.BOTTOM = bottom;

        slotItem = Inventory.I.NOTHING;
        // SetSelected(false) also sets curChildNumber to -1, so building a slot clears any
        // existing selection.
        SetSelected(false);

        this.childType = childType;
        this.slotFilter = slotFilter;

        childerenSlots.add(this);
    }

    private void Reset(float mainTextureY){
        // Example: buttonScale 2, screenButtonWidth 100 and mainTextureY 60 turn the tool slot's x
        // 17-143, y 60-187 into x 134-386, y 180-434.
        left = LEFT * Mediator.buttonScale + HUD.screenButtonWidth;
        right = RIGHT * Mediator.buttonScale + HUD.screenButtonWidth;
        bottom = BOTTOM * Mediator.buttonScale + mainTextureY;
        top = TOP * Mediator.buttonScale + mainTextureY;
    }

    private void Draw(){
        // Item and cursor are drawn textureSize square from the slot's bottom-left corner, not
        // stretched to the slot bounds.
        if(slotItem != Inventory.I.NOTHING)
            Mediator.batch.draw(slotItem.region,
                    left, bottom ,Inventory.textureSize, Inventory.textureSize);
        if(selected)
            Mediator.batch.draw(Inventory.cursorRegion, left, bottom
                    ,Inventory.textureSize, Inventory.textureSize);
    }

    public static void DrawAll(){
        for(EquipmentSlot s : childerenSlots){
            s.Draw();
        }
    }

    private boolean TryTap(float screenX, float screenY){
        // Bounds are inclusive on all four edges.
        if(screenX >= left && screenX <= right && screenY >= bottom && screenY <= top){
            return true;
        }else
            return false;
    }

    public static boolean TryTapAll(float screenX, float screenY){
        boolean flag = false;
        // Only the first slot containing the point reacts: tapping the selected slot empties and
        // deselects it, tapping another slot moves the selection there.
        for(EquipmentSlot s : childerenSlots)
            if(s.TryTap(screenX, screenY)){
                flag = true;
                if(s.selected){
                    EquipmentSlot.SetItemIntoSelectedSlot(Inventory.I.NOTHING);
                    s.SetSelected(false);
                }else{
                    EquipmentSlot.UnselectSelected();
                    s.SetSelected(true);
                }
                break;
            }

        return flag;
    }

    public static void ResetAll(float mainTextureY){
        for(EquipmentSlot s : childerenSlots){
            s.Reset(mainTextureY);
        }
    }

    private void SetSelected(boolean selected){
        this.selected = selected;
        if(selected)
            curChildNumber = this.childType.value;
        else
            curChildNumber = -1;
    }

    public static void Dispose(){
        childerenSlots.clear();
        curChildNumber = -1;
    }

    /**
     * Callers must use the returned list, because a selection replaces curList with a new list
     * filtered by the slot's accepted kinds.
     */
    public static Array<Inventory.I> GenerateEquipmentListFromSelected(Array<Inventory.I> curList){
        if(curChildNumber == -1) {
            curList.clear();
        }else{
            curList = Inventory.GetToolSlotItems(childerenSlots.get(curChildNumber).slotFilter);
        }
        return curList;
    }

    public static void UnselectSelected(){
        if(curChildNumber != -1)
            childerenSlots.get(curChildNumber).SetSelected(false);
    }

    /**
     * Precondition: a slot is selected, so curChildNumber is a valid index.
     */
    public static void SetItemIntoSelectedSlot(Inventory.I item){
        EquipmentSlot.SetItemIntoSlot(childerenSlots.get(curChildNumber).childType, item);
    }

    /**
     * Each item change made here is passed on to Hero.NewSlotItem with the slot's type.
     */
    public static void SetItemIntoSlot(EquipmentSlot.SlotType type, Inventory.I item){
        childerenSlots.get(type.value).slotItem = item;
        Hero.NewSlotItem(type);
    }

    public Inventory.I GetItem(){
        return slotItem;
    }
}
