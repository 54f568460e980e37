/*
 * Base for placed things; its default Draw ends the program through Mediator.Terminate, so each
 * drawable subclass must override it.
 */
package ru.selvilin.gameobjects.terrain.things;

import ru.selvilin.utility.Mediator;

public abstract class Thing {
    public void Draw (float x, float y) {
        Mediator.Terminate("рисование объекта указателя не виртуализировано");
    }
}
