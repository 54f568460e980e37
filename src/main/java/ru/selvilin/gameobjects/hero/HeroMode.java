/*
 * Turns a click on a tile into hero movement and a pending or immediate action, with one
 * ModeClicker implementation per interaction mode: standard tool use and pickup, seeding, filling
 * from water, pouring on flower beds, and building. SetStatic copies the Hero's pending-action
 * holder, position, action coordinate and mode parameters into static fields that every clicker
 * reads, so it must run before any ClickTo. Each ClickTo branches on the click's distance class
 * (AT_HERO, NEAR, FAR). Where a branch that acts on the target checks the hero's state category, 0
 * queues the action in nextDoing while the hero walks, and any other value sets the action state
 * at once. FAR clicks build a path with ZimMath.FindPath and hand it to Hero.GoFarTile.
 */
package ru.selvilin.gameobjects.hero;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import ru.selvilin.gameobjects.terrain.OT;
import ru.selvilin.gameobjects.terrain.Terrain;
import ru.selvilin.screens.BuildScreen;
import ru.selvilin.screens.equipment.EquipmentScreen;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.utility.ZimMath;
import ru.selvilin.utility.ZimMessage;

/* Класс модов пребывания */
public class HeroMode {

    /**
     * Shared by all clickers: nextDoing holds the state to enter when walking ends, doingCoord the
     * tile that action applies to, position the hero's location used as the path start, and
     * modeParams the current mode's parameters.
     */
    private static Hero.NextDoingAfterRun nextDoing;
    private static Vector2 position;
    private static ZimMath.Int2 doingCoord;
    private static Hero.ModeParams modeParams;

    /**
     * Only references are copied, so clickers see later changes made inside these objects, but if
     * Hero replaces one of them with a new object these fields keep the old one until SetStatic
     * runs again; before the first call every field is null and any ClickTo throws
     * NullPointerException.
     */
    public static void SetStatic(Hero parent){

        nextDoing = parent.nextDoing;
        position = parent.position;
        doingCoord = parent.doingCoord;
        modeParams = parent.modeParams;
    }



    /**
     * curX, curY serve as the "from" tile of every direction lookup and as a walk target, while
     * indX, indY is the clicked tile and clickStat says how far it is from the hero.
     */
    public interface ModeClicker{
        void ClickTo(int curX, int curY, int indX, int indY, Hero.ClickStat clickStat);
    }


    public static class StandardClicker implements ModeClicker{

        @Override
        public void ClickTo(int curX, int curY, int indX, int indY, Hero.ClickStat clickStat) {
            // Clearing the pending action first means a click that queues nothing also cancels
            // whatever an earlier click had queued.
            nextDoing.SetDoing(null);

            // The object property and the tool slot are read once per click and reused by every
            // branch below.
            OT.OP objectProperty = Terrain.GetObjectProperty(indX, indY);

            Inventory.I toolSlotItem = EquipmentScreen.toolSlot.GetItem();

            // chop only with an axe and a choppable object
            boolean letsChopIt = (toolSlotItem == Inventory.I.AXE && objectProperty == OT.OP.CHOPABLE);

            // pickaxe only with a pickaxe and a pickaxable object
            boolean letsPickaxeIt = (toolSlotItem == Inventory.I.PICKAXE && objectProperty == OT.OP.PICKAXABLE);

            switch (clickStat){
                case AT_HERO:  // just go here or stub start pickup
                    // At category 0 the hero walks onto its own tile and picks up on arrival;
                    // otherwise pickup starts at once, and a non-pickable tile does nothing.
                    if (Hero.state.category == 0){
                        Hero.GoNextTile(indX, indY);
                        if (objectProperty == OT.OP.PICKABLE){
                            nextDoing.SetDoing(Hero.State.FRONT_PICKUP);
                        }
                    }else if (objectProperty == OT.OP.PICKABLE){
                        Hero.SetState(Hero.State.FRONT_PICKUP);
                    }
                    break;
                case NEAR: // may be 1)just go here or 2)Chop-standing or 3)Pickup-standing or 4)Pickup-side
                    // A blocked clicked tile cannot be stood on, so the hero acts on it from the
                    // current tile, with the facing state chosen by the direction from curX, curY
                    // to indX, indY.
                    if (Terrain.BLOCK_TYPE.HERO.isBlocked(indX, indY)){ //take or something by taking side
                        if (Hero.state.category == 0){
                            if (objectProperty == OT.OP.PICKABLE){
                                // Example: hero on (3,4) with an axe clicks a choppable tree on
                                // (4,4); the chop branch below queues the chop state for direction
                                // (3,4)→(4,4), stores (4,4) in doingCoord and walks to (3,4). The
                                // branches are tested in order, so a pickable object wins over
                                // tool actions.
                                nextDoing.SetDoing(HeroUtils.GetTakeStateFromDirection(curX, curY, indX, indY));
                                doingCoord.Set(indX, indY);
                                Hero.GoNextTile(curX, curY);
                            }else if(letsChopIt) {
                                nextDoing.SetDoing(HeroUtils.GetChopStateFromDirection(curX, curY, indX, indY));
                                doingCoord.Set(indX, indY);
                                Hero.GoNextTile(curX, curY);
                            }else if(letsPickaxeIt) {
                                nextDoing.SetDoing(HeroUtils.GetPicaxeStateFromDirection(curX, curY, indX, indY));
                                doingCoord.Set(indX, indY);
                                Hero.GoNextTile(curX, curY);
                            } else if (objectProperty == OT.OP.NPCABLE){
                                nextDoing.SetDoing(Hero.State.NPCSPEAK);
                                Hero.GoNextTile(curX, curY);
                                doingCoord.Set(indX, indY);
                            } else if (objectProperty == OT.OP.EVENTABLE){
                                nextDoing.SetDoing(Hero.State.EVENTSTART);
                                Hero.GoNextTile(curX, curY);
                                doingCoord.Set(indX, indY);
                                Hero.GoNextTile(curX, curY);
                            } else {
                                Hero.GoNextTile(curX, curY);
                            }
                        }else{
                            // With a non-zero category nothing is walked or queued; only a
                            // matching object changes state, and a blocked tile with no matching
                            // property leaves the hero unchanged.
                            if (objectProperty == OT.OP.PICKABLE){
                                Hero.SetState(HeroUtils.GetTakeStateFromDirection(curX, curY, indX, indY));
                                doingCoord.Set(indX, indY);
                            }else if(letsChopIt) {
                                Hero.SetState(HeroUtils.GetChopStateFromDirection(curX, curY, indX, indY));
                                doingCoord.Set(indX, indY);
                            }else if(letsPickaxeIt) {
                                Hero.SetState(HeroUtils.GetPicaxeStateFromDirection(curX, curY, indX, indY));
                                doingCoord.Set(indX, indY);
                            } else if (objectProperty == OT.OP.NPCABLE){
                                Hero.SetState(Hero.State.NPCSPEAK);
                                doingCoord.Set(indX, indY);
                            } else if (objectProperty == OT.OP.EVENTABLE){
                                Hero.SetState(Hero.State.EVENTSTART);
                                doingCoord.Set(indX, indY);
                            }
                        }
                    }else{ // going here by 1) Pickup case or 2)usual case
                        // A free tile is walked onto, and a pickable object on it is picked up
                        // from the front on arrival instead of from the side.
                        Hero.GoNextTile(indX, indY);
                        if (objectProperty == OT.OP.PICKABLE){
                            nextDoing.SetDoing(Hero.State.FRONT_PICKUP);
                        }
                    }
                    break;
                case FAR: // analog to case NEAR
                    // The path runs from the hero's position truncated to whole tiles to the
                    // clicked tile, avoiding tiles blocked for the hero.
                    Array<ZimMath.Int2> newWalkingArray = ZimMath.FindPath((int)position.x, (int)position.y, indX, indY, false, Terrain.BLOCK_TYPE.HERO);

                    // The case ends here before anything is queued, so an unreachable target gets
                    // no action; a hero that is not IDLE and has category 0 is sent to curX, curY.
                    if (newWalkingArray == null || newWalkingArray.size == 0){ // Возвратно-поступательно движимся в соседней клетке
                        if (Hero.state != Hero.State.IDLE){
                            if (Hero.state.category == 0 ){
                                Hero.GoNextTile(curX, curY);
                            }
                        }
                        break;
                    }
                    // Element 0 of the path is used in place of curX, curY to pick the facing
                    // direction, because the action starts from where the walk ends rather than
                    // from the current tile.
                    ZimMath.Int2 lastPoint = newWalkingArray.get(0);
                    Hero.GoFarTile(newWalkingArray);
                    if (objectProperty == OT.OP.PICKABLE){
                        // A pickable object on a blocked tile is taken from the side, facing from
                        // the path tile; on a free tile the hero stands on it and picks up from
                        // the front.
                        if (Terrain.BLOCK_TYPE.HERO.isBlocked(indX, indY)){ // предмет под чем-либо, нельзя встать рядом
                            nextDoing.SetDoing(HeroUtils.GetTakeStateFromDirection(lastPoint.x, lastPoint.y, indX, indY));
                            doingCoord.Set(indX, indY);
                        }else{ // иначе - берем, стоя прямо на клетке с предметом
                            nextDoing.SetDoing(Hero.State.FRONT_PICKUP);
                        }
                    } else if(letsChopIt) {
                        nextDoing.SetDoing(HeroUtils.GetChopStateFromDirection(lastPoint.x, lastPoint.y, indX, indY));
                        doingCoord.Set(indX, indY);
                    } else if(letsPickaxeIt) {
                        nextDoing.SetDoing(HeroUtils.GetPicaxeStateFromDirection(lastPoint.x, lastPoint.y, indX, indY));
                        doingCoord.Set(indX, indY);
                    } else if (objectProperty == OT.OP.NPCABLE){
                        nextDoing.SetDoing(Hero.State.NPCSPEAK);
                        doingCoord.Set(indX, indY);
                    }else if (objectProperty == OT.OP.EVENTABLE){
                        nextDoing.SetDoing(Hero.State.EVENTSTART);
                        doingCoord.Set(indX, indY);
                    }
                    break;
            }
        }
    }

    public static class SeedingClicker implements ModeClicker{

        @Override
        public void ClickTo(int curX, int curY, int indX, int indY, Hero.ClickStat clickStat) {

            // A tile can be seeded only if it is walkable for the hero and has no object, and this
            // is worked out before the switch so all three cases share it.
            boolean walkableCell = !Terrain.BLOCK_TYPE.HERO.isBlocked(indX, indY);
            boolean seedableCell = Terrain.IsEmptyObject(indX, indY) && walkableCell;

            switch (clickStat){
                case AT_HERO:  // just go here or stub seed
                    // Seeding happens on the hero's own tile: at category 0 it walks there and
                    // seeds on arrival, otherwise it seeds at once if the tile allows.
                    if (Hero.state.category == 0){
                        Hero.GoNextTile(indX, indY);
                        if (seedableCell){
                            nextDoing.SetDoing(Hero.State.SEED);
                        }
                    }else if (seedableCell) {
                        Hero.SetState(Hero.State.SEED);
                    }
                    break;
                case NEAR:
                    // Near clicks only act on a seedable tile; any other near click leaves the
                    // hero and its pending action untouched.
                    if (seedableCell){
                        Hero.GoNextTile(indX, indY);
                        if (seedableCell){
                            nextDoing.SetDoing(Hero.State.SEED);
                        }
                    }
                    break;
                case FAR:
                    Array<ZimMath.Int2> newWalkingArray = ZimMath.FindPath((int)position.x, (int)position.y, indX, indY, false, Terrain.BLOCK_TYPE.HERO);

                    if (newWalkingArray == null || newWalkingArray.size == 0){
                        if (Hero.state != Hero.State.IDLE){
                            if (Hero.state.category == 0 ){
                                Hero.GoNextTile(curX, curY);
                            }
                        }
                        break;
                    }
                    // Unlike the standard clicker, the seed is queued without a direction or
                    // doingCoord, so the action refers to wherever the walk ends.
                    Hero.GoFarTile(newWalkingArray);
                    if (seedableCell) {
                        nextDoing.SetDoing(Hero.State.SEED);
                    }
                    break;
            }
        }
    }

    public static class WaterfillingClicker implements ModeClicker {

        @Override
        public void ClickTo(int curX, int curY, int indX, int indY, Hero.ClickStat clickStat) {

            // Only water tiles count as a target; any other tile just moves the hero or does
            // nothing.
            boolean rightCell = Terrain.IsWater(indX, indY);

            switch (clickStat){
                // A click on the hero's own tile never starts filling, only a walk at category 0.
                case AT_HERO:
                    if (Hero.state.category == 0){
                        Hero.GoNextTile(indX, indY);
                    }
                    break;
                case NEAR:
                    if (rightCell){
                        if (Hero.state.category == 0){
                            // The fill state comes from the direction between the current and
                            // clicked tiles, and at category 0 the hero is sent to the clicked
                            // tile with the fill queued.
                            nextDoing.SetDoing(HeroUtils.GetWaterfillStateFromDirection(curX, curY, indX, indY));
                            Hero.GoNextTile(indX, indY);
                        }else{
                            Hero.SetState(HeroUtils.GetWaterfillStateFromDirection(curX, curY, indX, indY));
                        }
                    }else if (Terrain.BLOCK_TYPE.HERO.isBlocked(indX, indY)){
                        if (Hero.state.category == 0) {
                            Hero.GoNextTile(curX, curY);
                        }
                    } else{
                        Hero.GoNextTile(indX, indY);
                    }
                    break;
                case FAR:
                    Array<ZimMath.Int2> newWalkingArray = ZimMath.FindPath((int)position.x, (int)position.y, indX, indY, false, Terrain.BLOCK_TYPE.HERO);

                    if (newWalkingArray == null || newWalkingArray.size == 0){ // Возвратно-поступательно движимся в соседней клетке
                        if (Hero.state != Hero.State.IDLE){
                            if (Hero.state.category == 0 ){
                                Hero.GoNextTile(curX, curY);
                            }
                        }
                        break;
                    }
                    // The fill direction is taken from the first path tile to the water tile; no
                    // doingCoord is stored for filling.
                    ZimMath.Int2 lastPoint = newWalkingArray.get(0);
                    Hero.GoFarTile(newWalkingArray);

                    if (rightCell){
                        nextDoing.SetDoing(HeroUtils.GetWaterfillStateFromDirection(lastPoint.x, lastPoint.y, indX, indY));
                    }
                    break;
            }
        }
    }

    public static class WaterpourClicker implements ModeClicker {

        @Override
        public void ClickTo(int curX, int curY, int indX, int indY, Hero.ClickStat clickStat) {

            // Pouring targets only tiles whose object tile is a flower bed, and the target is kept
            // in doingCoord for the pour state to use.
            boolean rightCell = (Terrain.GetObjectTile(indX, indY) == OT.FLOWER_BED);

            switch (clickStat){
                case AT_HERO:
                    if (Hero.state.category == 0){
                        Hero.GoNextTile(indX, indY);
                    }
                    // The message is set on every click on the hero's own tile, whatever the
                    // category or tile.
                    ZimMessage.SetMessage("нельзя поливать себя");
                    break;
                case NEAR:
                    if (rightCell){
                        if (Hero.state.category == 0){
                            nextDoing.SetDoing(Hero.State.WATERPOUR);
                            doingCoord.Set(indX, indY);
                            Hero.GoNextTile(curX, curY);
                        }else{
                            Hero.SetState(Hero.State.WATERPOUR);
                            doingCoord.Set(indX, indY);
                        }
                    }else if (Terrain.BLOCK_TYPE.HERO.isBlocked(indX, indY)){
                        if (Hero.state.category == 0) {
                            Hero.GoNextTile(curX, curY);
                        }
                    } else{
                        Hero.GoNextTile(indX, indY);
                    }
                    break;

                case FAR:

                    Array<ZimMath.Int2> newWalkingArray = ZimMath.FindPath((int)position.x, (int)position.y, indX, indY, false, Terrain.BLOCK_TYPE.HERO);

                    if (newWalkingArray == null || newWalkingArray.size == 0){ // Возвратно-поступательно движимся в соседней клетке
                        if (Hero.state != Hero.State.IDLE){
                            if (Hero.state.category == 0 ){
                                Hero.GoNextTile(curX, curY);
                            }
                        }
                        break;
                    }
                    // The path is followed whether or not the tile is a flower bed, but WATERPOUR
                    // is queued only for a flower bed.
                    Hero.GoFarTile(newWalkingArray);
                    if (rightCell){
                        nextDoing.SetDoing(Hero.State.WATERPOUR);
                        doingCoord.Set(indX, indY);
                    }
                    break;
            }
        }
    }

    public static class BuildingClicker implements ModeClicker {

        @Override
        public void ClickTo(int curX, int curY, int indX, int indY, Hero.ClickStat clickStat) {

            // The scheme chosen by modeParams.param1 decides, through its place rule, whether the
            // clicked tile can take the building; this runs on every click, including AT_HERO
            // where the result is unused.
            boolean rightCell = BuildScreen.Scheme.GetByValue(modeParams.param1).place.isFitToBuild(indX, indY);

            switch (clickStat){
                case AT_HERO:  // just go here or stub build
                    if (Hero.state.category == 0){
                        Hero.GoNextTile(indX, indY);
                    }
                    // Building on the hero's own tile is refused with a message, after at most a
                    // walk at category 0.
                    ZimMessage.SetMessage("нельзя строить под собой");
                    break;
                case NEAR:
                    if (rightCell){
                        if (Hero.state.category == 0){
                            // The build state encodes the facing direction from the current tile
                            // to the clicked one; the hero stays on curX, curY and builds on indX,
                            // indY.
                            nextDoing.SetDoing(HeroUtils.GetBuildStateFromDirection(curX, curY, indX, indY));
                            doingCoord.Set(indX, indY);
                            Hero.GoNextTile(curX, curY);
                        }else{
                            doingCoord.Set(indX, indY);
                            Hero.SetState(HeroUtils.GetBuildStateFromDirection(curX, curY, indX, indY));
                        }
                    }else if (Terrain.BLOCK_TYPE.HERO.isBlocked(indX, indY)){
                        if (Hero.state.category == 0) {
                            Hero.GoNextTile(curX, curY);
                        }
                    } else{
                        Hero.GoNextTile(indX, indY);
                    }
                    break;
                case FAR:
                    // Unlike the other clickers this path search passes true as its fifth
                    // argument.
                    Array<ZimMath.Int2> newWalkingArray = ZimMath.FindPath((int)position.x, (int)position.y, indX, indY, true, Terrain.BLOCK_TYPE.HERO);

                    if (newWalkingArray == null || newWalkingArray.size == 0){ // Возвратно-поступательно движимся в соседней клетке
                        if (Hero.state != Hero.State.IDLE){
                            if (Hero.state.category == 0 ){
                                Hero.GoNextTile(curX, curY);
                            }
                        }
                        break;
                    }
                    // Element 0 of the path gives the tile the build direction is measured from; a
                    // tile that fails the scheme's rule still gets the walk but no queued build.
                    ZimMath.Int2 lastPoint = newWalkingArray.get(0);
                    if (rightCell){
                        nextDoing.SetDoing(HeroUtils.GetBuildStateFromDirection(lastPoint.x, lastPoint.y, indX, indY));
                        Hero.GoFarTile(newWalkingArray);
                        doingCoord.Set(indX, indY);
                    } else {
                        Hero.GoFarTile(newWalkingArray);
                    }
                    break;
            }
        }
    }


}
