package ru.selvilin.utility.joise;

import com.sudoplay.joise.ModulePropertyMap;
import com.sudoplay.joise.module.Module;

/**
 * Represents a procedural data source that provides scalar values
 */
public abstract class SeedableModule extends Module {
	
	/**
	 * Current seed name.
	 */
	protected String seedName;
	
    /**
     * Current seed value
     */
    protected long seed = 10000;
    
    /**
     * Sets the seed of the module
     * @param seed new seed
     */
    public void setSeed(long seed) {
        this.seed = seed;
    }

    /**
     * Gets the current seed of the module
     * @return seed value
     */
    public long getSeed() {
        return seed;
    }

    /**
     * Sets the seed name of the module.
     * @param name new seed name
     */
    public void setSeedName(String name) {
    	seedName = name;
    }
    
    /**
     * Gets the current seed name of the module.
     * @return seed name
     */
    public String getSeedName() {
    	return seedName;
    }
    
    /**
     * Gets if a seedName has been specified.
     * @return has seedName
     */
    public boolean hasSeedName() {
    	return seedName != null;
    }
    
    /**
     * Reads in seed values from a property map.
     * @param props the map
     */
    protected void readSeed(ModulePropertyMap props) {
		String sn = (String)props.get("seedName");
		// A missing seedName keeps the current one instead of clearing it.
		if (sn != null) {
			seedName = sn;
		}
		// The seed always goes through setSeed, so subclass overrides of setSeed run on load.
		setSeed(props.getAsLong("seed"));
    }

    /**
     * Writes a seed name and a seed.
     * @param props property map
     */
    protected void writeSeed(ModulePropertyMap props) {
    	// Omitted when null, so a round trip leaves hasSeedName() false.
    	if (seedName != null) {
			props.put("seedName", seedName);
		}
    	props.put("seed", seed);
    }
    
}
