/*
 * Chases the hero by asking ZimMath.FindPath for a path to the hero's cell and stepping along it
 * with a PathMoving. The path is dropped at every reached cell, so the next call re-checks the
 * distance and plans again toward where the hero now stands. W_IDLE is returned when the hero is
 * out of range or no path is found, and OK otherwise.
 */
package ru.selvilin.gameobjects.ArtInt.strategies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.gameobjects.terrain.Terrain;
import ru.selvilin.utility.ZimMath;
import ru.selvilin.utility.ZimMath.Int2;

/**
 * Атакующий управленец
 */
public class StrategyRunForHero extends Strategy {
    private boolean iHaveWay = false;
    private Strategy.PathMoving pathMoving;

    protected StrategyRunForHero() {
        pathMoving = new Strategy.PathMoving();
    }

    @Override
    public StrategyResult Update(Vector2 posToUpdate, float dT, float velocity) {
        if (!iHaveWay) {
            if (Hero.GetSquareDist(posToUpdate) > RUN_FOR_HERO_DIST)
                return StrategyResult.W_IDLE;

            Array<Int2> walkingArray = GenerateRunWay(posToUpdate);

            // This guard is needed because SetWalkingArray reads the last element of the array at
            // once.
            if (walkingArray == null || walkingArray.size == 0)
                return StrategyResult.W_IDLE;

            pathMoving.SetWalkingArray(walkingArray);

            iHaveWay = true;
        }

        PathMovingResult res = pathMoving.Update(posToUpdate, dT, velocity);
        switch (res) {
            case END:
            case MEDIATE:
                /* Сброс для новых итераций */
                iHaveWay = false;
                break;
        }

        return StrategyResult.OK;
    }

    private Array<Int2> GenerateRunWay(Vector2 position) {
        return ZimMath.FindPath((int)position.x, (int)position.y, (int) Hero.position.x, (int) Hero.position.y, false, Terrain.BLOCK_TYPE.ENEMY);
    }
}
