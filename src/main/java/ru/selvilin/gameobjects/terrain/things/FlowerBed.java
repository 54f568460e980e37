/*
 * Flower bed that grows a crop from a seed and water over game time, saves its state to a binary
 * stream and draws the water and the growth stage at a given point. Init must run after object
 * types are parsed, because it fills both growth sets from them. Planting (InsertItem) and
 * watering (Poured) can come in either order, and growth starts when the second arrives. Each Draw
 * first recomputes the stage from elapsed time; at the last stage the bed becomes ready and dries
 * out, and RemoveItem then yields the harvest.
 */
package ru.selvilin.gameobjects.terrain.things;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ru.selvilin.gameobjects.Timer;
import ru.selvilin.gameobjects.terrain.OT;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimMath;

public class FlowerBed extends Thing {
    public static void Init(boolean isObjectInited) {
        if (!isObjectInited)
            Mediator.Terminate("объекты должны быть инициализированы раньше объектов-указателей (используются распарсенные данные)");

        //изображение воды в кадре
        waterRegion = OT.GetRegionFromObjectAtlas("bedpool");
        waterRegion.offsetX = 30;
        waterRegion.offsetY = -22;

        //наборы растений типа FlowerBed.GrowSet
        GrowSet.CAMMO_SET.InitGrowSet(OT.CAMMO_SMALLSPRING, OT.CAMMO_BIGSPRING, OT.CAMOMILE);
        // Harvesting a bed of this set gives 5 of the matching inventory item.
        GrowSet.CAMMO_SET.resultAmount = 5;
        GrowSet.CAMMO_SET.resultType = Inventory.I.CAMOMILE;

        GrowSet.FLAX_SET.InitGrowSet(OT.FLAX_SMALLSPRING, OT.FLAX_BIGSPRING, OT.FLAX);
        GrowSet.FLAX_SET.resultAmount = 5;
        GrowSet.FLAX_SET.resultType = Inventory.I.FLAX;
    }

    private static TextureAtlas.AtlasRegion waterRegion;

    private static final float GROW_TIME = 3;

    private static final String growMessage = "там что-то растёт";
    private static final String waitingWaterMessage = "ничего не вырастет, пока не будет полито";

    private static final float YDISP = 10;

    /**
     * -1 means nothing to draw; otherwise it is an index into growSet.regions.
     */
    private int indexToDraw;
    private boolean watered;
    private boolean seedInserted;
    private boolean ready;
    private GrowSet growSet;
    /**
     * Game time when growth began; it is set only once both the seed and water are present.
     */
    private double startGrowTime;

    public FlowerBed () {
        indexToDraw = -1;
        watered = false;
        seedInserted = false;
        ready = false;

        growSet = GrowSet.CAMMO_SET;
    }

    /**
     * Fields must be read in the order AppendToStream writes them: a double, two ints, then three
     * booleans.
     */
    public FlowerBed (DataInputStream fis) throws IOException {
        startGrowTime = fis.readDouble();
        growSet = GrowSet.GetByValue(fis.readInt());
        indexToDraw = fis.readInt();
        watered = fis.readBoolean();
        seedInserted = fis.readBoolean();
        ready = fis.readBoolean();
    }

    public void AppendToStream(DataOutputStream fos) throws IOException {
        fos.writeDouble(startGrowTime);
        fos.writeInt(growSet.value);
        fos.writeInt(indexToDraw);
        fos.writeBoolean(watered);
        fos.writeBoolean(seedInserted);
        fos.writeBoolean(ready);
    }

    private void Update() {
        if (watered && seedInserted) {
            // The stage is elapsed time divided by GROW_TIME and truncated. For 7 units elapsed, 7
            // / 3 = 2.33 gives 2, which is the last index of a three-region set, so the bed turns
            // ready.
            int regNumber = (int) ((float) (Timer.currentGameTime - startGrowTime) / GROW_TIME);

            if (regNumber >= growSet.regions.length - 1) {
                regNumber = growSet.regions.length - 1;
                indexToDraw = regNumber;
                ready = true;
                // Clearing watered stops later updates, since Update needs watered; the seed stays
                // until RemoveItem.
                watered = false;
            } else {
                indexToDraw = regNumber;
            }
        }
    }

    @Override
    public void Draw(float x, float y) {
        Update();

        if (watered)
            Mediator.batch.draw(waterRegion, x - waterRegion.offsetX, y - waterRegion.offsetY);
        if (indexToDraw != -1) {
            // YDISP lifts the plant 10 units above the set's own displacement.
            Mediator.batch.draw(growSet.regions[indexToDraw], x - growSet.disps[indexToDraw].x, y - growSet.disps[indexToDraw].y + YDISP);
        }
    }

    public void InsertItem(Inventory.I item) {
        switch (item) {
            case CAMMO_SEED: {
                growSet = GrowSet.CAMMO_SET;
                break;
            }
            case FLAX_SEED: {
                growSet = GrowSet.FLAX_SET;
                break;
            }
            default:
                Mediator.Terminate("попытка вставить в клумбу какую-то хрень");
        }

        seedInserted = true;
        // The first stage shows at once, even before watering.
        indexToDraw = 0;
        if (watered)
            startGrowTime = Timer.currentGameTime;
    }

    public void Poured() {
        watered = true;

        if (seedInserted)
            startGrowTime = Timer.currentGameTime;
    }

    /**
     * Clears the seed and stage and returns a slot holding the set's result type and amount.
     */
    public Inventory.Slot RemoveItem() {
        indexToDraw = -1;
        ready = false;
        seedInserted = false;
        return new Inventory.Slot(growSet.resultType, growSet.resultAmount);
    }

    public String GetStateMessage() {
        return watered ? growMessage : waitingWaterMessage;
    }

    public Boolean isReady() {
        // Three states: null when no seed is planted, otherwise the ready flag.
        return !seedInserted ? null : (ready ? true : false);
    }

    /**
     * The value field is the ordinal and is saved to streams, so reordering the constants would
     * remap saved beds.
     */
    private enum GrowSet {
        CAMMO_SET, FLAX_SET;
        private final int value = ordinal();
        private static GrowSet GetByValue(int i) {
            return values[i];
        }

        private TextureRegion[] regions;
        private ZimMath.Int2[] disps;
        private Inventory.I resultType;
        private int resultAmount;

        private static final GrowSet[] values = values();

        /**
         * Each object type adds one stage region and its displacement in argument order, so index
         * 0 is the first stage drawn after planting.
         */
        private void InitGrowSet (OT... objectTypes) {
            regions = new TextureRegion[objectTypes.length];
            disps = new ZimMath.Int2[objectTypes.length];

            for (int i = 0; i < objectTypes.length; i++) {
                regions[i] = objectTypes[i].region;
                disps[i] = new ZimMath.Int2(objectTypes[i].xDisp, objectTypes[i].yDisp);
            }
        }
    }
}
