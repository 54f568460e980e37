/*
 * Defines the terrain tile kinds and loads each kind's settings from xml_files/tiles.xml, with
 * textures from the tiles atlas. Init must run before region, blocked, biomType, property or
 * height are read. It matches each constant to the XML child at the same position, so the XML
 * order must follow the declaration order. The short value (the ordinal) is what callers store,
 * and GetFromValue turns it back into a constant through the shared values array. Dispose releases
 * the atlas that every region points into.
 */
package ru.selvilin.gameobjects.terrain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;

import ru.selvilin.utility.Mediator;

public enum ET{
    LIGHTGRASS0,
    LIGHTGRASS1,
    LIGHTGRASS2,
    LIGHTGRASS3,
    EARTH0,
    EARTH1,
    EARTH2,
    EARTH3,
    DARKGRASS0,
    DARKGRASS1,
    DARKGRASS2,
    DARKGRASS3,
    LIGHTGRASSFLOWER0,
    LIGHTGRASSFLOWER1,
    LIGHTGRASSFLOWER2,
    LIGHTGRASSFLOWER3,
    STONEFLOOR0,
    STONEFLOOR1,
    STONEFLOOR2,
    STONEFLOOR3,
    WATER000,WATER100,WATER200,WATER300,WATER400,
    WATER010,WATER020,WATER030,WATER040,
    WATER001,WATER002,WATER003,WATER004,
    SWAMPEARTH,
    SWAMP000,SWAMP100,SWAMP200,SWAMP300,SWAMP400,
    SWAMP010,SWAMP020,SWAMP030,SWAMP040,
    SWAMP001,SWAMP002,SWAMP003,SWAMP004,
    BRIDGE;

    private static TextureAtlas atlas;

    public boolean blocked;
    /**
     * The ordinal stored as a short, so the order of the constants fixes each stored value.
     */
    public final short value=(short)ordinal();
    public TextureRegion region;

    /**
     * Cached once so GetFromValue can index it without building a new array on each call; an index
     * outside the range throws ArrayIndexOutOfBoundsException.
     */
    public static ET[] values = values();

    /**
     * Tile property with a default height that is used when the XML gives no height and no
     * takeheight.
     */
    private static enum EP {
        NONE(0),
        WATER(-10),
        SWAMP(0);
        private final int height;
        EP(int height){
            this.height = height;
        }
    }

    public EP property;
    public Terrain.BiomType biomType;
    public int height;

    /**
     * Fills this constant from the listNumber-th child of root and stops through
     * Mediator.Terminate if the child's name element is not this constant's name.
     */
    private void SetData(int listNumber, XmlReader.Element root){
        XmlReader.Element tile = root.getChild(listNumber);
        if (!tile.getChildByName("name").getText().equals(name())){
            Mediator.Terminate("несоответствие имён тайлов"+name());
        }
        blocked = tile.getBooleanAttribute("blocked", false);
        XmlReader.Element reg = tile.getChildByName("region");
        boolean flipHorizontal = reg.getBooleanAttribute("flipHorizontal", false);
        boolean flipVertical = reg.getBooleanAttribute("flipVertical", false);
        region = atlas.findRegion(reg.getText());
        // The found region is copied before flipping so that the flip does not change the region
        // the atlas hands out to other tiles.
        if (region != null && (flipHorizontal || flipVertical)){
            region = new TextureRegion(region);
            region.flip(flipHorizontal,flipVertical);
        }
        if (region == null){
            Mediator.Terminate("отсутствует регион "+reg.getText());
        }
        XmlReader.Element biom = tile.getChildByName("biom");
        if (biom == null){
            biomType = Terrain.BiomType.NONE;
        }  else {
            biomType = Terrain.BiomType.valueOf(biom.getText());
        }
        XmlReader.Element prop = tile.getChildByName("property");
        if (prop == null){
            property = EP.NONE;
        } else {
            property = EP.valueOf(prop.getText());
        }
        // Height rule: an explicit height wins, then the height of the tile named in takeheight,
        // then the property's default, e.g. WATER gives -10. takeheight reads that tile's field as
        // it stands, so a tile declared later has not been loaded yet and still gives 0.
        XmlReader.Element h = tile.getChildByName("height");
        if (h == null){
            XmlReader.Element takeHeight = tile.getChildByName("takeheight");
            if (takeHeight!=null){
                height = ET.valueOf(takeHeight.getText()).height;
            } else {
                height = property.height;
            }
        } else {
            height = Integer.parseInt(h.getText());
        }
    }

    public short Get(){
        return value;
    }

    public static ET GetFromValue(int value){
        return values[value];
    }

    /**
     * The atlas is created first because SetData looks up every region in it.
     */
    static void Init(){
        atlas = new TextureAtlas(Gdx.files.internal("atlases/tiles.atlas"));

        XmlReader tileReader = new XmlReader();
        XmlReader.Element tileRoot = null;
        int tileIndex = 0;
        try {
            tileRoot = tileReader.parse(Gdx.files.internal("xml_files/tiles.xml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (ET tile :values) {
            tile.SetData(tileIndex, tileRoot);
            tileIndex++;
        }
    }

    public static void Dispose(){
        atlas.dispose();
    }

    public static TextureAtlas.AtlasRegion GetRegion(String regionName){
        return atlas.findRegion(regionName);
    }

    public boolean isWater(){
        // Swamp tiles count as water here as well.
        return property == EP.WATER || property == EP.SWAMP;
    }
}
