/*
 * Wanders in random directions until the hero comes within range. Each call first checks the
 * hero's distance and asks for W_RUNFORHERO if the hero is close. Otherwise it follows a path to a
 * random cell via PathMoving, keeping the same path across intermediate cells, and returns W_IDLE
 * when the path ends or cannot be planned.
 */
package ru.selvilin.gameobjects.ArtInt.strategies;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.gameobjects.terrain.Terrain;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimMath;
import ru.selvilin.utility.ZimMath.Int2;

/**
 * Простой управленец ходьбы
 */
public class StrategyWalk extends Strategy {
    private boolean iHaveWay = false;
    private Strategy.PathMoving pathMoving;

    protected StrategyWalk() {
        pathMoving = new PathMoving();
    }

    @Override
    public StrategyResult Update(Vector2 posToUpdate, float dT, float velocity) {
        StrategyResult ret;

        if (Hero.GetSquareDist(posToUpdate) <= RUN_FOR_HERO_DIST) {
            ret = StrategyResult.W_RUNFORHERO;
            // Drops the current path so that a later return to this strategy plans a fresh one.
            iHaveWay = false; // ресет для новых итераций
        } else {

            if (!iHaveWay) {
                Array<Int2> walkingArray = GenerateWanderWay(posToUpdate);

                if (walkingArray == null || walkingArray.size == 0)
                    return StrategyResult.W_IDLE;

                pathMoving.SetWalkingArray(walkingArray);

                iHaveWay = true;
            }

            PathMovingResult res = pathMoving.Update(posToUpdate, dT, velocity);

            switch (res) {
                case END:
                    /* Сброс для новых итераций */
                    iHaveWay = false;
                    ret = StrategyResult.W_IDLE;
                    break;
                default:
                    ret = StrategyResult.OK;
            }
        }

        return ret;
    }

    private Array<Int2> GenerateWanderWay(Vector2 position) {
        float angle = Mediator.random.nextFloat()*360f;
        int wayLength = 5;
        // The target lies up to five cells away, and each offset is cut toward zero: angle 45
        // gives 5*0.707 ≈ 3.54, so the target is (x+3, y+3), while angle 90 gives (x+5, y).
        int newPointX = (int) position.x + (int) (MathUtils.sinDeg(angle)*wayLength);
        int newPointY = (int) position.y + (int) (MathUtils.cosDeg(angle)*wayLength);
        return ZimMath.FindPath((int)position.x, (int)position.y, newPointX, newPointY, false, Terrain.BLOCK_TYPE.ENEMY);
    }
}
