package ru.selvilin.gameobjects.terrain;

import ru.selvilin.gameobjects.terrain.things.FlowerBed;
import ru.selvilin.screens.battlescreen.BattleParams;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimMessage;

/**
 * Holds the actions that OT.Init attaches to object kinds, each as one shared instance behind the
 * Event interface. The entrance starts a battle and the bonfire opens the craft screen; both
 * return false. The flower bed action reads the bed at the given tile and chooses between the
 * embed screen, a status message and a true result.
 */
public class TerrainEvent {

    /**
     * Action run for a terrain object at tile indices (indX, indY); the returned flag is true only
     * from OpenEmbedEvent, when the flower bed reports that it is ready.
     */
    public interface Event{
        boolean DoEvent(int indX, int indY);
    }

    private static class EntranceEvent implements Event{
        @Override
        public boolean DoEvent(int indX, int indY) {
            Mediator.StartBattle(BattleParams.TOAD);
            return false;
        }
    }
    public static Event entranceEvent = new EntranceEvent();

    private static class OpenCraftEvent implements Event{
        @Override
        public boolean DoEvent(int indX, int indY) {
            Mediator.mainClass.SetCraftScreen();
            return false;
        }
    }
    public static Event openCraftEvent = new OpenCraftEvent();

    private static class OpenEmbedEvent implements Event{
        @Override
        public boolean DoEvent(int indX, int indY) {
            boolean result = false;
            // The class must be exactly FlowerBed, so subclasses are not accepted; any other thing
            // goes to Mediator.Terminate.
            if (Terrain.GetThing(indX,indY).getClass() == FlowerBed.class){
                FlowerBed fb = (FlowerBed)Terrain.GetThing(indX,indY);
                Boolean ready = fb.isReady();
                // isReady has three states: null opens the embed screen for this tile, false shows
                // the bed's status message, and true makes the event return true.
                if (ready == null){
                    Mediator.mainClass.SetEmbedScreen(indX,indY);
                } else {
                    if (!ready){
                        ZimMessage.SetMessage(fb.GetStateMessage());
                    } else {
                        result = true;
                    }
                }
            } else {
                Mediator.Terminate("попытка взаимодействия с неизвесным объектом");
            }
            return result;
        }
    }
    public static Event openEmbedEvent = new OpenEmbedEvent();
}
