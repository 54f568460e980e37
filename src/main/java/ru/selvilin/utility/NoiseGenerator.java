/*
 * Builds one Joise noise chain in Init and samples it at two zoom levels: a basis function shifted
 * by 0.5, read with coordinates multiplied by 0.2 for swamps and by 0.15 for trees. Init must run
 * before any Get call, because the modules are null until then.
 */
package ru.selvilin.utility;

import com.sudoplay.joise.module.ModuleBasisFunction;
import com.sudoplay.joise.module.ModuleScaleDomain;
import com.sudoplay.joise.module.ModuleScaleOffset;

public class NoiseGenerator {
    private static ModuleBasisFunction baseTerrain;
    private static ModuleScaleDomain scaleTerrainSwamp;
    private static ModuleScaleDomain scaleTerrainTree;
    private static ModuleScaleOffset scale_0_1;
    
    public static void Init(){
        baseTerrain = new ModuleBasisFunction();
        
        scale_0_1 = new ModuleScaleOffset();
        scale_0_1.setSource(baseTerrain);
        scale_0_1.setScale(1);
        scale_0_1.setOffset(0.5);
        
        scaleTerrainTree = new ModuleScaleDomain();
        scaleTerrainTree.setSource(scale_0_1);
        // Cells one unit apart sample points 0.15 apart, so tree noise changes more slowly across
        // the grid than swamp noise does at 0.2.
        scaleTerrainTree.setScaleX (0.15);
        scaleTerrainTree.setScaleY (0.15);
        
        scaleTerrainSwamp = new ModuleScaleDomain();
        scaleTerrainSwamp.setSource(scale_0_1);
        scaleTerrainSwamp.setScaleX (0.2);
        scaleTerrainSwamp.setScaleY (0.2);
        
        
        
    }
    
    public static float GetNoise2Swamp(float x, float y){
        return ((float)scaleTerrainSwamp.get(x, y));
    }
    
    public static float GetNoise2Tree(float x, float y){
        return ((float)scaleTerrainTree.get(x, y));
    }
    /**
     * One-dimensional reads sample the tree chain along y = 0.
     */
    public static float GetNoise1(float x){
        return ((float)scaleTerrainTree.get(x, 0));
    }
}
