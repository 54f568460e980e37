/*
 * Defines the kinds of objects that stand on terrain tiles and loads their settings from
 * xml_files/objects.xml, with sprites from the objects atlas. Init first checks that the XML has
 * exactly one child per constant. It then fills each constant from the child at the same position
 * and attaches the three terrain events. Each object can name a class under the things package
 * through reflection. PICKABLE and PICKAXABLE objects keep the values of related object and item
 * kinds in data0 and data1. Dispose releases the atlas behind every region and redMark.
 */
package ru.selvilin.gameobjects.terrain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;

import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.utility.Mediator;

public enum OT {
    NOTH_EMPTY,
    NPC,
    STONE,
    FULL_BERRY_BUSH,EMPTY_BERRY_BUSH,
    FULL_APPLE_TREE,EMPTY_APPLE_TREE,
    TREE,BUSH,
    STICK,
    FLAX,FLAX_BIGSPRING,FLAX_SMALLSPRING,
    CAMOMILE, CAMMO_BIGSPRING, CAMMO_SMALLSPRING,
    STONE_PICES,
    LOG,LOG_FIR,FIR,
    TENT,
    ENTRANCE,
    LILY,
    MUSHROOM,
    SILICON,SIL_PIECES,
    BONFIRE,FLOWER_BED;

    //псевдокласс для свойств объектов
    public static enum OP{NONE, PICKABLE, NPCABLE, CHOPABLE, PICKAXABLE,EVENTABLE};
    public OP property;

    private static TextureAtlas atlas;

    private static OT[] values = values();

    /**
     * Stays null except for ENTRANCE, BONFIRE and FLOWER_BED, which get their events at the end of
     * Init.
     */
    public TerrainEvent.Event event = null;

    public final short value = (short)ordinal();
    public boolean isBlocked;

    public TextureRegion region;
    /**
     * Sprite offsets from the region element: x defaults to half the region width (a region 64
     * pixels wide gives 32), while y has no default and so must be given.
     */
    public int xDisp, yDisp;
    public Class<?> thingClass;
    /**
     * For PICKABLE, data0 is the value of the object left on the ground (NOTH_EMPTY by default)
     * and data1 is the value of an Inventory.I item. For PICKAXABLE only data0 is set. Other
     * properties leave both at 0.
     */
    public int data0;
    public int data1;
    public boolean alwaysUnder;

    /**
     * Reads the listNumber-th child. The name check means this constant must sit at the same
     * position as its XML entry.
     */
    private void SetData(int listNumber, XmlReader.Element root){
        XmlReader.Element object = root.getChild(listNumber);
        isBlocked = object.getBooleanAttribute("blocked", false);

        if (!object.getChildByName("name").getText().equals(name())){
            Mediator.Terminate("несоответствие имён объектов"+name());
        }

        XmlReader.Element reg = object.getChildByName("region");
        if (reg!=null){
            region = atlas.findRegion(reg.getText());
            if (region==null){
                Mediator.Terminate("в атласе отсутствует регион "+reg.getText());
            }
            xDisp = reg.getIntAttribute("x", region.getRegionWidth()/2);
            yDisp = reg.getIntAttribute("y");
            alwaysUnder = reg.getBooleanAttribute("under", false);
        } else {
            // Objects without a region get no sprite and zeroed offsets.
            region = null;
            xDisp = 0;
            yDisp = 0;
            alwaysUnder = false;
        }

        XmlReader.Element pointer = object.getChildByName("pointer");
        try {
            if (pointer == null) {
                thingClass = null;
            } else {
                // The pointer text is a simple class name resolved inside the things package; a
                // failed lookup is passed to Mediator.Terminate.
                thingClass = Class.forName("ru.selvilin.gameobjects.terrain.things." + pointer.getText());
            }
        } catch (Exception e){
            Mediator.Terminate("объект указатель с именем "+pointer.getText()+" не существует");
        }

        XmlReader.Element prop = object.getChildByName("property");
        if (prop == null){
            property = OP.NONE;
        } else {
            property = OP.valueOf(prop.getText());
        }
        switch (property){
            case PICKABLE:
                // The onearth and toinventory texts must name existing constants, otherwise
                // valueOf throws IllegalArgumentException.
                data0 = OT.valueOf(prop.getAttribute("onearth", "NOTH_EMPTY")).value;
                data1 = Inventory.I.valueOf(prop.getAttribute("toinventory")).value;
                break;
            case PICKAXABLE:
                data0 = OT.valueOf(prop.getAttribute("onearth")).value;
                break;
        }
    }

    public static OT GetFromValue(int value){
        return values[value];
    }

    public static boolean Init(){

        atlas = new TextureAtlas(Gdx.files.internal("atlases/objects.atlas"));
        // The marker sprite comes from the same atlas, so it also becomes unusable after Dispose.
        redMark = atlas.findRegion("red_mark");

        XmlReader objectReader = new XmlReader();
        XmlReader.Element objectRoot = null;
        int objectIndex = 0;
        try {
            objectRoot = objectReader.parse(Gdx.files.internal("xml_files/objects.xml"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Guards the position-based matching below: a missing or extra XML entry is caught here
        // before any constant is filled.
        if (objectRoot.getChildCount() != values.length){
            Mediator.Terminate("количество объектов в атласе не совпадает с количеством в OT");
        }
        for (OT object:values) {
            object.SetData(objectIndex, objectRoot);
            objectIndex++;
        }

        // Events are attached after the loading loop.
        ENTRANCE.event = TerrainEvent.entranceEvent;
        BONFIRE.event = TerrainEvent.openCraftEvent;
        FLOWER_BED.event = TerrainEvent.openEmbedEvent;

        // Returns true whenever it gets this far.
        return true;
    }

    public static void Dispose(){atlas.dispose();}

    public static TextureAtlas.AtlasRegion GetRegionFromObjectAtlas(String regionName){
        return atlas.findRegion(regionName);
    }

    public static TextureRegion redMark;

}
