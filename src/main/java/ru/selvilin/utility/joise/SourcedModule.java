/*
 * Abstract module with one input named source, which is the library's ScalarParameter and not the
 * one in this package. The source starts as the constant 0 and can be replaced by a constant or by
 * another module. The read and write helpers serialize it under the key "source" through Module's
 * scalar helpers, and reading passes "setSource" as the setter name.
 */
package ru.selvilin.utility.joise;

import com.sudoplay.joise.ModuleInstanceMap;
import com.sudoplay.joise.ModuleMap;
import com.sudoplay.joise.ModulePropertyMap;
import com.sudoplay.joise.module.Module;
import com.sudoplay.joise.module.ScalarParameter;

/**
 * Represents a procedural data source that provides scalar values
 */
public abstract class SourcedModule extends Module {
	
	protected ScalarParameter source;
	
	protected SourcedModule() {
		source = new ScalarParameter(0d);
	}
	
	public void setSource(double source) {
		this.source.set(source);
	}
	
	public void setSource(Module source) {
		this.source.set(source);
	}
	
	public ScalarParameter getSource() {
		return source;
	}
	
	protected void writeSource(ModulePropertyMap props, ModuleMap map) {
		writeScalar("source", source, props, map);
	}
	
	protected void readSource(ModulePropertyMap props, ModuleInstanceMap map) {
		readScalar("source", "setSource", props, map);
	}
	
}
