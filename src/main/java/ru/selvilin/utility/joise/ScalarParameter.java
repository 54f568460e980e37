/*
 * Holds either a Module or a constant. Each get overload evaluates the module at the given
 * coordinates when one is present, and otherwise returns the constant. Setting a constant clears
 * the module, while setting a module leaves the old constant in place.
 */
package ru.selvilin.utility.joise;

import com.sudoplay.joise.module.Module;

/**
 * Represents a module or scalar value, and can modify it accordingly
 */
public class ScalarParameter {

    private Module module;
    private double value;

    public ScalarParameter(Module source) {
        set(source);
    }

    public ScalarParameter(double source) {
        set(source);
    }

    /**
     * value is left unchanged, so getValue still returns the last constant. Passing null makes get
     * fall back to that constant.
     */
    public void set(Module source) {
        this.module = source;
    }

    /**
     * Clearing module is what makes the constant win in every get overload.
     */
    public void set(double source) {
        this.module = null;
        this.value = source;
    }

    public boolean isModule() {
        return module != null;
    }

    public Module getModule() {
        return module;
    }

    public double getValue() {
        return value;
    }

    /**
     * With a module, the result depends on the coordinates. With a constant, the coordinates are
     * ignored.
     */
    public double get(double x, double y) {
        return module != null ? module.get(x, y) : value;
    }

    public double get(double x, double y, double z) {
        return module != null ? module.get(x, y, z) : value;
    }

    public double get(double x, double y, double z, double w) {
        return module != null ? module.get(x, y, z, w) : value;
    }

    public double get(double x, double y, double z, double w, double u, double v) {
        return module != null ? module.get(x, y, z, w, u, v) : value;
    }

    /**
     * Shows the module id when a module is set, and the number otherwise.
     */
    public String toString() {
        return module != null ? module.getId() : String.valueOf(value);
    }
}
